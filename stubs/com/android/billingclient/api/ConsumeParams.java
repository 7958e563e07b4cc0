/*
 * Stand-in for Play billing's consume parameters (see BillingClient.java).
 */
package com.android.billingclient.api;

public class ConsumeParams {

    String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds without a token, where Play billing throws.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}
