/*
 * Declares one failure callback for a product of any type, naming its type, id and message.
 */
package com.ironsource.sdk.listeners.ads;

import com.ironsource.sdk.data.Products.ProductType;

/**
 * Hears about an ad product of one type.
 */
public interface ProductListener {

    void onAdProductInitFailed(ProductType productType, String productId, String message);
}
