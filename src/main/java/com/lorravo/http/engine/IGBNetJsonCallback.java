package com.lorravo.http.engine;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IGBNetJsonCallback {
    /**
     * do session of response
     *
     * @param result result
     */
    void onResponse(JSONObject result);

    /**
     * error catch
     *
     * @param volleyError volley exception
     */
    void onError(VolleyError volleyError);
}
