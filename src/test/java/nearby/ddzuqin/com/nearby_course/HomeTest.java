/*
 * Drives the tab host HomeFragmentActivity under Robolectric after a login, checking its home page
 * and how the launch extras pick a dialog and a tab. Each test builds the host, uses waitFor to
 * wait for asynchronous answers, and reads the fragment in R.id.tabcontent through tab() to learn
 * which tab is shown. The first test also hands MainActivity a push-count answer built by hand.
 * The second starts several hosts through open() with different type and msgKind extras.
 */
package nearby.ddzuqin.com.nearby_course;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;

import nearby.ddzuqin.com.nearby_course.activities.DOrderActivity;
import nearby.ddzuqin.com.nearby_course.activities.InviteTeacherActivity;
import nearby.ddzuqin.com.nearby_course.activities.MainActivity;
import nearby.ddzuqin.com.nearby_course.activities.MessageCenterActivity;
import nearby.ddzuqin.com.nearby_course.activities.OrderActivity;
import nearby.ddzuqin.com.nearby_course.activities.PersonCenterActivity;
import nearby.ddzuqin.com.nearby_course.activities.PersonInfoActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.FailedOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.NoOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.SuccessedOrderFragment;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab host and its home page: tabs, the push extras of a notification tap, carousel, dot, rows. */
public class HomeTest extends AppTest {

    /**
     * A remade home view must build carousel pages of its own, and paging the carousel must move
     * the radio indicator. A message sent while the teacher is on other tabs must raise the iv_new
     * dot, which clears when the message center opens or when a zero-count answer arrives.
     */
    @Test
    public void homePageShowsTheDotForUnreadMessagesAndItsRowsOpenTheirScreens() throws Exception {
        String mobile = login();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();

        // The first view's pager is kept so the pages of the later view can be told apart from its
        // pages.
        ViewPager old = (ViewPager) tab(home).getView().findViewById(R.id.tuijian_pager);
        waitFor(() -> old.getChildCount() > 0);
        Fragment main = tab(home); // its view made again gets pages of its own
        // Detaching and attaching makes the view again. indexOfChild returns -1 only for a view
        // the old pager does not hold, so the check below fails if a page view was reused.
        remakeView(main);
        ViewPager pager = (ViewPager) main.getView().findViewById(R.id.tuijian_pager);
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals(-1, old.indexOfChild(pager.getChildAt(0)));
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third of the three pages, and it should check radio2.
        pager.setCurrentItem(2);
        assertEquals(R.id.radio2, ((RadioGroup) tab(home).getView().findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());

        // The type-2 message is sent before the tab round trip, so the home page built on return
        // is expected to load a non-zero count.
        server.sendMessage(mobile, 2, "审核", "资料已通过");
        // Each tab switch replaces the fragment in tabcontent. The last wait also needs a view, so
        // the page is never read from a home fragment whose view is not made yet.
        home.rb_jorder.performClick();
        waitFor(() -> tab(home) instanceof OrderActivity);
        home.rb_order.performClick();
        waitFor(() -> tab(home) instanceof DOrderActivity);
        home.rb_my.performClick();
        waitFor(() -> tab(home) instanceof PersonCenterActivity);
        home.rb_home.performClick();
        waitFor(() -> tab(home) instanceof MainActivity && tab(home).getView() != null);
        View page = tab(home).getView();
        waitFor(() -> page.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE);

        // The dot hides as soon as the message center opens, before any new count comes in.
        assertOpens(home, page.findViewById(R.id.home_msg), MessageCenterActivity.class);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_new).getVisibility());
        // ResponseInfo's (int, Object) constructor is reached by reflection to build the answer
        // handed straight to onSuccess with the PUSH_TEACHER tag. Both counts in it are zero, so
        // the dot must stay hidden.
        Constructor<ResponseInfo> answer = ResponseInfo.class.getDeclaredConstructor(int.class, Object.class);
        answer.setAccessible(true);
        ((MainActivity) tab(home)).onSuccess(new RequestConstant.RequestIdentify(RequestConstant.RequestTag.PUSH_TEACHER),
                answer.newInstance(200, "[{\"msgType\":\"1\",\"newMsgCount\":\"0\"},{\"msgType\":\"2\",\"newMsgCount\":\"0\"}]"));
        assertEquals("no new messages, no dot", View.INVISIBLE, page.findViewById(R.id.iv_new).getVisibility());
        assertOpens(home, page.findViewById(R.id.home_per), PersonInfoActivity.class);
        assertOpens(home, page.findViewById(R.id.home_cousrse), InviteTeacherActivity.class);
    }

    /**
     * With new/orderSuccess the host shows a dialog, checks the home tab and shows the dot; the
     * positive button moves to the grab tab's success sub-tab and hides the dot. new/paySuccess
     * leads to the my-orders tab. Old extras go straight to a sub-tab.
     */
    @Test
    public void pushExtrasPickTheDialogAndTheTab() throws Exception {
        login();
        HomeFragmentActivity home = open("new", "orderSuccess");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜！您已成功抢单！已有家长邀您上课", shadowOf(dialog).getMessage().toString());
        assertTrue(home.rb_home.isChecked());
        assertEquals(View.VISIBLE, home.iv_new.getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OrdersTest.child reads the sub-tab fragment from the shown tab's child fragment manager.
        waitFor(() -> OrdersTest.child(home) instanceof SuccessedOrderFragment);
        assertTrue(home.rb_jorder.isChecked());
        assertEquals(View.INVISIBLE, home.iv_new.getVisibility());

        HomeFragmentActivity paid = open("new", "paySuccess");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您好,家长已付款", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> tab(paid) instanceof DOrderActivity);

        HomeFragmentActivity lost = open("old", "orderFailure");
        waitFor(() -> OrdersTest.child(lost) instanceof FailedOrderFragment);
        HomeFragmentActivity fresh = open("old", "pushDispatchOrder");
        waitFor(() -> OrdersTest.child(fresh) instanceof NoOrderFragment);
        assertEquals(View.INVISIBLE, fresh.iv_new.getVisibility());
    }

    /**
     * The launch intent carries only the type and msgKind extras; setup() runs the host through
     * create, start and resume.
     */
    private static HomeFragmentActivity open(String type, String msgKind) {
        Intent intent = new Intent().putExtra("type", type).putExtra("msgKind", msgKind);
        return Robolectric.buildActivity(HomeFragmentActivity.class, intent).setup().get();
    }

    /**
     * The shown tab is the fragment now placed in R.id.tabcontent. This returns null before any
     * tab is added.
     */
    private static Fragment tab(HomeFragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the screen
     * started after the previous call.
     */
    private static void assertOpens(HomeFragmentActivity home, View row, Class<?> screen) {
        row.performClick();
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
