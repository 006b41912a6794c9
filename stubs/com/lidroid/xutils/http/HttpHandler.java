/*
 * Stand-in for xUtils 2's request handle: runs one request with HttpURLConnection (GET with a
 * query, POST with a form or multipart body) and posts onStart, then onSuccess (status < 300, body
 * as a String) or onFailure (HttpException with the status, 0 when no answer) to the main looper.
 * Once cancelled it delivers nothing more.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds the URL once in the constructor, adding the query for GET, then run does one blocking
 * HttpURLConnection request and posts onStart and then onSuccess or onFailure to the main looper.
 * Only status 1 to 299 counts as success; an IOException gives status 0 with the exception text as
 * message. The mayInterruptIfRunning argument is ignored: cancel only sets a flag checked before
 * the request and before each delivery.
 */
public class HttpHandler<T> implements Runnable {

    private static final int TIMEOUT = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        this.method = method;
        this.params = params != null ? params : new RequestParams();
        String query = method == HttpRequest.HttpMethod.GET ? this.params.toQuery() : "";
        this.url = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        this.callBack = callBack;
        callBack.setRequestUrl(this.url);
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        deliver(callBack::onStart);
        if (cancelled) {
            return;
        }
        int code = 0;
        String body;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.name());
            if (method != HttpRequest.HttpMethod.GET) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.contentType());
                try (OutputStream out = conn.getOutputStream()) {
                    params.writeBody(out);
                }
            }
            code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            body = in == null ? "" : read(in);
        } catch (IOException e) {
            code = 0;
            body = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final int status = code;
        final String message = body;
        if (status > 0 && status < 300) {
            deliver(() -> callBack.onSuccess(new ResponseInfo<T>(status, (T) message)));
        } else {
            deliver(() -> callBack.onFailure(new HttpException(status, message), message));
        }
    }

    private void deliver(final Runnable action) {
        mainHandler.post(() -> {
            if (!cancelled) {
                action.run();
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
