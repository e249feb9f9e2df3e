/*
 * Resolves resource ids at run time by name and type, each through getIdByName.
 */
package com.jallafen.gamesdk.common.utils_base.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdByName(context, name, "anim");
    }

    private static int getIdByName(Context context, String name, String type) {
        // Looks in the app's own package and returns 0 when no resource of that name and type
        // exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
