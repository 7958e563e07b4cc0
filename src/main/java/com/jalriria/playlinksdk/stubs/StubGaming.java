/*
 * Implements the gaming event interface with empty methods, so startup, level, play, win,
 * no-balance, milestone, reward, custom and guide events are all accepted and dropped without any
 * effect on later calls.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainGaming;

import java.util.HashMap;

public class StubGaming implements PSDomainGaming {

    @Override
    public void startup(String id) {

    }

    @Override
    public void levelUp(long levelNumber) {

    }

    @Override
    public void play(String gameName, String gameType) {

    }

    @Override
    public void won(String gameName, Double coinsAmount) {

    }

    @Override
    public void noBalance(String currencyType, String gameName) {

    }

    @Override
    public void milestoneComplete(String milestoneName, String categoryName) {

    }

    /**
     * The incentive value and quantity are boxed and may be null; both are ignored, as in the
     * two-argument overload.
     */
    @Override
    public void milestoneComplete(String milestoneName, String categoryName, Long incentiveValue, Long incentiveQuantity) {

    }

    @Override
    public void collectTimeReward(double currencyAmount, Double lpAmount) {

    }

    @Override
    public void collectDailyBonus(double currencyAmount, Double lpAmount) {

    }

    /**
     * The attribute map is never read, so it is neither copied nor changed.
     */
    @Override
    public void logEvent(String eventName, HashMap<String, String> attributes) {

    }

    @Override
    public void finishedGuide() {

    }

}
