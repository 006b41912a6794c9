package nearby.ddzuqin.com.nearby_course.photoselector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * One picked image: a local file (imagePath), a bitmap held in memory (camera shots) and, once
 * uploaded, the path the server gave it (serverimagePath).
 */
public class ImageItem implements Serializable {
    private String imagePath;
    private String serverimagePath;
    // A Bitmap is not Serializable, so it is never written out with the item.
    private transient Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getServerimagePath() {
        return serverimagePath;
    }

    public void setServerimagePath(String serverimagePath) {
        this.serverimagePath = serverimagePath;
    }

    /**
     * The held bitmap, or else the image decoded from imagePath (not kept, so a later call reads
     * the file again). Null when neither gives an image.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            return BitmapFactory.decodeFile(imagePath);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
