/*
 * Resolves resource ids by name and type at run time, looking them up in the context's own
 * package.
 */
package com.lorravo.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id（SDK 以源码或 jar 嵌入游戏，不能直接引用 R）。
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when nothing matches, e.g. getLayoutId(context, "absent") gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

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

    public static int getMipmapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static String getStrByRes(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }
}
