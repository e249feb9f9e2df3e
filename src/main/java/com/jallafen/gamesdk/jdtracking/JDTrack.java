/*
 * Sends the platform's own register, login, start-pay and payment events as GET requests through
 * HttpUtils. initJDTrack stores the Application, which is used as the context when present.
 * initReport stores the app key, game id and debug flag that every later report reads. Each report
 * carries the user id, the order id and amount when given, and the device id, all URI-encoded.
 */
package com.jallafen.gamesdk.jdtracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台自有的事件上报
 */
public class JDTrack {
    private static final String TAG = "JDTrack";
    private static Application application;
    private static String appKey;
    private static String gameId;
    /**
     * Only gates logging of report results; requests are sent either way.
     */
    private static boolean debug;

    public static void initJDTrack(Application app) {
        application = app;
    }

    public static void initReport(Activity activity, String key, String game, boolean isDebug) {
        appKey = key;
        gameId = game;
        debug = isDebug;
    }

    public static void registerReport(Context context, String userID) {
        report(context, "register", userID, null, null);
    }

    public static void loginReport(Context context, String userID) {
        report(context, "login", userID, null, null);
    }

    public static void startpayReport(Context context, String amount, String orderId, String userID) {
        report(context, "startpay", userID, amount, orderId);
    }

    public static void paymentReport(Context context, String amount, String orderId, String userID) {
        report(context, "payment", userID, amount, orderId);
    }

    public static String getDeviceId(Context context) {
        return ContextUtils.getDeviceId(context);
    }

    private static void report(Context context, final String event, String userID, String amount, String orderId) {
        // Falls back to the caller's context when initJDTrack has not run.
        Context ctx = application != null ? application : context;
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", Uri.encode(userID));
        // amount goes with orderId: it is added only when orderId is non-null.
        if (orderId != null) {
            params.put("amount", Uri.encode(amount));
            params.put("order_id", Uri.encode(orderId));
        }
        // Encoded here because paramsConvertUrl appends values unchanged.
        params.put("app_key", Uri.encode(appKey));
        params.put("game_id", Uri.encode(gameId));
        params.put("device_id", Uri.encode(getDeviceId(ctx)));
        String url = "https://api.sdk.example/index.php?r=report/" + event + HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(ctx, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                // result is null when the request failed.
                if (debug) {
                    LogUtils.d(TAG, event + "上报结果：" + result);
                }
            }
        });
    }
}
