package nearby.ddzuqin.com.nearby_course.core.request;

import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import nearby.ddzuqin.com.nearby_course.util.LogUtil;

/**
 * Tracks each request by the context that started it, so requests can be cancelled per context.
 */
public class XHttpClient extends HttpUtils {

    private static String LOG_TAG = "HttpRequestUtil";

    private Map<Context, List<HttpHandler>> requestMap = null;

    public XHttpClient() {
        // Weak keys let a destroyed context be collected along with its entry. The wrapper guards
        // concurrent access to the map.
        requestMap = Collections.synchronizedMap(new WeakHashMap<Context, List<HttpHandler>>());
    }

    public <T> HttpHandler<T> send(Context context, HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler requestHandle = super.send(method, url, params, callBack);
        // With a null context the request is sent untracked, so neither cancel method reaches it.
        if (context != null) {
            List<HttpHandler> requestList;
            synchronized (requestMap) {
                requestList = requestMap.get(context);
                if (requestList == null) {
                    requestList = Collections.synchronizedList(new LinkedList<HttpHandler>());
                    requestMap.put(context, requestList);
                }
            }
            requestList.add(requestHandle);

            // 清理已取消的请求
            // Cancelled handlers are pruned only here, when the same context sends again.
            synchronized (requestList) {
                Iterator<HttpHandler> iterator = requestList.iterator();
                while (iterator.hasNext()) {
                    HttpHandler handler = iterator.next();
                    if (handler.isCancelled())
                        iterator.remove();
                }
            }
        }
        return requestHandle;
    }


    public void cancelRequests(final Context context, final boolean mayInterruptIfRunning) {
        if (context == null) {
            LogUtil.e(LOG_TAG, "Passed null Context to cancelRequests");
            return;
        }

        // The entry is dropped at once, so the next send for this context starts a new list and a
        // request sent after this call is not cancelled by it.
        final List<HttpHandler> requestList = requestMap.remove(context);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (requestList != null) {
                    // The list is iterated under its own lock, as a sender may still add to it.
                    synchronized (requestList) {
                        for (HttpHandler requestHandle : requestList) {
                            requestHandle.cancel(mayInterruptIfRunning);
                        }
                    }
                }
            }
        };
        // 在主线程时另起线程取消
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Cancelling with interruption can block, so on the main thread it runs on a new
            // thread.
            new Thread(r).start();
        } else {
            r.run();
        }
    }

    /**
     * Runs on the caller's thread, including the main thread.
     */
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        synchronized (requestMap) {
            for (List<HttpHandler> requestList : requestMap.values()) {
                if (requestList != null) {
                    synchronized (requestList) {
                        for (HttpHandler requestHandle : requestList) {
                            requestHandle.cancel(mayInterruptIfRunning);
                        }
                    }
                }
            }
            requestMap.clear();
        }
    }
}
