/*
 * Sends the SDK's HTTP calls through one shared Volley request queue. Each path is resolved with
 * HttpConstant.url, and the body string or the VolleyError goes to an IGBNetCallback, by default
 * on the main thread. The singleton is tied to an application context; asking with a context whose
 * application context differs stops the old queue and builds a new one. POST sends params as form
 * fields, while GET appends them URL-encoded to the address.
 */
package com.lorravo.http.engine;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * SDK 的网络请求：Volley 字符串请求，共用一个请求队列。
 */
public class GBInternetEngine {
    private static GBInternetEngine instance;
    private final Context context;
    private final RequestQueue requestQueue;

    private GBInternetEngine(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized GBInternetEngine getIntance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing application contexts means any activity of the same app reuses the queue. Only
        // a different Application object replaces it.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new GBInternetEngine(app);
        }
        return instance;
    }

    public void addPostTask(String url, final Map<String, String> params, IGBNetCallback callback) {
        add(new StringRequest(Request.Method.POST, HttpConstant.url(url), listener(callback), errorListener(callback)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes the map returned here as the request body.
                return params;
            }
        });
    }

    public void addGetTask(String url, Map<String, String> params, IGBNetCallback callback) {
        StringBuilder query = new StringBuilder(HttpConstant.url(url));
        // Uses '&' when the resolved URL already has a query. For example, base?a=1 plus {b: "x
        // y"} gives base?a=1&b=x+y. A null value is sent as "b=".
        char separator = query.indexOf("?") < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform; this only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
        add(new StringRequest(Request.Method.GET, query.toString(), listener(callback), errorListener(callback)));
    }

    private void add(StringRequest request) {
        // Every request bypasses Volley's response cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    private static Response.Listener<String> listener(final IGBNetCallback callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        };
    }

    private static Response.ErrorListener errorListener(final IGBNetCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        };
    }
}
