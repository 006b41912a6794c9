/*
 * Drives the person center through Robolectric as a logged-in teacher: the tab inside
 * HomeFragmentActivity, the same page as a fragment of CompleteMainActivity, the invite screen and
 * the notification demo. Most tests start with login() from AppTest and then check two things:
 * what the screen shows, read through the shared tap, opens and text helpers, and what the server
 * records. Both host tests run the same version-row check and then end with logsOut, which must
 * come last because it finishes the host and drops the login.
 */
package nearby.ddzuqin.com.nearby_course;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nearby.ddzuqin.com.nearby_course.activities.AlterPasswordActivity;
import nearby.ddzuqin.com.nearby_course.activities.InviteTeacherActivity;
import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.activities.Mykechengdingjia;
import nearby.ddzuqin.com.nearby_course.activities.completion.CompleteMainActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.app.dialog.DiaLogVersionUpdate;
import nearby.ddzuqin.com.nearby_course.model.User;

import static nearby.ddzuqin.com.nearby_course.AccountTest.opens;
import static nearby.ddzuqin.com.nearby_course.AccountTest.tap;
import static nearby.ddzuqin.com.nearby_course.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person center tab (home and completion hosts), invite and the notification demo. */
public class PersonCenterTest extends AppTest {

    /** Taps the version row: the up-to-date toast, then the update dialog once a newer version is out. */
    private static void checkVersion(View row) throws Exception {
        // tap returns the toast text; before any version is published the row reports it is up to
        // date.
        assertEquals("已是最新版本", tap(row));
        // Publishing version 5 is what makes the next click find a newer build and show the update
        // dialog instead of the toast.
        server.publishVersion(5, "http://127.0.0.1/app.apk", "修复问题");
        try {
            row.performClick();
            // The dialog is raised asynchronously, so the test polls until the latest dialog is a
            // shown DiaLogVersionUpdate.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof DiaLogVersionUpdate
                    && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Resetting in finally keeps a published version from leaking into later tests even
            // when the wait above fails.
            server.publishVersion(0, null, null);
        }
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Taps the logout button, which must open LoginActivity, clear the local login and the server
     * token, and finish the host.
     */
    private static void logsOut(FragmentActivity host, String mobile) throws Exception {
        opens(host.findViewById(R.id.button), LoginActivity.class);
        assertFalse(User.shareInstance().hasLogin());
        assertNull(server.user(mobile).get("token"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void personCenterTabShowsTheUserAndRunsItsRows() throws Exception {
        // The credit is given before the activity starts, so the balance fetch already sees 35.5.
        String mobile = login();
        server.credit(mobile, 35.5);
        HomeFragmentActivity home = Robolectric.setupActivity(HomeFragmentActivity.class);
        home.findViewById(R.id.rb_my).performClick();
        // The fragment's views exist only after the tab click is processed, hence the null check;
        // 35.5 is shown as ￥35 with the fraction dropped.
        waitFor(() -> home.findViewById(R.id.tv_balance) != null && "￥35".equals(text(home, R.id.tv_balance)));
        // The home tab masks the mobile: three digits, four stars, then the digits from index 7,
        // so 13812345678 becomes 138****5678.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(home, R.id.mycenter_tel));
        assertEquals("1.3", text(home, R.id.tv_setting_banBenInfo));

        // Prices are read from the User singleton, so setting them here is enough for the pricing
        // screen; the row with no price set shows the no-price text.
        User.shareInstance().settGoPrice("80");
        User.shareInstance().settGoTryPrice("50.00");
        Intent pricing = opens(home.findViewById(R.id.tv_setting_account), Mykechengdingjia.class);
        // opens returns the started intent, and building the activity from it runs the pricing
        // screen as the tap would.
        Mykechengdingjia prices = Robolectric.buildActivity(Mykechengdingjia.class, pricing).setup().get();
        assertEquals("￥80.00", text(prices, R.id.jiaopujiage));
        assertEquals("暂无定价", text(prices, R.id.xuepujiage));
        assertEquals("￥50.00", text(prices, R.id.jiaoshijiage));
        opens(home.findViewById(R.id.tv_setting_alter), AlterPasswordActivity.class);

        home.findViewById(R.id.kefudianhua).performClick();
        // The hotline confirmation is a DialogFragment found by its tag; its positive button must
        // start an ACTION_DIAL intent.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CancelAlertFragmentDialog") != null);
        Dialog confirm = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CancelAlertFragmentDialog")).getDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
                && Intent.ACTION_DIAL.equals(shadowOf(home).peekNextStartedActivity().getAction()));
        assertEquals("tel:4000000000", shadowOf(home).getNextStartedActivity().getDataString());

        checkVersion(home.findViewById(R.id.version_liner));
        logsOut(home, mobile);
    }

    @Test
    public void completionHostSwitchesToThePersonCenterFragment() throws Exception {
        String mobile = login();
        CompleteMainActivity main = Robolectric.setupActivity(CompleteMainActivity.class);
        main.findViewById(R.id.radio_button_personal).performClick();
        waitFor(() -> main.findViewById(R.id.mycenter_tel) != null);
        Fragment center = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Unlike the home tab, this host shows the mobile unmasked.
        assertEquals(mobile, text(main, R.id.mycenter_tel));
        main.findViewById(R.id.radio_button_order).performClick();
        // Switching tabs hides the fragment rather than replacing it, so the same instance is
        // shown again on the second tap.
        waitFor(center::isHidden);
        main.findViewById(R.id.radio_button_personal).performClick();
        waitFor(() -> !center.isHidden());

        opens(main.findViewById(R.id.tv_setting_alter), AlterPasswordActivity.class);
        checkVersion(main.findViewById(R.id.version_liner));
        logsOut(main, mobile);
    }

    @Test
    public void inviteSharesAndCopiesTheCode() throws Exception {
        // The invite code is read from the server record of the user that login() just created.
        String code = server.user(login()).getString("inviteCode");
        InviteTeacherActivity invite = Robolectric.setupActivity(InviteTeacherActivity.class);
        assertEquals(code, text(invite, R.id.invate_numbers));
        invite.findViewById(R.id.invate_share_btn).performClick();
        // The share button starts a chooser that wraps the real ACTION_SEND intent in
        // EXTRA_INTENT; the code must appear in its text.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        assertEquals("复制成功", tap(invite.findViewById(R.id.invate_copy)));
        // The copy button must also put exactly the code on the clipboard, besides its toast.
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getText().toString());
    }

    @Test
    public void testNotificationReachesTheRootMainActivity() throws Exception {
        // MainActivity is set up first so that it is already running when the notification demo is
        // clicked.
        Robolectric.setupActivity(MainActivity.class);
        TestNotificationActivity test = Robolectric.setupActivity(TestNotificationActivity.class);
        // Toasts from setup are cleared so waitForToast returns only the one the click brings.
        ShadowToast.reset();
        test.findViewById(R.id.click).performClick();
        assertEquals("sdasdasdasd", waitForToast());
    }
}
