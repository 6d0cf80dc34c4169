/*
 * Holds the data of one purchase: store and game order ids, purchase token, developer payload,
 * extra info and amount, on top of Result's status fields. One shared instance is reached through
 * getInStance, so every caller reads and writes the same object. Values set during one payment
 * remain until they are overwritten.
 */
package com.lorravo.sdk.callback;

public class PayResult extends Result {

    /**
     * Public and mutable; setting it to null makes the next getInStance call build a new instance.
     */
    public static PayResult payResult;
    private String googleOrderId;
    private String developerPayload;
    private String purchaseToken;
    private String cpOrderId;
    private String gamebossOrderId;
    private String extInfo;
    /**
     * Starts at 0 until set.
     */
    private int amount;

    /**
     * Creates the instance on the first call through the implicit no-argument constructor, which
     * gives code -1, empty status and message, and type DEFAULT. Every later call returns that
     * same object.
     */
    public static PayResult getInStance() {
        if (payResult == null) {
            payResult = new PayResult();
        }
        return payResult;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGamebossOrderId() {
        return gamebossOrderId;
    }

    public void setGamebossOrderId(String gamebossOrderId) {
        this.gamebossOrderId = gamebossOrderId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        // Prints only the order fields; amount and the inherited status, code, message and type
        // are left out.
        return "PayResult{" +
                "googleOrderId='" + googleOrderId + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", gamebossOrderId='" + gamebossOrderId + '\'' +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
