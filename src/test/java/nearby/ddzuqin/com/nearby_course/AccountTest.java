/*
 * Drives the account screens under Robolectric against the AppServer started by AppTest. Each test
 * builds a screen, types into its fields, taps buttons, and checks the toast or the next started
 * activity; it then checks what the server and the saved User hold. The tap and opens helpers pair
 * a click with a wait on the main looper, since answers arrive from HTTP threads. Each test feeds
 * one bad input at a time and then corrects it, so each toast shows which check fired.
 */
package nearby.ddzuqin.com.nearby_course;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.vwork.utils.encryption.VMD5Util;

import java.time.Duration;

import nearby.ddzuqin.com.nearby_course.activities.AlterPasswordActivity;
import nearby.ddzuqin.com.nearby_course.activities.ForgetPasswordActivity;
import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.activities.PersonBaseInfoActivity;
import nearby.ddzuqin.com.nearby_course.activities.ProtocolActivity;
import nearby.ddzuqin.com.nearby_course.activities.RegisterActivity;
import nearby.ddzuqin.com.nearby_course.activities.ResetPasswordActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, forgot password and change password, driven through their screens. */
public class AccountTest extends AppTest {

    /** Taps the view and returns the toast that follows. */
    static String tap(View view) throws Exception {
        // Cleared first, so the wait returns the toast this tap causes and not one left over from
        // an earlier step.
        ShadowToast.reset();
        view.performClick();
        return waitForToast();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and runs the looper until it has started an activity of this class; returns its intent. */
    static Intent opens(View view, Class<?> clz) throws Exception {
        // Started activities are queued. The loop on the next line drains earlier ones, so only an
        // activity started by this click can match.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ;
        view.performClick();
        // peekNextStartedActivity only looks, so the intent stays queued for
        // getNextStartedActivity below. The condition checks just the head of the queue, so if
        // another activity is started first, the wait runs out.
        waitFor(() -> app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() != null
                && clz.getName().equals(app.peekNextStartedActivity().getComponent().getClassName()));
        return app.getNextStartedActivity();
    }

    @Test
    public void registerSendsCodeCountsDownThenLogsInToTheProfile() throws Exception {
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        View ok = reg.findViewById(R.id.btn_ok);
        TextView send = reg.findViewById(R.id.tv_send);
        // With every field empty, tapping OK reports the missing mobile first.
        assertEquals("请输入手机号", tap(ok));

        EditText password = reg.findViewById(R.id.et_password);
        ((CheckBox) reg.findViewById(R.id.cb_style)).setChecked(true);
        // Checking cb_style switches the password field to visible text, and unchecking it
        // switches it back to hidden.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        ((CheckBox) reg.findViewById(R.id.cb_style)).setChecked(false);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // The content must contain the agreement text already converted from HTML: the word is
        // present and the raw h3 tag is not.
        Intent shown = opens(reg.findViewById(R.id.aggree_items), ProtocolActivity.class);
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, shown).setup().get();
        String content = text(protocol, R.id.content);
        assertTrue(content.contains("用户协议") && !content.contains("<h3>"));

        // A number the server already knows as a teacher is refused when a code is requested.
        String taken = newMobile();
        server.addTeacher(taken, "123456");
        type(reg, R.id.et_phones, taken);
        assertEquals("此手机号已注册", tap(send));

        String mobile = newMobile();
        type(reg, R.id.et_phones, mobile);
        send.performClick();
        // Requesting a code for a new number starts the countdown, and the button stays disabled
        // while it runs.
        waitFor(() -> "60秒后重发".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        // Advancing the main looper's clock by 61 seconds runs the 60-second countdown out, after
        // which the button is enabled and clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isEnabled() && send.isClickable());

        // The server records the code it sent. The test can therefore type a wrong one (the code
        // plus one more digit) and then the right one.
        String code = server.lastSmsCode(mobile);
        type(reg, R.id.et_code, code + "1");
        type(reg, R.id.et_password, "abc123");
        // With the agreement box unchecked, the agreement toast appears even though the code is
        // wrong, so that check runs first.
        assertEquals("请阅读并同意用户协议", tap(ok));
        ((CheckBox) reg.findViewById(R.id.cb_read)).setChecked(true);
        assertEquals("验证码错误", tap(ok));
        type(reg, R.id.et_code, code);
        type(reg, R.id.et_invite, "abc");
        // A non-empty invite code the server does not accept blocks registration. The empty one
        // set next is let through.
        assertEquals("邀请码错误", tap(ok));
        type(reg, R.id.et_invite, "");
        // Success opens the profile screen with from=login, stores the new mobile in the User,
        // marks it logged in and finishes the register screen.
        Intent profile = opens(ok, PersonBaseInfoActivity.class);
        assertEquals("login", profile.getStringExtra("from"));
        assertEquals(mobile, User.shareInstance().getMobile());
        assertTrue(User.shareInstance().hasLogin() && reg.isFinishing());
    }

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        String mobile = newMobile();
        server.addTeacher(mobile, "123456");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // As in registration, an empty mobile is reported first.
        assertEquals("请输入手机号", tap(login.findViewById(R.id.btn_ok1)));
        // btn_next leads to registration and tv_forget1 to the forgotten-password screen. opens
        // drains the queue first, so these starts do not disturb the later check.
        opens(login.findViewById(R.id.btn_next), RegisterActivity.class);
        opens(login.findViewById(R.id.tv_forget1), ForgetPasswordActivity.class);

        type(login, R.id.et_phone1, mobile);
        type(login, R.id.et_password1, "123456");
        // A known teacher with the right password reaches HomeFragmentActivity, and the login
        // screen finishes.
        opens(login.findViewById(R.id.btn_ok1), HomeFragmentActivity.class);
        assertTrue(login.isFinishing());

        // resetApp drops the in-memory User, so the token and mobile checked below must come from
        // what the login saved, not from the old instance.
        resetApp();
        assertEquals(server.user(mobile).getString("token"), User.shareInstance().getToken());
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        // A new login screen starts with the saved mobile already filled in.
        assertEquals(mobile, text(again, R.id.et_phone1));
    }

