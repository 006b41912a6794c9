/*
 * Exercises the shared behaviour of RequestManager through LoginActivity, MessageCenterActivity
 * and RequestFactory. It covers the loading view added to the content frame, the toast for a wrong
 * password, no network, a login-needed answer, a token the server does not know, and the activity
 * list that Gl keeps. The static RequestManager.dynamicLoadingView tells whether loading is
 * showing. loginScreen fills the form without tapping, so each test chooses when the request goes
 * out.
 */
package nearby.ddzuqin.com.nearby_course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.activities.MessageCenterActivity;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.photoselector.ImageItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RequestManager's rules, each through a real screen against the stand-in. */
public class NetworkRulesTest extends AppTest {

    /** The login screen with the fields filled in, the looper idle; the login button not yet tapped. */
    private LoginActivity loginScreen(String mobile, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone1)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password1)).setText(password);
        // Idling runs the work posted during setup, so the first task run after a tap is the tap's
        // own.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * With a wrong password, one main-looper task after the tap adds the loading view as one more
     * child of the content frame. The answer then toasts and removes it, with no login saved and
     * no screen started.
     */
    @Test
    public void loadingShowsWhileTheRequestRunsAndAWrongPasswordToastsForLogin() throws Exception {
        String mobile = newMobile();
        server.addTeacher(mobile, "123456");
        LoginActivity login = loginScreen(mobile, "654321");
        ViewGroup content = (ViewGroup) login.findViewById(android.R.id.content);
        // The content frame's child count is taken before the tap so the loading view can be seen
        // to come and go.
        int views = content.getChildCount();

        login.findViewById(R.id.btn_ok1).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // showLoading, posted before the request goes out
        assertNotNull(RequestManager.dynamicLoadingView);
        assertEquals(views + 1, content.getChildCount());

        assertEquals("手机号或密码错误", waitForToast());
        waitFor(() -> RequestManager.dynamicLoadingView == null);
        assertEquals(views, content.getChildCount());
        assertFalse(User.shareInstance().hasLogin());
        assertNull(shadowOf(login).getNextStartedActivity());

        // the user leaves while the request runs: the answer still closes the loading view
        login.findViewById(R.id.btn_ok1).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotNull(RequestManager.dynamicLoadingView);
        // Finishing the screen while the request runs must not leave dynamicLoadingView set.
        login.finish();
        waitFor(() -> RequestManager.dynamicLoadingView == null);
    }

    /**
     * Pausing, stopping, restarting and resuming must not add the activity to Gl's list a second
     * time, and destroy removes it.
     */
    @Test
    public void anActivityIsListedOnceFromItsStartToItsDestroy() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList(screen.get()), Gl.getInstance().getActivities());
        screen.pause().stop().destroy();
        assertTrue(Gl.getInstance().getActivities().isEmpty());
    }

    /**
     * Two new 4x4 bitmaps go to uploadBitmaps. Exactly one onSuccess must come, and its urls field
     * must hold two comma-separated entries.
     */
    @Test
    public void uploadBitmapsSendsAllNewImagesInOneRequest() throws Exception {
        login();
        List<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            images.add(new ImageItem());
            images.get(i).setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        }
        List<String> answers = new ArrayList<>();
        RequestFactory.uploadBitmaps(Robolectric.setupActivity(LoginActivity.class), images, new RequestManager.ResponseHandler() {
            public void onStart(RequestConstant.RequestIdentify identify, Code code) {
            }

            public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> response) {
                answers.add((String) response.result);
            }

            public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
            }

            public void onFinish(RequestConstant.RequestIdentify identify) {
            }
        });
        waitFor(() -> !answers.isEmpty());
        // After the first answer the test sleeps and idles the looper, so a second answer, had one
        // been sent, would arrive before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(2, JSON.parseObject(answers.get(0)).getString("urls").split(",").length);
    }

    @Test
    public void noNetworkToastsAndSendsNothing() throws Exception {
        String mobile = newMobile();
        server.addTeacher(mobile, "123456");
        ConnectivityManager connectivity = (ConnectivityManager) Gl.ct().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity check fails before any request is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = loginScreen(mobile, "123456");

        login.findViewById(R.id.btn_ok1).performClick();
        assertEquals(RequestManager.ResponseHandler.Code.NETWORKERROR.getMsg(), waitForToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RequestManager.dynamicLoadingView);
        // The server user still has no token, which shows that no login request reached it.
        assertNull("no login reached the server", server.user(mobile).getString("token"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Opening the message center with no one logged in starts LoginActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes the center, leaving no loading view.
     */
    @Test
    public void loginNeededWhileLoggedOutOpensLoginAndFinishesTheScreen() throws Exception {
        MessageCenterActivity messages = Robolectric.setupActivity(MessageCenterActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertStarted(LoginActivity.class, next);
        // The mask tests only the CLEAR_TOP bit, so other flags may also be set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(messages.isFinishing());
        assertNull(RequestManager.dynamicLoadingView);
    }

    @Test
    public void tokenTheServerDoesNotKnowLogsOutAndClearsTheActivities() throws Exception {
        login();
        // The server never issued this token, so the center's first request is answered as an
        // expired token.
        User.shareInstance().setToken("replaced-by-another-login");
        MessageCenterActivity messages = Robolectric.setupActivity(MessageCenterActivity.class);

        assertEquals(Gl.ct().getString(R.string.error_token_expired1), waitForToast());
        assertFalse(User.shareInstance().hasLogin());
        resetApp(); // the logout was saved as well
        assertFalse(User.shareInstance().hasLogin());
        assertTrue(messages.isFinishing());
        // Every activity in Gl's list has been cleared, and only the started login screen follows.
        assertTrue(Gl.getInstance().getActivities().isEmpty());
        assertStarted(LoginActivity.class, shadowOf(messages).getNextStartedActivity());
        assertNull(RequestManager.dynamicLoadingView);
    }
}
