/*
 * Connects the game-facing Project interface to two back ends: the platform's own controllers
 * (JDInit, JDLogin, JDPay, JDExit and others) and GameCenterSDK. init keeps the caller's listener
 * so that, on API 23 and above without READ_PHONE_STATE, onRequestPermissionsResult can finish
 * init later with that same listener. A saved "platform_toggle" preference chooses between the
 * platform login and exit and the GameCenterSDK ones. pay instead decides after the server creates
 * the order, by whether that order carries a session. Login, switchAccount and logout report to
 * the listener stored by setAccountCallBackLister, so it has to be set first.
 */
package com.jallafen.gamesdk.fx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.parse.project.Project;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_ui.ToastUtils;
import com.jallafen.gamesdk.jd.controller.JDExit;
import com.jallafen.gamesdk.jd.controller.JDInit;
import com.jallafen.gamesdk.jd.controller.JDLogin;
import com.jallafen.gamesdk.jd.controller.JDLogout;
import com.jallafen.gamesdk.jd.controller.JDPay;
import com.jallafen.gamesdk.jd.controller.JDReportRoleInfo;
import com.jallafen.gamesdk.jd.controller.JDSwitchAccount;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏接入方法
 */
public class JDGame extends Project {

    private final String TAG = getClass().getSimpleName();
    /**
     * Raw-typed account listener shared by login, switchAccount, logout and every GameCenterSDK
     * login failure path; it stays null until setAccountCallBackLister runs.
     */
    private CallBackListener ApiAccountCallback;
    /**
     * Init listener kept across the permission request so onRequestPermissionsResult can complete
     * init; each valid init call replaces it.
     */
    private CallBackListener<String> callBackListener;
    /**
     * Assigned before the null check, so even a rejected init call overwrites it.
     */
    private Activity mActivity;

