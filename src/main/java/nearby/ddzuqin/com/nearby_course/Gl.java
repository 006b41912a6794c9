package nearby.ddzuqin.com.nearby_course;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.core.VApplication;

/**
 * The application: keeps the started activities so logout can close them all, and sets up the
 * image loader and push service once per process.
 */
public class Gl extends VApplication {

    private static Gl instance;

    public static String versionName = BuildConfig.VERSION_NAME;

    /**
     * Every started activity that is not yet destroyed, each once.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // displayImage throws until the loader is configured.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
    }

    public static Gl getInstance() {
        return instance;
    }

    public static Context ct() {
        return instance.getApplicationContext();
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Finishes every tracked activity and forgets them.
     */
    public void clearAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_CODE;
        }
    }
}
