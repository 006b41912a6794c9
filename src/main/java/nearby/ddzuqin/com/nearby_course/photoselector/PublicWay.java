package nearby.ddzuqin.com.nearby_course.photoselector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking limits and the picking screens that close together.
 */
public class PublicWay {
    /** Most images of one kind (certificate, environment, other). */
    public static int num = 9;
    /** Head portrait: one image. */
    public static int headNum = 1;
    public static List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Finishes every listed screen and empties the list.
     */
    public static void finishAll() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
