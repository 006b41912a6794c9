package nearby.ddzuqin.com.nearby_course.photoselector;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nearby.ddzuqin.com.nearby_course.Gl;

/**
 * Writes picked or taken images as JPEG files under the app's cache folder, ready for upload.
 */
public class FileUtils {

    /**
     * Saves bm as NAME.jpg in the photo folder and returns the file's path. Callers name files by
     * the time in milliseconds, so a name already taken gets a suffix instead of overwriting the
     * other image.
     */
    public static String saveBitmap(Bitmap bm, String picName) {
        File dir = new File(Gl.ct().getCacheDir(), "photo");
        dir.mkdirs();
        File file = new File(dir, picName + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, picName + "_" + i + ".jpg");
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
