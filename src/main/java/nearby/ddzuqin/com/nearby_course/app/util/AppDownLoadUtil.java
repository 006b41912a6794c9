package nearby.ddzuqin.com.nearby_course.app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Fetches the new APK with the system DownloadManager into the app's external cache, named after
 * the last part of its URL, and starts its install.
 */
public class AppDownLoadUtil {

    private static File getApkFile(Context context, String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "update.apk";
        }
        return new File(context.getExternalCacheDir(), name);
    }

    /**
     * The path of the APK already fetched from the URL, or null when there is none.
     */
    public static String hasDownloaded(Context context, String url) {
        File file = getApkFile(context, url);
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    /**
     * The installer reads the APK through the app's FileProvider (res/xml/file_paths).
     */
    public static void install(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Queues the download, shown in the notification bar under the title.
     */
    public static void downLoadApk(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(getApkFile(context, url)));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
