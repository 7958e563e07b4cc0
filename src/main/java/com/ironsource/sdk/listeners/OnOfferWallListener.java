/*
 * Declares the offerwall's two failure callbacks, each given a text description.
 */
package com.ironsource.sdk.listeners;

/**
 * Hears about the offerwall and its credits.
 */
public interface OnOfferWallListener {

    void onOfferwallInitFail(String description);

    void onGetOWCreditsFailed(String description);
}
