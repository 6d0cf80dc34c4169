/*
 * Holds one in-app billing operation's response code and message; only a code equal to IabHelper's
 * OK constant counts as success, and every other code is a failure.
 */
package com.lorravo.googleplay;

/**
 * Google Play 应用内结算一次操作的结果：响应码与说明。
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
