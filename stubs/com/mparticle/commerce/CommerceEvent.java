/*
 * Stand-in for mParticle's commerce event (see com/mparticle/MParticle.java).
 */
package com.mparticle.commerce;

import com.mparticle.BaseEvent;

public class CommerceEvent extends BaseEvent {

    public final String mProductAction;
    public final Product mProduct;
    public TransactionAttributes mTransactionAttributes;
    public String mCurrency;

    private CommerceEvent(String productAction, Product product) {
        mProductAction = productAction;
        mProduct = product;
    }

    @Override
    public String toString() {
        return "Commerce " + mProductAction + " " + mProduct + " " + mCurrency
                + (mTransactionAttributes != null ? " transaction " + mTransactionAttributes.mId : "");
    }

    public static class Builder {

        private final CommerceEvent mEvent;

        public Builder(String productAction, Product product) {
            mEvent = new CommerceEvent(productAction, product);
        }

        public Builder transactionAttributes(TransactionAttributes attributes) {
            mEvent.mTransactionAttributes = attributes;
            return this;
        }

        public Builder currency(String currency) {
            mEvent.mCurrency = currency;
            return this;
        }

        /**
         * Returns this builder's single event, so a later currency or transactionAttributes call
         * changes it; mParticle builds a new event each call.
         */
        public CommerceEvent build() {
            return mEvent;
        }
    }
}
