/*
 * Reads the default display's width and height in pixels.
 */
package com.lorravo.sdk.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class UIUtil {

    /**
     * 屏幕宽高。
     *
     * @return {宽, 高}
     */
    public static int[] getXY(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the area available to the app, which can leave out system bars.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
