/*
 * Stand-in for the GoCPA SDK's tracker: each report is logged under the tag "GoCPA"
 * with the advertiser and app set through GocpaUtil.
 */
package com.gocpa.android.sdk;

import android.content.Context;
import android.util.Log;

public class GocpaTracker {
    static final String TAG = "GoCPA";
    private static GocpaTracker instance;

    public static synchronized GocpaTracker getInstance(Context context) {
        if (instance == null) {
            instance = new GocpaTracker();
        }
        return instance;
    }

    public void reportDevice() {
        Log.i(TAG, "reportDevice advertiser=" + GocpaUtil.advertiserId + " app=" + GocpaUtil.appId);
    }

    public void reportEvent(String event, int price, String currency) {
        Log.i(TAG, "reportEvent " + event + " " + price + " " + currency + " app=" + GocpaUtil.appId);
    }
}
