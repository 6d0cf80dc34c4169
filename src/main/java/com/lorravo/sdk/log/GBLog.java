/*
 * Writes info-level log lines under one tag.
 */
package com.lorravo.sdk.log;

import android.util.Log;

/**
 * SDK 日志，统一使用一个 tag。
 */
public class GBLog {
    public static final String TAG = "GamebossSDK";

    public static void i(String msg) {
        // String.valueOf logs a null message as "null".
        Log.i(TAG, String.valueOf(msg));
    }
}
