/*
 * Wraps one private SharedPreferences file that serves as the SDK's string and int cache; writes
 * go through apply, so they reach memory at once and disk later.
 */
package com.jallafen.gamesdk.common.utils_base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地缓存
 */
public class SPUtils {
    private static final String FILE_NAME = "jd_gamesdk";
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        // The application context keeps the wrapper from holding an Activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        // Each call builds a new wrapper, but all of them read and write the same file.
        return new SPUtils(context);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /** 没有缓存时为"" */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /** 没有缓存时为-1 */
    public int getInt(String key) {
        return sp.getInt(key, -1);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
