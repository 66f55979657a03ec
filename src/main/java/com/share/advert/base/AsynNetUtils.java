/*
 * Runs an HTTP GET on a new background thread and hands the body, read as UTF-8, to a callback on
 * the main thread. Timeouts are in milliseconds, with 0 meaning none. A status other than 200, or
 * any exception including a timeout, gives the callback null, so callers test for null rather than
 * catch. get only forwards to getBase.
 */
package com.share.advert.base;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步网络请求，结果回到主线程
 */
public class AsynNetUtils {

    public interface Callback {
        void onResponse(String response);
    }

    public static void get(String url, int readTimeout, int connectTimeout, Callback callback) {
        getBase(url, readTimeout, connectTimeout, callback);
    }

    // GET 请求，失败时回调 null
    public static void getBase(final String url, final int readTimeout, final int connectTimeout, final Callback callback) {
        // The handler is bound to the main looper, so the callback runs on the UI thread whichever
        // thread called getBase.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = request(url, readTimeout, connectTimeout);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    private static String request(String url, int readTimeout, int connectTimeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies 1024 bytes at a time until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null return for a non-200 status.
                connection.disconnect();
            }
        }
    }
}
