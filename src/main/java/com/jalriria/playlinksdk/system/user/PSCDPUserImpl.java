/*
 * Adapts an mParticle user to PSCDPUser by forwarding each call to the wrapped MParticleUser in
 * mUser. Only isAnonymous adds logic of its own: it decides from which identity types the user
 * holds.
 */
package com.jalriria.playlinksdk.system.user;

import com.mparticle.MParticle;
import com.mparticle.identity.MParticleUser;

import java.util.Map;

/**
 * An mParticle user. It is anonymous while it holds no Facebook, Google, Apple or Jalriria
 * identity.
 */
public class PSCDPUserImpl implements PSCDPUser {

    /**
     * Public and final, so it is set once in the constructor and callers can also reach the
     * mParticle user directly.
     */
    public final MParticleUser mUser;

    public PSCDPUserImpl(MParticleUser user) {
        mUser = user;
    }

    @Override
    public long getUserId() {
        return mUser.getId();
    }

    @Override
    public boolean isLoggedIn() {
        return mUser.isLoggedIn();
    }

    @Override
    public boolean isAnonymous() {
        // Any other identity type, such as an email alone, leaves the user anonymous, and an empty
        // identity map gives true.
        Map<MParticle.IdentityType, String> identities = mUser.getUserIdentities();
        // Apple ids travel as Other and Jalriria ids as CustomerId.
        return !(identities.containsKey(MParticle.IdentityType.Facebook)
                || identities.containsKey(MParticle.IdentityType.Google)
                || identities.containsKey(MParticle.IdentityType.Other)
                || identities.containsKey(MParticle.IdentityType.CustomerId));
    }

    @Override
    public void setUserAttribute(String key, Object value) {
        mUser.setUserAttribute(key, value);
    }

    @Override
    public Object getUserAttribute(String key) {
        // Reads from the user's attribute map, so a key that was never set gives null.
        return mUser.getUserAttributes().get(key);
    }

    @Override
    public void removeUserAttribute(String key) {
        mUser.removeUserAttribute(key);
    }

    @Override
    public void setUserTag(String tag) {
        mUser.setUserTag(tag);
    }
}
