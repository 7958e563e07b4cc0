/*
 * Stand-in for Play billing's BillingClientStateListener (see BillingClient.java).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
