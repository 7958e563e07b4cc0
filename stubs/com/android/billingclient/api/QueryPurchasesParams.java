/*
 * Stand-in for Play billing's purchase query parameters (see BillingClient.java).
 */
package com.android.billingclient.api;

public class QueryPurchasesParams {

    String mProductType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final QueryPurchasesParams mParams = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            mParams.mProductType = productType;
            return this;
        }

        /**
         * Builds without a product type, where Play billing throws.
         */
        public QueryPurchasesParams build() {
            return mParams;
        }
    }
}
