/*
 * Shows a dialog with the customer-service contact values cached in SPUtils, through a lazily
 * created singleton.
 */
package com.jallafen.gamesdk.jd.helper;

import android.app.Activity;
import android.app.AlertDialog;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;

import java.util.HashMap;

/**
 * 客服：显示初始化时缓存的客服QQ和电话
 */
public class JDCustomerServiceHelper {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile JDCustomerServiceHelper INSTANCE = null;

    public static JDCustomerServiceHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (JDCustomerServiceHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JDCustomerServiceHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void customerService(Activity activity, HashMap<String, Object> roleParams) {
        // Values missing from the cache show as empty strings, since SPUtils returns "" for them.
        String kfQQ = SPUtils.getInstance(activity).getString("kfQQ");
        String kfPhone = SPUtils.getInstance(activity).getString("kf_phone");
        // The null listener on the positive button just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("联系客服")
                .setMessage("客服QQ：" + kfQQ + "\n客服电话：" + kfPhone)
                .setPositiveButton("确定", null)
                .show();
    }
}
