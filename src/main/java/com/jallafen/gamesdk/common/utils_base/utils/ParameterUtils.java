/*
 * Looks up a value by key in the app's manifest meta-data and returns it as a string.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取游戏在AndroidManifest中配置的meta-data
 */
public class ParameterUtils {
    /** 没有配置时为null */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string values are converted, so a number declared as 1001 comes back as "1001".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Also null when the package cannot be found.
            return null;
        }
    }
}
