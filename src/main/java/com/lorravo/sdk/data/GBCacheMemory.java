/*
 * Process-wide singleton holding the current payment amount as an int, 0 until set.
 */
package com.lorravo.sdk.data;

import android.content.Context;

/**
 * 内存缓存：当前支付的金额。
 */
public class GBCacheMemory {
    private static GBCacheMemory instance;
    private int payAmount;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized GBCacheMemory getInstance(Context context) {
        if (instance == null) {
            instance = new GBCacheMemory();
        }
        return instance;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }
}
