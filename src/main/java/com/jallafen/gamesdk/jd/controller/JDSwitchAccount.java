/*
 * Handles an account switch by reporting code 1003 through the caller's callback. switchAccount
 * first clears the cached loginType and removes every floating window, while fxSwitchAccount only
 * reports the code.
 */
package com.jallafen.gamesdk.jd.controller;

import android.app.Activity;
import android.os.Bundle;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;

/**
 * des:京点游戏切换登录账号
 */
public class JDSwitchAccount {

    private volatile static JDSwitchAccount INSTANCE;
    private final String TAG = getClass().getSimpleName();

    public static JDSwitchAccount getInstance() {
        if (INSTANCE == null) {
            synchronized (JDSwitchAccount.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JDSwitchAccount();
                }
            }
        }
        return INSTANCE;
    }

    public void switchAccount(Activity activity, CallBackListener<Bundle> switchAccountCallBack) {
        //进入登录的时候，隐藏悬浮球，开启悬浮球中间变量置空
        SPUtils.getInstance(activity).remove("loginType");
        // Windows are removed before the callback fires, so any new login started from the
        // callback begins with no floating window on screen.
        GameFloatWindowMgr.removeAllwin(activity);
        Bundle bundle = new Bundle();
        bundle.putInt("code", 1003);
        // onSuccess runs synchronously on the calling thread, before switchAccount returns.
        switchAccountCallBack.onSuccess(bundle);
    }
    public void fxSwitchAccount(Activity activity, CallBackListener<Bundle> switchAccountCallBack) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", 1003);
        switchAccountCallBack.onSuccess(bundle);
    }
}
