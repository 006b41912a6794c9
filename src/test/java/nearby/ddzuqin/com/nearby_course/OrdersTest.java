/*
 * Covers the grab tab (OrderActivity) and the my-orders tab (DOrderActivity) of
 * HomeFragmentActivity; each tab keeps its sub-tab fragments in its own child manager under
 * R.id.tabcontent. The server object posts orders, picks teachers, closes, pays and accepts them,
 * while grab() takes an order through the app's own RequestFactory request. The helpers find a
 * sub-tab's XListView, lay it out on a 480 by 12000 canvas to read its rows, and drive pull-up and
 * pull-down with raw touch events. Adapter counts include the header and footer, so 3 means one
 * order.
 */
package nearby.ddzuqin.com.nearby_course;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.activities.OrderActivity;
import nearby.ddzuqin.com.nearby_course.activities.RunningOrderActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.FailedDOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.FailedOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.NoDOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.NoOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.RunningDOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.RunningOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.SuccessedDOrderFragment;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.SuccessedOrderFragment;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Grab orders and my orders in the tab host, against the stand-in: parents post orders, pick a
 * teacher, pay and accept through its own calls. The lists page through XListView.
 */
public class OrdersTest extends AppTest {

    /**
     * An open order shows with its NO-prefixed code. Grabbing it changes the button to 抢单中 and
     * starts RunningOrderActivity for a result. The running list then holds the order, and a
     * cancel made on the running screen, with its result passed back, empties the list.
     */
    @Test
    public void grabOpensTheRunningOrderWhoseCancelEmptiesTheRunningList() throws Exception {
        login();
        int id = server.postOrder(1, 2, 2, "钢琴", "东路1号", "周六上午", "2", "200");
        // The static current_state picks the sub-tab the grab tab opens on, so it is set before
        // the tab is chosen. Being static, its value would otherwise carry over from another test.
        OrderActivity.current_state = OrderActivity.NO_ORDER_STATE;
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        home.rb_jorder.performClick();
        ListView open = list(home, NoOrderFragment.class);
        // A count above 2 means at least one order row besides the header and footer.
        waitFor(() -> open.getAdapter().getCount() > 2);
        View row = rows(open).get(0);
        assertEquals(code(id), text(row, R.id.tv_code));
        assertEquals("兴趣培养", text(row, R.id.tv_teachMode));
        row.findViewById(R.id.btn_to_order).performClick();
        assertEquals("抢单中", text(row, R.id.btn_to_order));
        waitFor(() -> lastStarted(home).equals(RunningOrderActivity.class.getName()));
        // The started intent is replayed into a real RunningOrderActivity, and a cancelled result
        // is then fed back to the host.
        Intent grabbed = shadowOf(home).getNextStartedActivityForResult().intent;
        RunningOrderActivity running = Robolectric.buildActivity(RunningOrderActivity.class, grabbed).setup().get();
        assertEquals("教师上门", text(running.getWindow().getDecorView(), R.id.tv_teachType));
        shadowOf(home).receiveResult(grabbed, Activity.RESULT_CANCELED, null);

        ListView waiting = list(home, RunningOrderFragment.class);
        waitFor(() -> waiting.getAdapter().getCount() == 3);
        rows(waiting).get(0).findViewById(R.id.btn_to_order).performClick();
        Intent shown = shadowOf(home).getNextStartedActivityForResult().intent;
        running = Robolectric.buildActivity(RunningOrderActivity.class, shown).setup().get();
        running.navRightBtn.performClick();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(running.isFinishing());
        // The running screen's own result code is handed back, so the host reacts to the cancel.
        shadowOf(home).receiveResult(shown, shadowOf(running).getResultCode(), null);
        waitFor(() -> waiting.getAdapter().getCount() == 2);
    }

