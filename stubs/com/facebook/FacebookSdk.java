/*
 * Stand-in for the Facebook SDK (sign-in, Graph "me", share and app events are an outside
 * service that can't be had here): only the members the Gameboss SDK calls.
 * Keeps the application id and logs under the tag "FacebookSdk".
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static Context applicationContext;
    private static String applicationId;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i("FacebookSdk", "sdkInitialize " + applicationContext.getPackageName());
    }

    public static void setApplicationId(String id) {
        applicationId = id;
        Log.i("FacebookSdk", "applicationId " + id);
    }
}
