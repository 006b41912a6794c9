package nearby.ddzuqin.com.nearby_course.util;

import nearby.ddzuqin.com.nearby_course.Gl;

/**
 * Screen size in pixels, for dialogs that fill the width or the whole screen.
 */
public class ViewUtil {

    public static int getScreenWidth() {
        return Gl.ct().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Gl.ct().getResources().getDisplayMetrics().heightPixels;
    }
}
