/*
 * The tests publish a version on server before opening the splash, and unpublish after each test
 * so later tests see no update. updateDialog is the common entry: it sets splash and returns the
 * showing dialog, and assertMovedOnToLogin then reads that same splash. The last test has no
 * dialog and checks where a saved login leads.
 */
package nearby.ddzuqin.com.nearby_course;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.activities.SplashActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash's version check against the stand-in: the update dialog and where the start goes on. */
public class VersionCheckTest extends AppTest {
    /**
     * Set by updateDialog or by the last test, and each call replaces it, so later assertions read
     * only the newest splash.
     */
    private SplashActivity splash;

    @After
    public void unpublish() {
        // Code 0 makes the server's versionCode-greater-than-client check false for any client
        // code of 0 or more.
        server.publishVersion(0, null, null);
    }

    /** Opens the splash with a newer version published at url and waits for the update dialog. */
    private Dialog updateDialog(String url) throws Exception {
        // judgeIsNewVersion reports an update only when this code is greater than the code the app
        // sends.
        server.publishVersion(5, url, "修复了若干问题");
        splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void assertMovedOnToLogin() {
        // Pops the latest start; this throws NullPointerException when nothing was started.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerVersionShowsItsDescriptionAndNotNowMovesOn() throws Exception {
        Dialog dialog = updateDialog(server.baseUrl() + "/upload/teacher-5.apk");
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.tv_information)).getText().toString());
        // 3 s is past the 2 s after which StartTest sees login start, so the null here shows the
        // move is held while the dialog is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("the splash waits for the dialog", shadowOf(splash).getNextStartedActivity());

        dialog.findViewById(R.id.btn_noupdate).performClick();
        assertFalse(dialog.isShowing());
        assertMovedOnToLogin();
    }

    @Test
    public void nowInstallsADownloadedApkElseQueuesTheDownload() throws Exception {
        String url = server.baseUrl() + "/upload/teacher-5.apk";
        Context app = Gl.ct();
        // The file is in the external cache dir under the URL's last segment before the click, and
        // with it there the click gives an install intent and no download.
        File apk = new File(app.getExternalCacheDir(), "teacher-5.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        updateDialog(url).findViewById(R.id.btn_nowupdate).performClick();
        assertMovedOnToLogin(); // the latest start; the install intent came before it
        // A second pop gives the start that came before the login one.
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith("/teacher-5.apk"));

        String other = server.baseUrl() + "/upload/teacher-6.apk";
        // No file exists for teacher-6.apk, and this opens a fresh splash, so the checks below see
        // that splash's download request and its start.
        updateDialog(other).findViewById(R.id.btn_nowupdate).performClick();
        DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request, for the URL that has no cached file.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0); // the first id
        assertEquals("教师端", shadowOf(request).getTitle().toString());
        assertEquals(other, shadowOf(request).getUri().toString());
        assertMovedOnToLogin();
    }

    @Test
    public void savedUserWithATokenOpensHomeAfterTheSplash() throws Exception {
        login();
        resetApp(); // the user comes back from its saved file
        splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> RequestManager.dynamicLoadingView == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With a saved user that has a token, the delayed start goes to HomeFragmentActivity
        // instead of LoginActivity.
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
