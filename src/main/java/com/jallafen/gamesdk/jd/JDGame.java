/*
 * Connects the game-facing Project interface to the platform's own controllers only. Each account,
 * payment, exit, role and customer-service call is passed straight to one singleton. init keeps
 * the caller's listener so a deferred READ_PHONE_STATE request can finish init from
 * onRequestPermissionsResult with that same listener. Lifecycle callbacks only log their names.
 */
package com.jallafen.gamesdk.jd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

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
import com.jallafen.gamesdk.jd.controller.JDSwitchAccount;
import com.jallafen.gamesdk.jd.helper.JDCustomerServiceHelper;
import com.jallafen.gamesdk.jd.role.JDRoleInfoReporter;

import java.util.HashMap;

/**
 * 游戏接入方法
 */
public class JDGame extends Project {

    private final String TAG = getClass().getSimpleName();
    /**
     * Raw-typed account listener handed to login, switchAccount and logout; it is null until
     * setAccountCallBackLister runs.
     */
    private CallBackListener ApiAccountCallback;
    /**
     * Raw-typed init listener kept across the permission request; each valid init call replaces
     * it.
     */
    private CallBackListener callBackListener;

    /**
     * This and the following lifecycle callbacks only log, doing no other work.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        LogUtils.d(TAG, "onStart");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        LogUtils.d(TAG, "onStop");
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtils.d(TAG, "onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtils.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult");

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, final int[] grantResults) {
        // 10171 must match the request code used in init. Only the first grant result is checked
        // because one permission is requested; an interrupted request delivers none and counts as a
        // denial. On denial the init listener is never called.
        if (requestCode == 10171) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the stored field, so the listener from the latest valid init call is the
                // one notified.
                jd_init(activity, callBackListener);
            } else {
                ToastUtils.showToast(activity, "权限已被用户拒绝");
            }
        }
    }

    @Override
    public void init(final Activity activity, final CallBackListener<String> callBackListener) {
        LogUtils.d(TAG, "init");
        // A null activity with a listener reports code 1004. If the listener is null there is
        // nobody to notify, so the call returns silently.
        if (activity == null || callBackListener == null) {
            if (callBackListener != null) {
                callBackListener.onFailure(1004, "activity or callBackListener 为空");
            }
            return;
        }
        // Stored only after validation, so a rejected call keeps the previous listener.
        this.callBackListener = callBackListener;
        // Runtime permissions exist only from API 23; on older devices init proceeds at once.
        if (Build.VERSION.SDK_INT >= 23 && !ContextUtils.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            // Asynchronous; init resumes in onRequestPermissionsResult with request code 10171.
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 10171);
        } else {
            jd_init(activity, callBackListener);
        }
    }

    /**
     * Wraps the caller's listener and passes JDInit's message and codes through unchanged.
     */
    private void jd_init(Activity activity,final CallBackListener<String> callBackListener){
        JDInit.getInstance().init(activity, new JDInit.FxInitCallBack() {
            @Override
            public void initSuccess(String s) {
                callBackListener.onSuccess(s);
            }

            @Override
            public void initFailure(int code, String msg) {
                callBackListener.onFailure(code, msg);
            }
        });
    }

    /**
     * Must be set before login, switchAccount or logout, which pass this listener to their
     * controllers.
     */
    @Override
    public void setAccountCallBackLister(CallBackListener<Bundle> callBackLister) {
        this.ApiAccountCallback = callBackLister;
    }

    @Override
    public void login(Activity activity) {
        // No preference is consulted; login always uses the platform controller.
        JDLogin.getInstance().login(activity, ApiAccountCallback);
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
    public void pay(Activity activity, HashMap<String, Object> payParams, CallBackListener<Boolean> callBackListener) {
        // The whole payment flow, including order creation, is left to JDPay.pay, which receives
        // the caller's listener directly.
        JDPay.getInstance().pay(activity, payParams, callBackListener);
    }

    @Override
    public void exit(Activity activity, CallBackListener<Boolean> callBackListener) {
        // Exit always goes through JDExit, with no other exit flow.
        JDExit.getInstance().exit(activity, callBackListener);
    }

    @Override
    public void submitRoleInfo(Activity activity, HashMap<String, Object> roleParams) {
        JDRoleInfoReporter.getInstance().report(activity, roleParams);
    }

    @Override
    public void extendFunction(Activity activity, HashMap<String, Object> roleParams) {
        // Only logs the parameters; nothing is reported.
        LogUtils.d(TAG, "扩展接口参数：" + roleParams.toString());
    }

    @Override
    public void customerService(Activity activity, HashMap<String, Object> roleParams) {
        // Customer service is handled entirely by JDCustomerServiceHelper.
        JDCustomerServiceHelper.getInstance().customerService(activity, roleParams);
    }
}
