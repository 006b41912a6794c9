/*
 * Shows toast messages through one shared Toast that is created on first use and afterwards has
 * its text and duration replaced. Every show call is posted to the main looper's handler and runs
 * under a lock, so callers on any thread can use it. clearToast drops the shared instance so the
 * next call builds a new one from its context.
 */
package nearby.ddzuqin.com.nearby_course.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 描述：toast工具类
 * <p>
 * 复用同一个Toast实例，新消息直接替换当前显示的内容，并在主线程中显示。
 */
public class ToastUtil extends Toast {
    public static final int EMPTY = -99999;

    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static final Object synObj = new Object();

    public ToastUtil(Context context) {
        super(context);
    }

    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final String msg, final int len) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    // A null message changes nothing; an empty one creates or updates the toast
                    // but is not shown.
                    if (toast != null && msg != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else if (msg != null) {
                        toast = Toast.makeText(act, msg, len);
                    }
                    if (!TextUtils.isEmpty(msg))
                        toast.show();
                }
            }
        });
    }

    public static void showMessage(final Context act, final int msg,
                                   final int len) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    // msg is a string resource id here; the toast keeps the context from the call
                    // that created it.
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(act, msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    public static void clearToast() {
        toast = null;
    }

}
