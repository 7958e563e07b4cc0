/*
 * Implements the gaming interface by passing each method's arguments unchanged to the object
 * PlayLinkSDK.game() returns, fetched anew on every call. Nothing is cached, validated or
 * converted here, so null boxed arguments such as coinsAmount or lpAmount reach the domain as null
 * and their handling is left to it.
 */
package com.jalriria.playlinksdk;

import com.jalriria.playlinksdk.api.PSDomainGaming;

import java.util.HashMap;

/**
 * Forwards gaming calls unchanged to the SDK's gaming domain.
 */
public class PlayLinkUnityProxyGaming implements PSDomainGaming {

    @Override
    public void startup(String id) { PlayLinkSDK.game().startup(id); }
    @Override
    public void levelUp(long levelNumber) { PlayLinkSDK.game().levelUp(levelNumber); }
    @Override
    public void play(String gameName, String gameType) { PlayLinkSDK.game().play(gameName, gameType); }
    @Override
    public void won(String gameName, Double coinsAmount) { PlayLinkSDK.game().won(gameName, coinsAmount); }
    @Override
    public void noBalance(String currencyType, String gameName) { PlayLinkSDK.game().noBalance(currencyType, gameName); }
    @Override
    public void milestoneComplete(String milestoneName, String categoryName) { PlayLinkSDK.game().milestoneComplete(milestoneName, categoryName); }
    /**
     * Forwards to the matching four-argument overload; either Long incentive may be null.
     */
    @Override
    public void milestoneComplete(String milestoneName, String categoryName, Long incentiveValue, Long incentiveQuantity) {
        PlayLinkSDK.game().milestoneComplete(milestoneName, categoryName, incentiveValue, incentiveQuantity);
    }
    /**
     * currencyAmount is a primitive and cannot be null, while lpAmount is boxed and can.
     */
    @Override
    public void collectTimeReward(double currencyAmount, Double lpAmount) { PlayLinkSDK.game().collectTimeReward(currencyAmount, lpAmount); }
    @Override
    public void collectDailyBonus(double currencyAmount, Double lpAmount) { PlayLinkSDK.game().collectDailyBonus(currencyAmount, lpAmount); }
    /**
     * The attributes map is passed by reference, not copied.
     */
    @Override
    public void logEvent(String eventName, HashMap<String, String> attributes) { PlayLinkSDK.game().logEvent(eventName, attributes); }
    @Override
    public void finishedGuide() { PlayLinkSDK.game().finishedGuide(); }

}