    /**
     * This and the following lifecycle callbacks, through onActivityResult, do nothing in this
     * adapter.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Request code 10171 must match the one passed to requestPermissions in init; other codes are
     * ignored. Only the first entry is read because one permission is requested. An interrupted
     * request delivers no entry and counts as a refusal.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 10171:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the stored field, so the listener from the most recent valid init call
                    // receives the result.
                    fx_init(activity, callBackListener);
                } else {
                    // On denial only a toast is shown; the init listener gets neither success nor
                    // failure.
                    ToastUtils.showToast(activity, "权限已被用户拒绝");
                }
                break;
        }
    }

    @Override
    public void init(final Activity activity, final CallBackListener<String> callBackListener) {
        LogUtils.d(TAG, "init");
        mActivity = activity;
        // A null activity with a listener reports code 1004. If the listener is null there is
        // nobody to notify, so the call returns silently.
        if (activity == null || callBackListener == null) {
            if (callBackListener != null) {
                callBackListener.onFailure(1004, "activity or callBackListener 为空");
            }
            return;
        }
        this.callBackListener = callBackListener;
        // Runtime permissions exist only from API 23; below that the permission is granted at
        // install, so init proceeds at once.
        if (Build.VERSION.SDK_INT >= 23 && !ContextUtils.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            // The request is asynchronous: init continues in onRequestPermissionsResult under
            // request code 10171.
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 10171);
        } else {
            fx_init(activity, callBackListener);
        }
    }

    private void fx_init(Activity activity, final CallBackListener<String> callBackListener) {
        // The success message from JDInit is discarded and a fixed text is reported instead;
        // failure code and message pass through unchanged.
        JDInit.getInstance().init(activity, new JDInit.FxInitCallBack() {

            @Override
            @RequiresApi(api = 23)
            public void initSuccess(String message) {
                callBackListener.onSuccess("初始化成功！");
            }

            @Override
            public void initFailure(int code, String message) {
                callBackListener.onFailure(code, message);
            }
        });
    }

    @Override
    public void setAccountCallBackLister(CallBackListener<Bundle> callBackLister) {
        this.ApiAccountCallback = callBackLister;
    }

    /**
     * A saved platform_toggle of "jd" selects the platform's own login. Any other value goes
     * through GameCenterSDK: login, then token and ssoid, then user info, then
     * JDFxCore.checkLogin.
     */
    @Override
    public void login(final Activity activity) {
        // The comparison is exact and case-sensitive, so only the stored value "jd" selects the
        // platform login.
        String platformToggle = SPUtils.getInstance(activity).getString("platform_toggle");
        if (platformToggle.equals("jd")) {
            // 使用平台自有登录
            JDLogin.getInstance().login(activity, ApiAccountCallback);
        } else {
            // OPPO 登录
            GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                        @Override
                        public void onSuccess(String resultMsg) {
                            try {
                                // The result must hold string fields token and ssoid; a missing
                                // key throws JSONException, caught below as a generic login
                                // failure.
                                JSONObject json = new JSONObject(resultMsg);
                                final String token = json.getString("token");
                                final String ssoid = json.getString("ssoid");
                                // token and ssoid are final so this nested callback can hand them
                                // to checkLogin.
                                GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback() {
                                    @Override
                                    public void onSuccess(String resultMsg) {
                                        try {
                                            LogUtils.d("JDSDK", "获取用户信息：" + resultMsg);
                                            JSONObject json = new JSONObject(resultMsg);
                                            // User info must carry a string adId and an integer
                                            // channel; for example {"adId":"a1","channel":3}
                                            // yields checkLogin(activity, ssoid, token, "a1", 3,
                                            // listener).
                                            String adId = json.getString("adId");
                                            int channel = json.getInt("channel");
                                            JDFxCore.getInstance().checkLogin(activity, ssoid, token, adId, channel, ApiAccountCallback);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            JDFxCore.loginFailed(ApiAccountCallback, "登录失败");
                                        }
                                    }

                                    @Override
                                    public void onFailure(String resultMsg, int resultCode) {
                                        JDFxCore.loginFailed(ApiAccountCallback, resultMsg);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                JDFxCore.loginFailed(ApiAccountCallback, "登录失败");
                            }
                        }

                        @Override
                        public void onFailure(String resultMsg, int resultCode) {
                            JDFxCore.loginFailed(ApiAccountCallback, resultMsg);
                        }
                    });
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    // The SDK result code is only logged; the listener receives just the message.
                    Log.e("JDSDK", "onFailure: 登录失败" + resultCode);
                    JDFxCore.loginFailed(ApiAccountCallback, resultMsg);
                }
            });
        }

    }

    @Override
    public void switchAccount(Activity activity) {
        JDSwitchAccount.getInstance().switchAccount(activity, ApiAccountCallback);
    }

    @Override
    public void logout(Activity activity) {
        JDLogout.getInstance().logout(activity, ApiAccountCallback);
    }

    @Override
    public void pay(final Activity activity, final HashMap<String, Object> payParams, final CallBackListener<Boolean> callBackListener) {
        // The order is created first; the response's "result" object must contain session,
        // order_no and game_user_id, otherwise the catch below reports 1008.
        JDPay.getInstance().createOrder(activity, payParams, new JDPay.FxPayCallBack() {
            @Override
            public void createOrderSuccess(JSONObject jsonObject) {
                try {
                    final String session = jsonObject.getJSONObject("result").getString("session");
                    final String order_no = jsonObject.getJSONObject("result").getString("order_no");
                    // Each order keeps its own id for the doPay callback, which may come after a
                    // newer order.
                    final String game_user_id = jsonObject.getJSONObject("result").getString("game_user_id");
                    // TextUtils.isEmpty treats both null and "" as empty. A session means the
                    // platform pay view handles payment; without one, payment goes through
                    // GameCenterSDK.
                    if (!TextUtils.isEmpty(session)) {
                        JDPay.getInstance().showPayView(activity, session, order_no, callBackListener);
                    } else {
                        // money must be stored as an Integer in payParams. The same value is later
                        // passed to fxCheckPay, so the amount checked equals the amount charged.
                        final Integer money = (Integer) payParams.get("money");
                        // The server's order_no becomes the SDK order number, so both sides refer
                        // to one order.
                        PayInfo payInfo = new PayInfo(order_no, "自定义字段", money);
                        payInfo.setProductDesc((String) payParams.get("productDesc"));
                        payInfo.setProductName((String) payParams.get("productName"));
                        // The notify address is fixed here and not taken from payParams.
                        payInfo.setCallbackUrl("http://api.notify.example/notifys/opponotify.php");
                        GameCenterSDK.getInstance().doPay(activity, payInfo, new ApiCallback() {

                            @Override
                            public void onSuccess(String resultMsg) {
                                Log.e("JDSDK", "onSuccess,支付成功:" + resultMsg);
                                // SDK success is not reported directly; JDFxCore.fxCheckPay
                                // receives the amount, order number, user id and the caller's
                                // listener.
                                JDFxCore.getInstance().fxCheckPay(activity, money, order_no, game_user_id, callBackListener);
                            }

                            @Override
                            public void onFailure(String resultMsg, int resultCode) {
                                Log.e("JDSDK", "onSuccess,onFailure:" + resultCode);
                                // The SDK's code and message reach the caller unchanged.
                                callBackListener.onFailure(resultCode, resultMsg);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBackListener.onFailure(1008, "支付失败");
                }
            }

            @Override
            public void createOrderFailure(int code, String message) {
                callBackListener.onFailure(code, message);
            }
        });
    }

    @Override
    public void exit(final Activity activity, final CallBackListener<Boolean> callBackListener) {
        // Reads the same preference as login, so the exit flow follows the chosen login path.
        String platformToggle = SPUtils.getInstance(activity).getString("platform_toggle");
        if (platformToggle.equals("jd")) {
            JDExit.getInstance().exit(activity, callBackListener);
        } else {
            // JDExit.exitDialogSuccess runs only when the SDK invokes exitGame; if it never does,
            // the listener hears nothing.
            GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
                @Override
                public void exitGame() {
                    JDExit.getInstance().exitDialogSuccess(activity, callBackListener);
                }
            });
        }
    }

    @Override
    public void submitRoleInfo(Activity activity, HashMap<String, Object> roleParams) {
        // Platform role reporting; extendFunction below reports role data to GameCenterSDK
        // instead.
        JDReportRoleInfo.getInstance().submitRoleInfo(activity, roleParams);
    }

    @Override
    public void extendFunction(Activity activity, HashMap<String, Object> roleParams) {


        // String.valueOf turns a missing key into the text "null" rather than failing.
        String serverId = String.valueOf(roleParams.get("serverId"));
        String serverName = String.valueOf(roleParams.get("serverName"));
        String roleId = String.valueOf(roleParams.get("roleId"));
        String roleName = String.valueOf(roleParams.get("roleName"));
        // roleLevel must be stored as a String holding a base-10 integer, e.g. "15" gives 15; any
        // other type or text throws before anything is reported.
        int roleLevel = Integer.valueOf((String) roleParams.get("roleLevel"));


        ReportUserGameInfoParam param = new ReportUserGameInfoParam(roleId, roleName, roleLevel, serverId, serverName, "default", null);
        GameCenterSDK.getInstance().doReportUserGameInfoData(param, new ApiCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                // The outcome is only logged; nothing reaches the caller.
                Log.d(TAG, "onSuccess: 上报");
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                Log.d(TAG, "onFailure:上报 ");
            }
        });
    }

    /**
     * Customer service does nothing in this adapter.
     */
    @Override
    public void customerService(Activity activity, HashMap<String, Object> roleParams) {

    }
}
