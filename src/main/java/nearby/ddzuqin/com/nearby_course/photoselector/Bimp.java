package nearby.ddzuqin.com.nearby_course.photoselector;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.app.util.ImageChooserUtil;

/**
 * The images picked so far, one static list per image type, shared by the picking screens.
 */
public class Bimp {
    public static ArrayList<ImageItem> tempHeadPortalBitmap = new ArrayList<ImageItem>();
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
    public static ArrayList<ImageItem> tempEnvironmentBitmap = new ArrayList<ImageItem>();
    public static ArrayList<ImageItem> tempOtherBitmap = new ArrayList<ImageItem>();

    /**
     * Items for images already on the server, one per path; a null array gives an empty list.
     */
    public static List<ImageItem> getImagesList(String[] serverPaths) {
        List<ImageItem> list = new ArrayList<ImageItem>();
        if (serverPaths != null) {
            for (String path : serverPaths) {
                ImageItem item = new ImageItem();
                item.setServerimagePath(path);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Hands the server paths of an upload to the items that were sent, in order. The upload sends
     * the items with a local file and no server path, so those are the ones filled here.
     */
    public static void assignmentImageItem(String[] urls, ImageChooserUtil.IMG_TYPE type) {
        int next = 0;
        for (ImageItem item : getList(type)) {
            if (next < urls.length && TextUtils.isEmpty(item.getServerimagePath())
                    && !TextUtils.isEmpty(item.getImagePath())) {
                item.setServerimagePath(urls[next++]);
            }
        }
    }

    /**
     * True when some item has no server path yet, i.e. is not uploaded.
     */
    public static boolean isHasUnloadImg(List<ImageItem> list) {
        for (ImageItem item : list) {
            if (TextUtils.isEmpty(item.getServerimagePath())) {
                return true;
            }
        }
        return false;
    }

    private static ArrayList<ImageItem> getList(ImageChooserUtil.IMG_TYPE type) {
        switch (type) {
            case HEADPORTAL:
                return tempHeadPortalBitmap;
            case CERTIFICATE:
                return tempSelectBitmap;
            case ENVIRONMENT:
                return tempEnvironmentBitmap;
            default:
                return tempOtherBitmap;
        }
    }
}
