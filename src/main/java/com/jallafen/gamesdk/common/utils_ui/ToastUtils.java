/*
 * Shows a short toast by delegating to T.showShort.
 */
package com.jallafen.gamesdk.common.utils_ui;

import android.content.Context;

import com.jallafen.gamesdk.common.utils_base.utils.T;

public class ToastUtils {
    public static void showToast(Context context, String msg) {
        T.showShort(context, msg);
    }
}
