/*
 * Logging helpers that break a message into lines before writing it at warning level; d writes
 * nothing.
 */
package nearby.ddzuqin.com.nearby_course.util;

import android.util.Log;

/**
 * Description:log工具类
 */

public class LogUtil {

    private static String formatJson(String jsonStr) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < jsonStr.length(); i++) {
            char current = jsonStr.charAt(i);
            switch (current) {
                // A line break follows each '{', ',' and '}', including ones inside quoted
                // strings, so {"a":1,"b":2} prints as three lines.
                case '{':
                case ',':
                case '}':
                    buf.append(current);
                    buf.append("\r\n");
                    break;
                default:
                    buf.append(current);
            }
        }
        return buf.toString();
    }

    public static void d(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, formatJson(msg));
    }

    public static void e(String tag, String msg) {
        Log.w(tag, formatJson(msg));
    }

}
