/*
 * Callbacks for the auto-login overlay: a click on its switch-account button and the end of its
 * countdown.
 */
package com.jallafen.gamesdk.jd.activity;

import android.view.View;

/**
 * 自动登录浮层的回调：切换账号按钮点击，倒计时结束
 */
public interface JDPopupWindowListener {
    void onClick(View v);

    void onFinish();
}
