/*
 * Parses one purchase JSON string from Play billing into read-only fields, keeping the raw text
 * for toString.
 */
package com.lorravo.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔应用内购买，由 Google Play 返回的购买数据（JSON）解析而来。
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;
    private final String originalJson;

    /**
     * Malformed JSON throws JSONException. A missing key gives an empty string or zero instead:
     * {"productId":"gem"} yields sku "gem", token "" and purchaseTime 0.
     */
    public Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        originalJson = purchaseData;
        orderId = json.optString("orderId");
        // Inventory keys purchases on this sku, and consumeAsync sends token to the service.
        sku = json.optString("productId");
        purchaseTime = json.optLong("purchaseTime");
        purchaseState = json.optInt("purchaseState");
        developerPayload = json.optString("developerPayload");
        token = json.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
