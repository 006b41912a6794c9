/*
 * Static helpers that check for an active network, copy text to the clipboard with a confirmation
 * toast, join strings or image server paths into comma-separated text, and cut a path down to its
 * last segment. The methods share no state and need no call order.
 */
package nearby.ddzuqin.com.nearby_course.util;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.photoselector.ImageItem;

public class AppUtil {

    /**
     * Returns false when there is no active network at all, otherwise whether that network reports
     * itself available.
     */
    public static boolean hasNetwork(Context mContext) {
        ConnectivityManager conn = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        if (network != null) {
            return network.isAvailable();
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copy(Context context, String mData) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(mData);
        ToastUtil.showMessage(context, "复制成功");
    }

    /**
     * 将一个字符串数组转换成以','号分隔的字符串
     *
     * @param ary
     * @return 拼接后的字符串，数组为空时返回空字符串
     **/
    public static String arrayToString(String[] ary) {
        String info = "";
        if ((ary != null) && (ary.length > 0)) {

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < ary.length; i++) {
                // Each element is trimmed and followed by a comma, and the last comma is cut off
                // below, so {" a", "b "} gives "a,b".
                sb.append(ary[i].trim() + ",");
            }

            String newStr = sb.toString();
            info = newStr.substring(0, newStr.length() - 1);

        }
        return info;
    }

    public static String listToString(ArrayList<ImageItem> ary) {
        String info = "";
        if ((ary != null) && (ary.size() > 0)) {

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < ary.size(); i++) {
                // Same join as arrayToString, but over each item's server image path, untrimmed.
                sb.append(ary.get(i).getServerimagePath() + ",");
            }

            String newStr = sb.toString();
            info = newStr.substring(0, newStr.length() - 1);

        }
        return info;
    }

    public static String getOkUrl(String path) {
        // Keeps only the text after the last slash: "img/2/a.jpg" gives "a.jpg", and a path ending
        // in a slash gives an empty string.
        if (path.contains("/")) {
            path = path.substring(path.lastIndexOf("/") + 1, path.length());
        }
        return path;
    }

}
