package com.lorravo.http.engine;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;

public interface IGBNetImageCallback {
    /**
     * do session of response
     *
     * @param result result
     */
    void onResponse(Bitmap result);

    /**
     * error catch
     *
     * @param volleyError volley exception
     */
    void onError(VolleyError volleyError);
}
