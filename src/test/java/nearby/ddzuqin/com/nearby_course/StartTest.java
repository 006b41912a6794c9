/*
 * Both tests drive SplashActivity under Robolectric with native graphics and move time forward by
 * advancing the paused main looper, never by real waiting. The first test follows the splash to
 * the login screen and passes each screen to shot. The second backs out during the splash delay
 * and expects no later start.
 */
package nearby.ddzuqin.com.nearby_course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.activities.SplashActivity;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a device runs it: Gl, then the splash, whose version check reaches the server
 * stand-in, then the login screen after 2 s. Each screen is written to target/screens/ as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void splashOpensLoginAfterTheVersionCheck() throws Exception {
        // assertEquals on the classes requires exactly Gl, not a subclass.
        assertEquals(Gl.class, Gl.getInstance().getClass());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The screenshot and the 2 s advance below happen only once
        // RequestManager.dynamicLoadingView is null again.
        waitFor(() -> RequestManager.dynamicLoadingView == null);
        shot(splash, "splash");
        // idleFor moves the looper clock forward 2 s and runs every post that falls due by then,
        // including the delayed start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity removes and returns the latest started intent, or null when there
        // is none.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shot(login, "login");
        assertEquals("", ((EditText) login.findViewById(R.id.et_phone1)).getText().toString());
        assertNotNull(login.findViewById(R.id.btn_ok1));
    }

    @Test
    public void backDuringTheDelayOpensNothingLater() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> RequestManager.dynamicLoadingView == null);
        // The back press and the full teardown both come before the clock moves, so the assertNull
        // below holds only if neither leaves a start pending.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out, which setup() has done.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
