package com.jalriria.playlinksdk.api;

import java.util.HashMap;

/**
 * Gameplay events. Amounts typed as boxed Double or Long may be passed as null, but primitive ones
 * may not.
 */
public interface PSDomainGaming {

    /**
     * This method should be called each time a user enters from a push, email or on-site banner
     * @param id of the promotion
     */
    void startup(String id);

    /**
     * This method should be called when the user reaches a predetermined level
     * @param levelNumber is the level number for a particular user
     */
    void levelUp(long levelNumber);

    /**
     * This method should be called when the user starts a game of chance or bonus game
     * @param gameName identifies the name of the game
     * @param gameType identifies the play type of the game i.e. bonusGame
     */
    void play(String gameName, String gameType);

    /**
     * This method should be called when the user wins coins
     * @param gameName identifies the name of the game
     * @param coinsAmount coins won
     */
    void won(String gameName, Double coinsAmount);

    /**
     * This method should be called when the user has no coins balance
     * @param currencyType identifies the currency type
     * @param gameName identifies the name of the game
     */
    void noBalance(String currencyType, String gameName);

    /**
     * This method should be called when the user achieves a predetermined milestone
     * @param milestoneName identifies the game milestone
     * @param categoryName identifies the category of the game milestone
     */
    void milestoneComplete(String milestoneName, String categoryName);

    /**
     * This method should be called when the user achieves a predetermined milestone
     * @param milestoneName identifies the game milestone
     * @param categoryName identifies the category of the game milestone
     * @param incentiveValue value of incentive given
     * @param incentiveQuantity quantity of incentive given
     */
    void milestoneComplete(String milestoneName, String categoryName, Long incentiveValue, Long incentiveQuantity);

    /**
     * This method should be called when the user collects a time reward
     * @param currencyAmount amount of currency collected
     * @param lpAmount amount of LP collected
     */
    void collectTimeReward(double currencyAmount, Double lpAmount);

    /**
     * This method should be called when the user collects a daily bonus
     * @param currencyAmount amount of currency collected
     * @param lpAmount amount of LP collected
     */
    void collectDailyBonus(double currencyAmount, Double lpAmount);

    /**
     * Custom event. The parameter is typed as HashMap, so a different Map implementation must be
     * copied into one first.
     */
    void logEvent(String eventName, HashMap<String, String> attributes);

    /**
     * This method should be called when the user finishes a guide game
     */
    void finishedGuide();

}
