/*
 * Stand-in for Play billing's product query (see BillingClient.java).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    List<String> mSkus = new ArrayList<>();
    String mType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            mParams.mSkus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            mParams.mType = type;
            return this;
        }

        /**
         * Builds without a type, where Play billing throws; the query then finds nothing.
         */
        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
