/*
 * Callback with two exits: a Result on response, an Exception on error.
 */
package com.lorravo.sdk.callback;

public interface IGBCallback {

    void onResponse(Result result);

    void onError(Exception e);
}
