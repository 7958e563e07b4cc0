package com.jalriria.playlinksdk.api;

/**
 * Purchase events: store entered, purchase button clicked, then transaction completed.
 */
public interface PSDomainECommerce {

    /**
     * This method should be called when the user enters the in-app store
     * @param packSize the pack size of the product
     */
    void storeView(String packSize);

    /**
     * This method should be called when the user clicks the purchase button
     * @param currencyType the currency type
     * @param packSize the pack size of the product
     * @param packSku the sku id of the product
     */
    void attempt(String currencyType, String packSize, String packSku, double packPrice);

    /**
     * This method should be called when the user completes a transaction
     * @param currencyType the currency type
     * @param packSize the pack size of the product
     * @param packSku the sku id of the product
     * @param vcGiven virtual currency amount given
     */
    void complete(String currencyType,
                  String packSize,
                  String packSku,
                  double packPrice,
                  Long vcGiven,
                  Double roundedPurchaseAmount);

    /**
     * This method should be called when the user completes a transaction
     * @param currencyType the currency type
     * @param packSize the pack size of the product
     * @param packSku the sku id of the product
     * @param vcGiven virtual currency amount given
     */
    void complete(String transactionId,
                  String currencyType,
                  String packSize,
                  String packSku,
                  double packPrice,
                  Long vcGiven,
                  Double roundedPurchaseAmount);

}
