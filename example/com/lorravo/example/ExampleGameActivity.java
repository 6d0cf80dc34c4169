/*
 * Shows the smallest wiring a game needs with the SDK singleton. A callback that prints every
 * Result and every error is registered before init is called, and removed again when the activity
 * is destroyed. onResume, onPause and onActivityResult are passed on to the SDK after the
 * platform's own handling.
 */
package com.lorravo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;

/**
 * The game's part, and no more: registers a callback that prints each Result, initialises the SDK
 * with the game's key and secret, and forwards onResume, onPause and onActivityResult to it.
 */
public class ExampleGameActivity extends Activity {
    /**
     * The same key and secret are used by the example launcher to build its stub backend, so the
     * two must match.
     */
    public static final String GAME_KEY = "demo_game";
    public static final String GAME_SECRET = "demo_secret";
    public static final String PAY_KEY = "demo_pay_key";

    /**
     * Held in a final field so the very same object reaches both registeredCallback and
     * unregisteredCallback.
     */
    private final IGBCallback callback = new IGBCallback() {
        @Override
        public void onResponse(Result result) {
            System.out.println("[game] callback " + result.getType() + " code=" + result.getCode() + " " + result);
        }

        @Override
        public void onError(Exception e) {
            System.out.println("[game] error " + e);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GBSdkAPI.getInstance().registeredCallback(callback);
        GBSdkAPI.getInstance().init(this, GAME_KEY, GAME_SECRET, PAY_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GBSdkAPI.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GBSdkAPI.getInstance().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GBSdkAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, while the SDK can still reach this activity's callback
        // object.
        GBSdkAPI.getInstance().unregisteredCallback(callback);
        super.onDestroy();
    }
}
