/*
 * Runs a product-initialization failure report, captured at construction, through the controller's
 * matching listener. Rewarded video, interstitial and banner failures go to the ad product
 * listener along with the product id, while offerwall and offerwall-credits failures go to the
 * controller's offerwall listener; any other type does nothing.
 */
package com.ironsource.sdk.controller;

import android.text.TextUtils;
import android.util.Log;

import com.ironsource.sdk.data.ProductInfo;
import com.ironsource.sdk.data.Products.ProductType;
import com.ironsource.sdk.listeners.ads.ProductListener;

/**
 * Reports a failed product initialization to the listener that matches the product type.
 */
final class ProductRunnable implements Runnable {
    private SdkController controller;
    private ProductType productType;
    private ProductInfo productInfo;
    private String message;

    ProductRunnable(SdkController sdkController, ProductType productType, ProductInfo productInfo, String message) {
        controller = sdkController;
        this.productType = productType;
        this.productInfo = productInfo;
        this.message = message;
    }

    @Override
    public final void run() {
        if (ProductType.RewardedVideo == this.productType
                || ProductType.Interstitial == this.productType
                || ProductType.Banner == this.productType) {
            // Ad failures without product info or an id are dropped before logging, since the
            // callback needs the id.
            if (this.productInfo == null || TextUtils.isEmpty(this.productInfo.id)) {
                return;
            }
            ProductListener listener = controller.getAdProductListener(this.productType);
            Log.d(SdkController.TAG, "onAdProductInitFailed (message:" + this.message + ")(" + this.productType + ")");
            // The failure is still logged when no listener is registered for this type.
            if (listener != null) {
                listener.onAdProductInitFailed(this.productType, this.productInfo.id, this.message);
            }
        } else if (ProductType.OfferWall == this.productType
                || ProductType.OfferWallCredits == this.productType) {
            if (ProductType.OfferWall == this.productType) {
                controller.offerwallListener.onOfferwallInitFail(this.message);
            } else if (ProductType.OfferWallCredits == this.productType) {
                // Credits failures are reported as a failed credits fetch, not an init failure.
                controller.offerwallListener.onGetOWCreditsFailed(this.message);
            }
        }
    }
}