    /**
     * Another teacher grabs lost and taken, then this teacher grabs mine and lost. taken is given
     * to the other teacher before this teacher's tap, so the grab is refused. After the picks,
     * mine shows under success and lost under failed.
     */
    @Test
    public void parentsPickMovesGrabsToSuccessOrFailedAndATakenOrderIsRefused() throws Exception {
        int mine = server.postOrder(2, 1, 1, "小提琴", "西路2号", "周日", "1", "0");
        int lost = server.postOrder(2, 1, 1, "小提琴", "西路3号", "周日", "1", "0");
        int taken = server.postOrder(2, 1, 1, "小提琴", "西路4号", "周日", "1", "0");
        String other = login();
        HomeFragmentActivity first = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        grab(first, lost);
        grab(first, taken);
        // Logging out first means the next login() leaves the app holding the second teacher.
        User.shareInstance().logout();
        String me = login();
        OrderActivity.current_state = OrderActivity.NO_ORDER_STATE;
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        grab(home, mine);
        grab(home, lost);
        home.rb_jorder.performClick();
        ListView open = list(home, NoOrderFragment.class);
        waitFor(() -> open.getAdapter().getCount() > 2);
        View row = rows(open).get(0);
        // taken is the only order still open to this teacher, so it is the first row.
        assertEquals(code(taken), text(row, R.id.tv_code));
        server.pickTeacher(taken, other);
        row.findViewById(R.id.btn_to_order).performClick();
        assertEquals("抢单失败，订单已被其他老师抢走", waitForToast());
        // lastStarted still names the host, so the refused grab started no running screen.
        assertEquals(HomeFragmentActivity.class.getName(), lastStarted(home));

        server.pickTeacher(mine, me);
        server.pickTeacher(lost, other);
        home.findViewById(R.id.rb_successed_order).performClick();
        ListView success = list(home, SuccessedOrderFragment.class);
        waitFor(() -> success.getAdapter().getCount() == 3);
        assertEquals(code(mine), text(rows(success).get(0), R.id.tv_code));
        madeAgainAfterAPullUp(home, success, SuccessedOrderFragment.class);
        home.findViewById(R.id.rb_failed_order).performClick();
        ListView failed = list(home, FailedOrderFragment.class);
        waitFor(() -> failed.getAdapter().getCount() == 3);
        assertEquals(code(lost), text(rows(failed).get(0), R.id.tv_code));
        madeAgainAfterAPullUp(home, failed, FailedOrderFragment.class);
    }

    /**
     * Twelve grabbed orders are listed. The first load shows 10 and a pull-up appends 2. A second
     * pull-up gets an empty page, which hides the footer and leaves pageNum at 2. A pull-down
     * reloads only the first 10 and shows the footer again.
     */
    @Test
    public void pullUpAppendsPagesUntilAnEmptyOneAndPullDownReloadsTheFirst() throws Exception {
        login();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        for (int i = 0; i < 12; i++) grab(home, server.postOrder(1, 1, 2, "琵琶", "南路" + i, "周一", "2", "100"));
        OrderActivity.current_state = OrderActivity.RUNNING_ORDER_STATE;
        home.rb_jorder.performClick();
        ListView list = list(home, RunningOrderFragment.class);
        waitFor(() -> list.getAdapter().getCount() == 2 + 10);
        View footer = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, footer.getVisibility());
        drag(list, -200);
        waitFor(() -> list.getAdapter().getCount() == 2 + 12);
        drag(list, -200);
        waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(2 + 12, list.getAdapter().getCount());
        // pageNum is private, so it is read by reflection to check that the empty page did not
        // advance it.
        Field page = RunningOrderFragment.class.getDeclaredField("pageNum");
        page.setAccessible(true);
        assertEquals(2, page.getInt(child(home)));
        drag(list, 200);
        waitFor(() -> list.getAdapter().getCount() == 2 + 10);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    /**
     * Three orders are picked for this teacher: one closed, one trial with amount 0, and one paid
     * at 300. The unpaid list holds the trial one with its amount title hidden. The paid one
     * starts and then ends its class through btn_class, and after acceptance it shows as done. The
     * closed one shows with ￥150.
     */
    @Test
    public void myOrdersShowTheirLabelsAndTheRunningOneStartsAndEndsTheClass() throws Exception {
        String me = login();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        int closed = server.postOrder(1, 1, 2, "古筝", "北路1", "周二", "2", "150");
        int trial = server.postOrder(1, 1, 1, "古筝", "北路2", "周二", "1", "0");
        int paid = server.postOrder(1, 1, 2, "古筝", "北路3", "周二", "2", "300");
        for (int id : new int[]{closed, trial, paid}) {
            grab(home, id);
            server.pickTeacher(id, me);
        }
        server.closeOrder(closed);
        server.pay(paid);
        home.rb_order.performClick();
        ListView unpaid = list(home, NoDOrderFragment.class);
        waitFor(() -> unpaid.getAdapter().getCount() == 3);
        View row = rows(unpaid).get(0);
        assertEquals("待付款", text(row, R.id.tv_state));
        assertEquals("试听课", text(row, R.id.tv_amount));
        assertEquals(View.GONE, row.findViewById(R.id.tv_amounttitle).getVisibility());
        madeAgainAfterAPullUp(home, unpaid, NoDOrderFragment.class);

        home.findViewById(R.id.rb_running_dorder).performClick();
        ListView running = list(home, RunningDOrderFragment.class);
        waitFor(() -> running.getAdapter().getCount() == 3);
        row = rows(running).get(0);
        assertEquals("待上课", text(row, R.id.tv_classstate));
        assertEquals("￥300", text(row, R.id.tv_amount));
        assertEquals("开始上课", text(row, R.id.btn_class));
        row.findViewById(R.id.btn_class).performClick();
        // rows() is called again after each tap, so the list's current children are laid out and
        // read.
        waitFor(() -> "上课中".equals(text(rows(running).get(0), R.id.tv_classstate)));
        assertEquals("课程结束", text(rows(running).get(0), R.id.btn_class));
        rows(running).get(0).findViewById(R.id.btn_class).performClick();
        waitFor(() -> "待验收".equals(text(rows(running).get(0), R.id.tv_classstate)));

        server.acceptClass(paid);
        home.findViewById(R.id.rb_successed_dorder).performClick();
        ListView done = list(home, SuccessedDOrderFragment.class);
        waitFor(() -> done.getAdapter().getCount() == 3);
        assertEquals("已完成", text(rows(done).get(0), R.id.tv_state));
        madeAgainAfterAPullUp(home, done, SuccessedDOrderFragment.class);
        home.findViewById(R.id.rb_failed_dorder).performClick();
        ListView shut = list(home, FailedDOrderFragment.class);
        waitFor(() -> shut.getAdapter().getCount() == 3);
        assertEquals("已关闭", text(rows(shut).get(0), R.id.tv_state));
        assertEquals("￥150", text(rows(shut).get(0), R.id.tv_amount));
        madeAgainAfterAPullUp(home, shut, FailedDOrderFragment.class);
    }