    @Test
    public void forgotPasswordResetsItThroughTheSmsCode() throws Exception {
        // login() saves a user with password 123456, and that saved password matters at the end of
        // this test.
        String mobile = login();
        ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
        TextView send = forget.findViewById(R.id.tv_send);
        assertEquals("请输入手机号", tap(send));
        type(forget, R.id.et_phone, newMobile());
        // A number the server does not know cannot get a code.
        assertEquals("请输入已注册过的手机号", tap(send));

        type(forget, R.id.et_phone, mobile);
        send.performClick();
        waitFor(() -> "60秒后重发".equals(send.getText().toString()));
        String code = server.lastSmsCode(mobile);
        type(forget, R.id.et_code, code + "1");
        // The code is checked before the next screen opens, so a wrong code keeps the user here.
        assertEquals("验证码不一致", tap(forget.findViewById(R.id.btn_ok)));
        type(forget, R.id.et_code, code);
        // The right code moves on to ResetPasswordActivity, and the intent it was started with is
        // passed to the built activity.
        Intent next = opens(forget.findViewById(R.id.btn_ok), ResetPasswordActivity.class);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        View ok = reset.findViewById(R.id.btn_ok);
        assertEquals("请输入新密码", tap(ok));
        type(reset, R.id.et_password, "abc123");
        type(reset, R.id.et_try_password, "abc124");
        // The new password and its repeat must match. After a reset, the app returns to the login
        // screen.
        assertEquals("两次输入的密码不一致", tap(ok));
        type(reset, R.id.et_try_password, "abc123");
        opens(ok, LoginActivity.class);
        // The server keeps the VMD5Util.encrypt value of the new password, not the plain text.
        assertEquals(VMD5Util.encrypt("abc123"), server.user(mobile).getString("password"));

        // this device still holds the old password: the server refuses the change
        AlterPasswordActivity alter = Robolectric.setupActivity(AlterPasswordActivity.class);
        type(alter, R.id.setting_OldmiMa, "123456");
        type(alter, R.id.setting_miMa, "xyz789");
        type(alter, R.id.setting_againMiMa, "xyz789");
        assertEquals("旧密码错误，请重新输入", tap(alter.findViewById(R.id.btn_ok)));

        // Only the password is typed, because the mobile comes from the saved user, as the login
        // test shows. The old password is now refused, while the new one logs in and replaces the
        // saved password.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_password1, "123456");
        assertEquals("手机号或密码错误", tap(login.findViewById(R.id.btn_ok1)));
        type(login, R.id.et_password1, "abc123");
        opens(login.findViewById(R.id.btn_ok1), HomeFragmentActivity.class);
        assertEquals(VMD5Util.encrypt("abc123"), User.shareInstance().getPassword());
    }

    @Test
    public void changePasswordChecksTheOldOneAndSavesTheNew() throws Exception {
        String mobile = login();
        AlterPasswordActivity alter = Robolectric.setupActivity(AlterPasswordActivity.class);
        View ok = alter.findViewById(R.id.btn_ok);
        // The checks come one at a time: an empty old password, a wrong old password, the new
        // password's length, then the repeat.
        assertEquals("请输入原密码", tap(ok));
        type(alter, R.id.setting_OldmiMa, "654321");
        // This toast differs from the one the server's refusal gives in the forgot-password test,
        // and it comes before the new fields are filled.
        assertEquals("原密码错误", tap(ok));
        type(alter, R.id.setting_OldmiMa, "123456");
        type(alter, R.id.setting_miMa, "abc12");
        // Five characters are below the allowed length.
        assertEquals("新密码由6-12位数字或字母组成", tap(ok));
        type(alter, R.id.setting_miMa, "abc123");
        type(alter, R.id.setting_againMiMa, "abc124");
        assertEquals("两次输入的密码不一致", tap(ok));
        type(alter, R.id.setting_againMiMa, "abc123");
        // On success the screen finishes. Both the server and the saved user, read again after
        // resetApp, then hold the encrypted new password.
        assertEquals("密码修改成功", tap(ok));
        assertTrue(alter.isFinishing());
        assertEquals(VMD5Util.encrypt("abc123"), server.user(mobile).getString("password"));
        resetApp();
        assertEquals(VMD5Util.encrypt("abc123"), User.shareInstance().getPassword());
    }
}
