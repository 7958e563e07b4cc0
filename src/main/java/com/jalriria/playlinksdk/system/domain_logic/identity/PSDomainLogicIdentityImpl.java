/*
 * Returns a hard-coded version; the same literal appears in the MyVIP and Notifications
 * implementations, so each must change together.
 */
package com.jalriria.playlinksdk.system.domain_logic.identity;

/**
 * The Identity domain offers no calls yet; it reports its version only.
 */
public class PSDomainLogicIdentityImpl implements PSDomainLogicIdentity {

    @Override
    public String getVersion() {
        return "1.1.0.692";
    }
}
