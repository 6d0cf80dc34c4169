/*
 * Stand-in for the Facebook SDK (sign-in, Graph "me", share and app events are an outside
 * service that can't be had here): only the members the Gameboss SDK calls.
 * Sign-in: logInWithReadPermissions starts the stand-in's sign-in for a result from the
 * fragment (intent action ACTION_LOGIN, request code REQUEST_CODE). The host plays the
 * Facebook app and answers it: RESULT_OK with the extras EXTRA_USER_ID and EXTRA_EMAIL signs
 * that user in (the token becomes current); RESULT_CANCELED cancels; an EXTRA_ERROR message is
 * an error, a FacebookAuthorizationException when EXTRA_AUTHORIZATION_ERROR is true.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 0xface;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_AUTHORIZATION_ERROR = "authorization_error";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Log.i("FacebookSdk", "logInWithReadPermissions " + permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(CallbackManagerImpl.EXTRA_ERROR);
                if (error != null) {
                    callback.onError(data.getBooleanExtra(EXTRA_AUTHORIZATION_ERROR, false)
                            ? new FacebookAuthorizationException(error) : new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_EMAIL));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        Log.i("FacebookSdk", "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
