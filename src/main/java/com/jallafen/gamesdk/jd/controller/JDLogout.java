/*
 * Ends a session: logout clears the stored login type and removes all floating windows before
 * reporting code 1006, while fxLogout only reports 1006.
 */
package com.jallafen.gamesdk.jd.controller;

import android.app.Activity;
import android.os.Bundle;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;

public class JDLogout {
    private final String TAG = getClass().getSimpleName();
    private static volatile JDLogout INSTANCE = null;
    /**
     * Lazily created single instance using the same double-checked locking as JDLogin.
     */
    public static JDLogout getInstance(){
        if(INSTANCE==null){
            synchronized (JDLogout.class){
                if (INSTANCE==null){
                    INSTANCE=new JDLogout();
                }
            }
        }
        return INSTANCE;
    }

    public void logout(Activity activity, CallBackListener<Bundle> callBackListener){
        // Only loginType is removed; username, password and access_token remain stored.
        SPUtils.getInstance(activity).remove("loginType");
        GameFloatWindowMgr.removeAllwin(activity);
        Bundle bundle=new Bundle();
        bundle.putInt("code", 1006);
        callBackListener.onSuccess(bundle);
    }

    /**
     * Reports 1006 without touching stored keys or windows, pairing with fxLogin, which stores no
     * loginType.
     */
    public void fxLogout(Activity activity, CallBackListener<Bundle> callBackListener){
        Bundle bundle=new Bundle();
        bundle.putInt("code", 1006);
        callBackListener.onSuccess(bundle);
    }
}
