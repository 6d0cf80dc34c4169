/*
 * Stand-in for the Facebook SDK (sign-in, Graph "me", share and app events are an outside
 * service that can't be had here): only the members the Gameboss SDK calls.
 * App events are logged under the tag "FacebookAppEvents".
 */
package com.facebook.appevents;

import android.app.Activity;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Activity activity) {
        Log.i("FacebookAppEvents", "activateApp " + activity.getClass().getName());
    }

    public static void deactivateApp(Activity activity) {
        Log.i("FacebookAppEvents", "deactivateApp " + activity.getClass().getName());
    }
}
