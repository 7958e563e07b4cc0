/*
 * Lists the ad product kinds the controller routes listeners by.
 */
package com.ironsource.sdk.data;

public class Products {

    public enum ProductType {
        RewardedVideo,
        Interstitial,
        Banner,
        OfferWall,
        OfferWallCredits
    }
}
