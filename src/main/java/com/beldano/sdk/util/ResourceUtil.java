/*
 * Resolves resource ids by name and type at run time through Resources.getIdentifier, searching
 * the given context's own package, so the SDK code needs no compiled R references. Each typed
 * getter only fixes the type string; getString resolves against the application context held in
 * AwSDK.
 */
package com.beldano.sdk.util;

import android.content.Context;

import com.beldano.sdk.AwSDK;

/**
 * 按名称查找资源id（宿主包名下），SDK 不直接引用 R
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * 取字符串，使用 Application（AwSDK.mApplication）
     */
    public static String getString(String name) {
        Context context = AwSDK.mApplication;
        return context.getString(getStringId(context, name));
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource matches, so an unknown name yields id 0, and
        // getString then fails with Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
