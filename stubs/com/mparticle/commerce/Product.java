/*
 * Stand-in for mParticle's commerce product (see com/mparticle/MParticle.java).
 */
package com.mparticle.commerce;

public class Product {

    public final String mName;
    public final String mSku;
    public final double mUnitPrice;

    private Product(String name, String sku, double unitPrice) {
        mName = name;
        mSku = sku;
        mUnitPrice = unitPrice;
    }

    @Override
    public String toString() {
        return mName + "/" + mSku + "@" + mUnitPrice;
    }

    public static class Builder {

        private final Product mProduct;

        public Builder(String name, String sku, double unitPrice) {
            mProduct = new Product(name, sku, unitPrice);
        }

        /**
         * Returns the same product on every call; mParticle builds a new one each time.
         */
        public Product build() {
            return mProduct;
        }
    }
}
