/*
 * Singleton that turns exit decisions into CallBackListener<Boolean> results. exit removes every
 * floating window for the activity before reporting true. Dismissing the dialog reports true,
 * confirming it reports false, and cancelling reports a failure with code 0.
 */
package com.jallafen.gamesdk.jd.controller;

import android.app.Activity;

import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;

public class JDExit {
    private final String TAG = getClass().getSimpleName();

    /**
     * Created lazily in getInstance with double-checked locking; volatile lets other threads see
     * the fully built instance.
     */
    private volatile static JDExit INSTANCE = null;
    public static JDExit getInstance() {
        if(INSTANCE == null) {
            synchronized(JDExit.class) {
                if(INSTANCE == null) {
                    INSTANCE = new JDExit();
                }
            }
        }
        return INSTANCE;
    }

    /***
     *
     * jd exit
     */
    public void exit(Activity activity, CallBackListener<Boolean> mFxExitCallBack){
        // Windows are removed before the callback fires, so the caller never sees a success while
        // a float window is still attached.
        GameFloatWindowMgr.removeAllwin(activity);
        mFxExitCallBack.onSuccess(true);
    }

    public void notExitDialog(Activity activity, CallBackListener<Boolean> mFxCancelCallBack){
        mFxCancelCallBack.onSuccess(true);
    }

    public void exitDialogSuccess(Activity activity, CallBackListener<Boolean> mFxConfirmCallBack){
        mFxConfirmCallBack.onSuccess(false);
    }

    public void exitDialogCancel(Activity activity, CallBackListener<Boolean> mFxCancelCallBack){
        mFxCancelCallBack.onFailure(0,"取消退出！");
    }

}
