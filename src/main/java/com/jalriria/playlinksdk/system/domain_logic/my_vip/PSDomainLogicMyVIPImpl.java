/*
 * Returns the same hard-coded version string as the other domain implementations here.
 */
package com.jalriria.playlinksdk.system.domain_logic.my_vip;

/**
 * The MyVIP domain offers no calls yet; it reports its version only.
 */
public class PSDomainLogicMyVIPImpl implements PSDomainLogicMyVIP {

    @Override
    public String getVersion() {
        return "1.1.0.692";
    }
}
