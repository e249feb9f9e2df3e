/*
 * Shows a popup at the top of the screen that names the stored user as logging in, with a
 * switch-account button that counts down five seconds. All state is static, so one popup and one
 * timer are shared across calls. A new show cancels any running countdown first, and the popup is
 * rebuilt only when it belongs to a different activity. Tapping the button cancels the timer and
 * calls listener.onClick; letting the countdown run out calls listener.onFinish; either way the
 * popup is dismissed.
 */
package com.jallafen.gamesdk.jd.activity;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;

public class JDToastDialog {

    private static PopupWindow popupWindow;
    private static TextView textZH, tvZH;

    /**
     * Non-null while a countdown runs; onFinish resets it to null, but a button tap only cancels
     * it.
     */
    private static CountDownTimer timer=null;

    public static void show(final Activity mActivity, final JDPopupWindowListener listener) {
        // 上一次倒计时未结束时，取消它并关闭它的浮层
        if (timer != null) {
            timer.cancel();
            popupWindow.dismiss();
        }
        // The popup is reused only while its content view was built for this same activity.
        if (popupWindow == null || popupWindow.getContentView().getContext() != mActivity) {
            popupWindow = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE);
            LinearLayout linearLayout = new LinearLayout(mActivity);
            View viewContent = inflater.inflate(ResourceUtils.getLayoutId(mActivity, "jd_toast_dialog_layout"), linearLayout);
            popupWindow.setContentView(viewContent);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(ResourceUtils.getStyleId(mActivity, "jd_PopupTopAnim"));
        }
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);

        textZH = popupWindow.getContentView().findViewById(ResourceUtils.getId(mActivity, "jd_tv_user_zh"));
        String username = SPUtils.getInstance(mActivity).getString("username");
        textZH.setText(username + ",登录中");

        // 切换账号按钮
        tvZH = popupWindow.getContentView().findViewById(ResourceUtils.getId(mActivity, "jd_tv_zh"));
        tvZH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                listener.onClick(v);
                popupWindow.dismiss();
            }
        });

        // 倒计时
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1000 before dividing makes the shown count round up: with 4999 ms left it
                // shows 5, and with 998 ms left it shows 1.
                tvZH.setText("切换账号 "  + (millisUntilFinished + 1000) / 1000);
            }

            @Override
            public void onFinish() {
                // The listener is called before the popup is dismissed.
                listener.onFinish();
                timer.cancel();
                timer=null;
                popupWindow.dismiss();
            }
        }.start();
    }
}
