/*
 * Checks and requests the permission to draw over other apps, through a lazily created singleton.
 */
package com.lorravo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 悬浮窗权限。
 */
public class PermissionFloatWindowUtils {
    private static PermissionFloatWindowUtils instance;

    public static synchronized PermissionFloatWindowUtils getInstance() {
        if (instance == null) {
            instance = new PermissionFloatWindowUtils();
        }
        return instance;
    }

    public boolean checkCanShowFloatWindow(Context context) {
        // Settings.canDrawOverlays exists from API level 23 on.
        return Settings.canDrawOverlays(context);
    }

    /**
     * 打开系统的悬浮窗授权界面。
     */
    public void grantShowFloatWindowPermission(Activity activity) {
        // The package: URI opens this app's own entry in the overlay settings. The user's choice
        // is not returned, so callers must check again with checkCanShowFloatWindow.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
