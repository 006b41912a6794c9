/*
 * Plain data holder pairing a bucket name and count with its image items.
 */
package nearby.ddzuqin.com.nearby_course.photoselector;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
