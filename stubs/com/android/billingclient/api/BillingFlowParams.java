/*
 * Stand-in for Play billing's purchase flow parameters (see BillingClient.java).
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    SkuDetails mSkuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        /**
         * Builds without SKU details; Play billing throws here instead.
         */
        public BillingFlowParams build() {
            return mParams;
        }
    }
}
