/*
 * Stand-in for Play billing's purchase (see BillingClient.java).
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final List<String> mProducts;
    final String mType;
    private final String mOrderId;
    private final String mPurchaseToken;

    Purchase(List<String> products, String type, String orderId, String purchaseToken) {
        mProducts = products;
        mType = type;
        mOrderId = orderId;
        mPurchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return mProducts;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    /**
     * Always PURCHASED here; Play billing can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
