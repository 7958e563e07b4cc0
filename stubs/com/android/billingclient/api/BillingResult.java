/*
 * Stand-in for Play billing's result (see BillingClient.java).
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int mResponseCode;

    public BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
