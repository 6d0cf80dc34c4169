package com.lorravo.http.engine;

import com.android.volley.VolleyError;

public interface IGBNetCallback {
    /**
     * do session of response
     *
     * @param result result
     */
    void onResponse(String result);

    /**
     * error catch
     *
     * @param volleyError volley exception
     */
    void onError(VolleyError volleyError);
}
