/*
 * A lazily created single instance holds the content resolver and the last list of folders. init
 * must run before the first read, because the query goes through the stored resolver. Rows arrive
 * newest first, and a LinkedHashMap keeps folders in the order first seen. So folders are ordered
 * by their newest image, and each folder lists its images newest first.
 */
package nearby.ddzuqin.com.nearby_course.photoselector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store, grouped by album folder, newest first.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver contentResolver;
    /**
     * The same list object is returned until a refresh builds a new one.
     */
    private List<ImageBucket> bucketList;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * The album folders. The store is read on the first call and again when refresh is true;
     * otherwise the folders read before are returned.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            bucketList = buildBucketList();
        }
        return bucketList;
    }

    private List<ImageBucket> buildBucketList() {
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        // getString(0), (1) and (2) below rely on this column order.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // The query gives null when no media provider answers.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(1);
                    // Example: rows A/x, B/y, A/z give folder A with [x, z] and count 2, then B
                    // with [y].
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(2);
                        bucket.imageList = new ArrayList<ImageItem>();
                        buckets.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.setImagePath(cursor.getString(0));
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                // Runs even if reading a row throws, so the cursor is closed either way.
                cursor.close();
            }
        }
        // An empty list when the cursor is null or has no rows.
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
