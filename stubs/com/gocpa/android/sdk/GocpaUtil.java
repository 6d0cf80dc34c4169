/*
 * Stand-in for the GoCPA SDK (an attribution service that can't be had here):
 * keeps the advertiser settings and logs them under the tag "GoCPA".
 */
package com.gocpa.android.sdk;

import android.util.Log;

public class GocpaUtil {
    static String advertiserId;
    static String appId;
    static boolean referral;

    public static void setAdvertiserId(String id) {
        advertiserId = id;
        Log.i(GocpaTracker.TAG, "advertiserId " + id);
    }

    public static void setAppId(String id) {
        appId = id;
        Log.i(GocpaTracker.TAG, "appId " + id);
    }

    public static void setReferral(boolean isReferral) {
        referral = isReferral;
        Log.i(GocpaTracker.TAG, "referral " + isReferral);
    }
}
