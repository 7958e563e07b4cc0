/*
 * Keeps one listener field per ad product type plus a public offerwall listener, all set by
 * callers, and getAdProductListener picks the field matching a type. onProductInitFailed does not
 * call a listener itself; it posts a ProductRunnable carrying this controller, the type, the
 * product info and the message to a Handler on the main looper, so the report runs later on the
 * main thread.
 */
package com.ironsource.sdk.controller;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.sdk.data.ProductInfo;
import com.ironsource.sdk.data.Products.ProductType;
import com.ironsource.sdk.listeners.OnOfferWallListener;
import com.ironsource.sdk.listeners.ads.ProductListener;

/**
 * Holds a listener per ad product type and the offerwall listener, and reports failed product
 * initializations to them on the main thread.
 */
public class SdkController {

    public static final String TAG = "SdkController";

    public OnOfferWallListener offerwallListener;
    private ProductListener rewardedVideoListener;
    private ProductListener interstitialListener;
    private ProductListener bannerListener;
    /**
     * Built with the main looper explicitly, so the controller can be constructed on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProductListener getAdProductListener(ProductType productType) {
        // A null type throws NullPointerException from the switch.
        switch (productType) {
            case RewardedVideo:
                return rewardedVideoListener;
            case Interstitial:
                return interstitialListener;
            case Banner:
                return bannerListener;
            default:
                // OfferWall and OfferWallCredits land here; their listener is the separate
                // offerwall field, not a ProductListener.
                return null;
        }
    }

    public void setRewardedVideoListener(ProductListener listener) {
        rewardedVideoListener = listener;
    }

    public void setInterstitialListener(ProductListener listener) {
        interstitialListener = listener;
    }

    public void setBannerListener(ProductListener listener) {
        bannerListener = listener;
    }

    public void setOfferwallListener(OnOfferWallListener listener) {
        offerwallListener = listener;
    }

    /**
     * Reports that a product failed to initialize, to the listener for its type.
     */
    public void onProductInitFailed(ProductType productType, ProductInfo productInfo, String message) {
        // Returns immediately; the work happens when the main thread runs the posted runnable.
        mainHandler.post(new ProductRunnable(this, productType, productInfo, message));
    }
}
