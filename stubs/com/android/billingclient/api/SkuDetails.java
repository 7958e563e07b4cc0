/*
 * Stand-in for Play billing's product details (see BillingClient.java).
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String mSku;
    private final String mType;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    /**
     * Filled from separate fields here, while Play billing's SkuDetails parses a JSON string.
     */
    SkuDetails(String sku, String type, String title, String description, String price, long priceAmountMicros,
               String priceCurrencyCode) {
        mSku = sku;
        mType = type;
        mTitle = title;
        mDescription = description;
        mPrice = price;
        mPriceAmountMicros = priceAmountMicros;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
