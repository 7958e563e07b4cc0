/*
 * Stand-in for mParticle's user (see com/mparticle/MParticle.java). A user is logged in while it
 * holds an identity.
 */
package com.mparticle.identity;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MParticleUser {

    public final long mId;
    public final Map<MParticle.IdentityType, String> mUserIdentities = new EnumMap<>(MParticle.IdentityType.class);
    public final Map<String, Object> mUserAttributes = new ConcurrentHashMap<>();
    public final List<String> mUserTags = new ArrayList<>();

    MParticleUser(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public synchronized Map<MParticle.IdentityType, String> getUserIdentities() {
        return new EnumMap<>(mUserIdentities);
    }

    public synchronized boolean isLoggedIn() {
        return !mUserIdentities.isEmpty();
    }

    public void setUserAttribute(String key, Object value) {
        mUserAttributes.put(key, value);
    }

    public Map<String, Object> getUserAttributes() {
        return mUserAttributes;
    }

    public void removeUserAttribute(String key) {
        mUserAttributes.remove(key);
    }

    public synchronized void setUserTag(String tag) {
        // Tags go to a list of their own here, while mParticle stores a tag as a user attribute
        // with no value.
        mUserTags.add(tag);
    }
}
