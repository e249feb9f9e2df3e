/*
 * Runs GET requests, each on a new background thread, and hands back the body, or null on any
 * failure, on the main thread. doGetAsyn can rewrite the target host from the JDApiHost meta-data
 * before doGet runs the blocking request. paramsConvertUrl builds the query tail that callers
 * append to their own URL.
 */
package com.jallafen.gamesdk.common.utils_base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * 10 seconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 10 * 1000;

    public interface CallBack {
        /** 请求结果，请求失败时为null，在主线程回调 */
        void onRequestComplete(String result);
    }

    /**
     * 后台线程GET请求。游戏在meta-data中设置JDApiHost（如http://127.0.0.1:8123）时，
     * 它替换请求地址的协议和主机。
     */
    public static void doGetAsyn(Context context, final String url, final CallBack callBack) {
        final String apiHost = ParameterUtils.getMetaData(context, "JDApiHost");
        // Bound to the main looper so onRequestComplete always runs on the UI thread, whatever
        // thread called doGetAsyn.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String target = url;
                if (target != null && !TextUtils.isEmpty(apiHost)) {
                    // Replaces the scheme and host, with any port, up to the first slash and keeps
                    // the path and query; a URL without an http or https scheme is left unchanged.
                    target = target.replaceFirst("^https?://[^/]+", apiHost);
                }
                final String result = doGet(target);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onRequestComplete(result);
                    }
                });
            }
        }).start();
    }

    private static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200 yields null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.d(TAG, "请求失败：" + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 每个参数拼成"&key=value"，接在已有"?r=..."的地址后；值按调用者给的原样拼接 */
    public static String paramsConvertUrl(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // For entries a=1 and b=x this gives "&a=1&b=x", in the map's iteration order.
            sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static String paramsConvertUrlStr(Map<String, String> params) {
        return paramsConvertUrl(params);
    }
}
