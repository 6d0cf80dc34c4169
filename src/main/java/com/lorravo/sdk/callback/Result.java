/*
 * Base outcome handed to IGBCallback.onResponse: a status string, a numeric code, a message and
 * the operation type. Subclasses add their own operation data. They either chain to the
 * four-argument constructor or rely on the implicit no-argument one for defaults.
 */
package com.lorravo.sdk.callback;

public class Result {
    protected String status;
    protected int code;
    protected String message;
    /**
     * Names the operation that produced the result, so one callback can tell init, login, pay and
     * the others apart.
     */
    protected GBConstants.GBCallbackType type;

    public Result(String status, int code, String message, GBConstants.GBCallbackType type) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.type = type;
    }

    /**
     * Defaults are empty status and message, code -1 and type DEFAULT.
     */
    public Result() {
        this.status = "";
        this.code = -1;
        this.message = "";
        this.type = GBConstants.GBCallbackType.DEFAULT;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GBConstants.GBCallbackType getType() {
        return type;
    }

    public void setType(GBConstants.GBCallbackType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Result{" +
                "status='" + status + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", type=" + type +
                '}';
    }
}
