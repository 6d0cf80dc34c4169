/*
 * Carries the outcome of an initialization call: an access token, its type and two expiry numbers,
 * on top of Result's status, code, message and type. The four-argument and no-argument
 * constructors leave the inherited fields at Result's defaults. The seven-argument constructor
 * sets them and always fixes the type to DEFAULT.
 */
package com.lorravo.sdk.callback;

public class InitResult extends Result {
    String accessAoken;
    String tokenType;
    int expires;
    int expiresIn;

    /**
     * Implicitly calls Result(), so status and message are empty, code is -1 and type is DEFAULT.
     */
    public InitResult(String accessAoken, String tokenType, int expires, int expiresIn) {
        this.accessAoken = accessAoken;
        this.tokenType = tokenType;
        this.expires = expires;
        this.expiresIn = expiresIn;
    }

    /**
     * Empty token strings and -1 for both expiries mark a result that holds no token.
     */
    public InitResult() {
        this.accessAoken = "";
        this.tokenType = "";
        this.expires = -1;
        this.expiresIn = -1;
    }

    public InitResult(String status, int code, String message, String accessAoken, String tokenType, int expires, int expiresIn) {
        super(status, code, message, GBConstants.GBCallbackType.DEFAULT);
        this.accessAoken = accessAoken;
        this.tokenType = tokenType;
        this.expires = expires;
        this.expiresIn = expiresIn;
    }

    public String getAccessAoken() {
        return accessAoken;
    }

    public void setAccessAoken(String accessAoken) {
        this.accessAoken = accessAoken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String toString() {
        // Appends these fields directly after Result's text, with no separator between the two
        // blocks.
        return super.toString() + "InitResult{" +
                "accessAoken='" + accessAoken + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", expires=" + expires +
                ", expiresIn=" + expiresIn +
                '}';
    }
}