    /** After a pull-up, the sub-tab's view made again (detach, attach) still shows each order once. */
    static void madeAgainAfterAPullUp(HomeFragmentActivity home, ListView list, Class<?> sub) throws Exception {
        // The count is taken before the footer click. The footer hiding means the extra page came
        // back empty, and the remade view must reload to the same count with its footer shown.
        int count = list.getAdapter().getCount();
        list.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
        // remakeView detaches and attaches the sub-tab, so its view is built again.
        remakeView(child(home));
        ListView again = list(home, sub);
        waitFor(() -> again.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE);
        assertEquals(count, again.getAdapter().getCount());
    }

    /** The sub-tab fragment of the tab shown, once it is of this class, and its list. */
    static ListView list(HomeFragmentActivity home, Class<?> sub) throws Exception {
        // The wait needs both the class and a made view, since the sub-tab can be swapped in by a
        // fragment transaction that has not run yet.
        waitFor(() -> sub.isInstance(child(home)) && child(home).getView() != null);
        return (ListView) child(home).getView().findViewById(R.id.xlistview);
    }

    static Fragment child(HomeFragmentActivity home) {
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
        // The sub-tab sits in the tab's child fragment manager under the same container id; this
        // returns null while no tab is shown.
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.tabcontent);
    }

    /** The list's order rows (header and footer left out), laid out on a screen tall enough for all. */
    static List<View> rows(ListView list) {
        // An exact 480 by 12000 size lets the list make children for every row used in these
        // tests, since a ListView makes children only for what fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 12000);
        List<View> rows = new ArrayList<View>();
        // Index 0 is the header and the last child is the footer, so both are skipped.
        for (int i = 1; i < list.getChildCount() - 1; i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** A finger pulls the list by dy pixels (down when > 0) and lets go; the list then settles. */
    static void drag(ListView list, int dy) {
        // Laying the list out first gives it children and a height to track the touches against.
        rows(list);
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 4; i++) {
            // There are four moves of a quarter of dy each, so a dy of -200 goes from y 400 to
            // 200, which is a pull-up.
            list.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 + dy * i / 4, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        // Advancing 400 ms of looper time lets the list settle and any load it posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The screen that the app started last. */
    static String lastStarted(Activity activity) {
        // peek leaves the intent in the queue, unlike getNextStartedActivity.
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String code(int orderId) {
        // The id is zero-padded to eight digits after NO, so order 42 shows as NO00000042.
        return String.format("NO%08d", orderId);
    }

    /** The logged-in teacher grabs the order through the app's own request. */
    static void grab(Activity context, int orderId) throws Exception {
        // A one-element array lets the lambda set the flag.
        boolean[] done = {false};
        // A dynamic proxy answers every callback with null and notes only whether onSuccess came,
        // so the wait ends only on a successful grab. A failed grab never sets the flag.
        RequestFactory.sendReceiveOrder(context, orderId, (RequestManager.ResponseHandler) Proxy.newProxyInstance(
                OrdersTest.class.getClassLoader(), new Class<?>[]{RequestManager.ResponseHandler.class},
                (proxy, method, args) -> {
                    done[0] |= method.getName().equals("onSuccess");
                    return null;
                }));
        waitFor(() -> done[0]);
    }
}
