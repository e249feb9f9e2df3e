/*
 * Device helpers: a permission check, a stable device id that falls back to a UUID cached in
 * SPUtils under "device_id", and an IMEI lookup that falls back to that device id.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;

import java.util.UUID;

public class ContextUtils {

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 本机的固定标识：ANDROID_ID，取不到时为首次生成并缓存的UUID */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the cached id.
        if (TextUtils.isEmpty(id)) {
            id = SPUtils.getInstance(context).getString("device_id");
            if (TextUtils.isEmpty(id)) {
                // Generated only when nothing is cached, so later calls return the same value
                // until the app's data is cleared.
                id = getUUID();
                SPUtils.getInstance(context).put("device_id", id);
            }
        }
        return id;
    }

    /** 有权限且系统允许时为IMEI（Android 10起应用取不到），否则为getDeviceId */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // TelephonyManager is asked only when the API level is below 29 and READ_PHONE_STATE has
        // been granted.
        if (Build.VERSION.SDK_INT < 29 && checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        }
        return getDeviceId(context);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
