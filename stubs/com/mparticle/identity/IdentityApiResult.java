/*
 * Stand-in for mParticle's identity result (see com/mparticle/MParticle.java).
 */
package com.mparticle.identity;

public class IdentityApiResult {

    public final MParticleUser mUser;

    public IdentityApiResult(MParticleUser user) {
        mUser = user;
    }

    public MParticleUser getUser() {
        return mUser;
    }
}
