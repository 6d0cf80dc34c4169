/*
 * Keeps owned purchases keyed by product id; a second purchase with the same id replaces the
 * first, and an unknown id gives null.
 */
package com.lorravo.googleplay;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前拥有（尚未消耗）的购买，按商品 id。
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
