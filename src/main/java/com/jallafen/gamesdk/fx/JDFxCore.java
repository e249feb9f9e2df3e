/*
 * Verifies a channel login token with the backend, logs into the game account service with
 * credentials built from the channel user id, and checks whether an order has been paid. A
 * successful checkLogin leads to fxLogin, which stores access_token in SPUtils. fxCheckPay reads
 * that stored token, so it relies on an earlier successful login. Login outcomes reach the
 * listener through onSuccess with a Bundle whose "code" is 1000 on success and 1001 on failure.
 * Payment checks answer through onSuccess(Boolean) or onFailure. Every request runs asynchronously
 * through HttpUtils.doGetAsyn.
 */
package com.jallafen.gamesdk.fx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;
import com.jallafen.gamesdk.jd.report.JDGameTracking;
import com.jallafen.gamesdk.jdtracking.JDTrack;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JDFxCore {

    /**
     * volatile makes the double-checked locking in getInstance work: a thread that reads a
     * non-null INSTANCE also sees it fully constructed.
     */
    private static volatile JDFxCore INSTANCE;

    public static JDFxCore getInstance() {
        // The unsynchronized first check avoids taking the lock once the instance exists. The
        // second check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (INSTANCE == null) {
            synchronized (JDFxCore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JDFxCore();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Strips the query part so that tokens and passwords do not end up in the log.
     */
    private static String withoutQuery(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /**
     * Tells the account listener that the login failed: code 1001 with the message, as the other
     * login failures do.
     */
    static void loginFailed(CallBackListener<Bundle> callBackListener, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", 1001);
        bundle.putString("message", message);
        // Failures are delivered through onSuccess rather than onFailure, so the listener must
        // read "code" to tell 1001 from the 1000 success code.
        callBackListener.onSuccess(bundle);
    }

    /**
     * Sends the channel token and ssoid, together with the game id read from the "JDAppId"
     * manifest meta-data, for verification. On code 1 the ssoid becomes the account name and login
     * continues in fxLogin.
     */
    public void checkLogin(final Activity mActivity, final String ssoid, String token, final String adId, final int channel, final CallBackListener ApiAccountCallback) {
        String game_id = ParameterUtils.getMetaData(mActivity, "JDAppId");
        String url = null;
        try {
            url = "https://api.gamesdk.example/index.php?r=user/getuserforandroid&type=oppo&access_token=" + URLEncoder.encode(token, "utf-8") + "&ssoid=" + URLEncoder.encode(ssoid, "utf-8") + "&game_id=" + URLEncoder.encode(game_id, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("JDSDK", "url:" + withoutQuery(url));
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                Log.d("JDSDK", "result：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 1) {

                        // The password is the ssoid wrapped in a fixed prefix and suffix, so the
                        // same channel user always produces the same account credentials. The name
                        // is saved under "userName" before fxLogin runs.
                        String username = ssoid;
                        String password = "jd" + username + "oppogame";
                        SPUtils.getInstance(mActivity).put("userName", username);
                        fxLogin(mActivity, username, password, channel + "", adId, ApiAccountCallback);
                    } else {
                        Log.d("JDSDK", "校验错误：" + jsonObject.getString("message"));
                        loginFailed(ApiAccountCallback, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginFailed(ApiAccountCallback, "登录失败");
                }
            }
        });
    }

    /**
     * 账号登陆
     */
    private void fxLogin(final Activity activity, String username, String password, String channel, String adId, final CallBackListener<Bundle> callBackListener) {

        String game_id = ParameterUtils.getMetaData(activity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(activity, "JDChannelId");
        String url = null;

        try {
            // auto_register=true asks the backend to create the account when it does not exist.
            // The response's is_new field then tells a first registration apart from a normal
            // login.
            url = "https://api.gamesdk.example/index.php?r=auth/Authorize&username=" + URLEncoder.encode(username, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8") + "&game_id=" + URLEncoder.encode(game_id, "utf-8") + "&package_id=" + URLEncoder.encode(package_id, "utf-8") + "&auto_register=true&channel_type=oppo&channel=" + URLEncoder.encode(channel, "utf-8") + "&adId=" + URLEncoder.encode(adId, "utf-8") + "&imei=" + URLEncoder.encode(JDTrack.getDeviceId(activity));


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The query holds the username and password, so only the base URL is logged.
        LogUtils.d("JDSDK", "登录请求" + withoutQuery(url));
        HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {

            @Override
            public void onRequestComplete(String result) {
                LogUtils.d("JDSDK", "登录请求结果" + result);
                JSONObject json;
                try {
                    if (result == null) {
                        loginFailed(callBackListener, "登录失败");
                    } else {
                        json = new JSONObject(result);
                        if (json.getInt("code") == 1) {

                            String access_token = json.getJSONObject("result").getString("access_token");
                            String gameuserkey = json.getJSONObject("result").getString("gameuserkey");
                            // is_new == 1 sends a registration event and any other value sends a
                            // login event. Both events carry gameuserkey from the same "result"
                            // object.
                            if (json.getJSONObject("result").getInt("is_new") == 1) {
                                JDGameTracking.getInstance().registerTracking(activity, json.getJSONObject("result").getString("gameuserkey"));
                            } else {
                                JDGameTracking.getInstance().loginTracking(activity, json.getJSONObject("result").getString("gameuserkey"));
                            }
                            // Stored so that fxCheckPay can later read it from SPUtils without a
                            // new login.
                            SPUtils.getInstance(activity).put("access_token", access_token);
                            Bundle bundle = new Bundle();
                            bundle.putInt("code", 1000);
                            bundle.putString("access_token", access_token);
                            bundle.putString("gameuserkey", gameuserkey);
                            callBackListener.onSuccess(bundle);
                        } else {
                            // The server message is shown to the user as a toast and is also
                            // passed to the listener as the failure message.
                            T.showShort(activity, json.getString("message"));
                            loginFailed(callBackListener, json.getString("message"));
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    loginFailed(callBackListener, "登录失败");
                }
            }

        });
    }

    /**
     * Asks the backend for the status of order, authenticated by the access_token stored at login
     * along with the game and package ids. Server code 0 yields onSuccess(false). Code 1 records a
     * payment event with amount and game_user_id, then yields onSuccess(true). Any other code is
     * passed to onFailure with the server's code and message.
     */
    public void fxCheckPay(final Activity activity, final float amount, final String order, String game_user_id, final CallBackListener<Boolean> mPayCallBack) {

        String access_token = SPUtils.getInstance(activity).getString("access_token");
        String game_id = ParameterUtils.getMetaData(activity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(activity, "JDChannelId");
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", order);
        params.put("access_token", access_token);
        params.put("game_id", game_id);
        params.put("package_id", package_id);
        String url = "https://api.gamesdk.example/index.php?r=order/check" + HttpUtils.paramsConvertUrl(params);
        Log.e("JDSDK", "fxCheckPay: " + withoutQuery(url));
        HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                Log.d("JDSDK", "onRequestComplete: " + result);
                JSONObject json;
                // A null result is handled before parsing and reported as failure code 1008,
                // together with a long toast.
                if (result == null) {
                    T.show(activity, "检查订单异常!", Toast.LENGTH_LONG);
                    mPayCallBack.onFailure(1008, "检查订单异常!");
                } else {
                    try {
                        json = new JSONObject(result);
                        if (json.getInt("code") == 0) {
                            mPayCallBack.onSuccess(false);
                        } else if (json.getInt("code") == 1) {
                            JDGameTracking.getInstance().paymentTracking(activity, order, amount, game_user_id);
                            mPayCallBack.onSuccess(true);
                        } else {
                            mPayCallBack.onFailure(json.getInt("code"), json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mPayCallBack.onFailure(1008, "检查订单异常!");
                    }
                }
            }
        });
    }

}
