package nearby.ddzuqin.com.nearby_course.app.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options shared by the image views.
 */
public class ImageLoaderOptionUtil {

    private static DisplayImageOptions defaultOption;

    /**
     * Cached in memory and on disk, decoded as RGB_565 to save memory.
     */
    public static DisplayImageOptions getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return defaultOption;
    }
}
