package nearby.ddzuqin.com.nearby_course;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import appserver.AppServer;
import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.User;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in on loopback (the nearby.server setting points the
 * app at it), a fresh saved user per test, and a wait that runs the main looper until the answers
 * of the HTTP threads have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static AppServer server;
    private static int nextMobile = 0;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
            System.setProperty("nearby.server", server.baseUrl());
        }
        Field user = User.class.getDeclaredField("userInstance");
        user.setAccessible(true);
        user.set(null, null);
        RequestManager.dynamicLoadingView = null;
    }

    /** A mobile number no other test has used. */
    protected static String newMobile() {
        return String.format("139%08d", ++nextMobile);
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Detaches and attaches the fragment, so that its view is made again. */
    protected static void remakeView(Fragment fragment) {
        FragmentManager manager = fragment.getFragmentManager();
        manager.beginTransaction().detach(fragment).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().attach(fragment).commit();
        manager.executePendingTransactions();
    }

    /** Runs the main looper until the toast shows, and returns its text. */
    protected static String waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A teacher that the stand-in knows, logged in through the login screen; returns the mobile. */
    protected static String login() throws Exception {
        String mobile = newMobile();
        server.addTeacher(mobile, "123456");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone1)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password1)).setText("123456");
        login.findViewById(R.id.btn_ok1).performClick();
        waitFor(() -> User.shareInstance().hasLogin());
        return mobile;
    }
}
