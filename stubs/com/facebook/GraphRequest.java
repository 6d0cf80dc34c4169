/*
 * Stand-in for the Facebook SDK (sign-in, Graph "me", share and app events are an outside
 * service that can't be had here): only the members the Gameboss SDK calls.
 * The Graph "me" request answers on the main thread with the signed-in user's id, and
 * email when the fields ask for it; a token that is not the current one gets an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                FacebookException error = null;
                if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
                    error = new FacebookException("Error validating access token");
                } else {
                    try {
                        me = new JSONObject().put("id", accessToken.getUserId());
                        String fields = parameters.getString("fields", "");
                        if (fields.contains("email") && accessToken.getEmail() != null) {
                            me.put("email", accessToken.getEmail());
                        }
                    } catch (JSONException e) {
                        error = new FacebookException(e.getMessage());
                    }
                }
                try {
                    callback.onCompleted(me, new GraphResponse(new URL("https://graph.facebook.com/me"), error));
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
