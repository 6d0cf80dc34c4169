/*
 * Stand-in for the InMobi SDK (an ad service that can't be had here): logs its start
 * under the tag "InMobi".
 */
package com.inmobi.commons;

import android.app.Activity;
import android.util.Log;

public class InMobi {
    public static void initialize(Activity activity, String propertyId) {
        // Only logs, unlike the InMobi SDK, which starts itself here.
        Log.i("InMobi", "initialize " + propertyId);
    }
}
