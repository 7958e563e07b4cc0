/*
 * Implements purchase tracking with methods that ignore their arguments, so store views, purchase
 * attempts and both complete overloads record nothing.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainECommerce;

public class StubECommerce implements PSDomainECommerce {

    @Override
    public void storeView(String packSize) {
        // Do nothing
    }

    @Override
    public void attempt(String currencyType, String packSize, String packSku, double packPrice) {
        // Do nothing
    }

    @Override
    public void complete(String currencyType, String packSize, String packSku, double packPrice, Long vcGiven, Double roundedPurchaseAmount) {
        // Do nothing
    }

    /**
     * Behaves like the other overload; the extra transactionId is ignored along with the rest.
     */
    @Override
    public void complete(String transactionId, String currencyType, String packSize, String packSku, double packPrice, Long vcGiven, Double roundedPurchaseAmount) {
        // Do nothing
    }

}
