/*
 * Keeps at most one small and one big float view as static state and adds or removes them through
 * the window manager of the Activity passed to showSmallwin. showSmallwin must run first: it
 * clears both views, records the Activity and shows the small view. createBigWindow, the remove
 * methods and addWindow all use that recorded Activity.
 */
package com.jallafen.gamesdk.jd.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮窗管理：小悬浮窗为靠左停靠的GameFloatWindowHideView，大悬浮窗为GameFloatWindowBigView。
 * 两者都以TYPE_APPLICATION加在游戏Activity的窗口上，无需悬浮窗权限。
 */
public class GameFloatWindowMgr {
    private static final int LEFT = 0;

    /**
     * Only showSmallwin sets this here, and only to 1.
     */
    public static int winStatus; // 1小悬浮窗 2大悬浮窗

    private static Activity gameActivity;
    private static GameFloatWindowHideView hideView;
    private static GameFloatWindowBigView bigView;

    public static void showSmallwin(Activity activity) {
        // Removal runs before gameActivity is replaced, so each view leaves the window manager it
        // was added to.
        removeAllwin(activity);
        gameActivity = activity;
        winStatus = 1;
        createSmallWindow(activity);
    }

    public static void createSmallWindow(Context context) {
        if (hideView == null) {
            hideView = new GameFloatWindowHideView(context, LEFT);
            addWindow(hideView);
        }
    }

    public static void createBigWindow(Context context) {
        if (bigView == null) {
            bigView = new GameFloatWindowBigView(context, LEFT);
            addWindow(bigView);
            // timehide runs only after the view has been added.
            bigView.timehide();
        }
    }

    public static void removeBigWindow(Context context) {
        if (bigView != null) {
            // Removal uses the recorded Activity, not the context argument.
            gameActivity.getWindowManager().removeView(bigView);
            bigView = null;
        }
    }

    public static void removeHideWindow(Context context) {
        if (hideView != null) {
            gameActivity.getWindowManager().removeView(hideView);
            hideView = null;
        }
    }

    public static void removeAllwin(Context context) {
        removeBigWindow(context);
        removeHideWindow(context);
    }

    private static void addWindow(View view) {
        // TYPE_APPLICATION ties the view to the Activity's window, and FLAG_NOT_FOCUSABLE leaves
        // key input with the game.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        gameActivity.getWindowManager().addView(view, params);
    }
}
