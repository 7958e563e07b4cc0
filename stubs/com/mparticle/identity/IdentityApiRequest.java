/*
 * Stand-in for mParticle's identity request (see com/mparticle/MParticle.java).
 */
package com.mparticle.identity;

import com.mparticle.MParticle;

import java.util.LinkedHashMap;
import java.util.Map;

public class IdentityApiRequest {

    /** A null value asks to remove that identity. */
    public final Map<MParticle.IdentityType, String> mUserIdentities = new LinkedHashMap<>();

    public static Builder withEmptyUser() {
        return new Builder();
    }

    public static class Builder {

        private final IdentityApiRequest mRequest = new IdentityApiRequest();

        public Builder userIdentity(MParticle.IdentityType type, String value) {
            mRequest.mUserIdentities.put(type, value);
            return this;
        }

        public IdentityApiRequest build() {
            // Returns the builder's own request rather than a new one as mParticle does, so later
            // userIdentity calls change a request already built.
            return mRequest;
        }
    }
}
