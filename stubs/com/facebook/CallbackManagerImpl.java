/*
 * Stand-in for the Facebook SDK (sign-in, Graph "me", share and app events are an outside
 * service that can't be had here): only the members the Gameboss SDK calls.
 * The callbacks of one CallbackManager, by request code.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    /** Extras of a result that the host (playing the Facebook app) hands back. */
    public static final String EXTRA_ERROR = "error";

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        Log.i("FacebookSdk", "onActivityResult " + requestCode + " " + resultCode + " handled=" + (callback != null));
        if (callback == null) {
            return false;
        }
        // True once found; Facebook's returns the callback's own boolean.
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
