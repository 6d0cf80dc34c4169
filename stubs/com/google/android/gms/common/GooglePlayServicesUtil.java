/*
 * Stand-in for Google Play services on the device: the services are reported available.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

/**
 * Always reports Play services available without checking the device, which the real library does.
 */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        Log.i("GooglePlayServices", "isGooglePlayServicesAvailable " + context.getPackageName());
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode != ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        Log.i("GooglePlayServices", "getErrorDialog " + errorCode + " " + requestCode);
        return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
    }
}
