/*
 * Implements the rewards domain with no behaviour beyond handing back a fixed version string.
 */
package com.jalriria.playlinksdk.system.domain_logic.rewards;

/**
 * The Rewards domain offers no calls yet; it reports its version only.
 */
public class PSDomainLogicRewardsImpl implements PSDomainLogicRewards {

    @Override
    public String getVersion() {
        return "1.1.0.692";
    }
}
