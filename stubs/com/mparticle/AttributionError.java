/*
 * Stand-in for mParticle's attribution error (see MParticle.java).
 */
package com.mparticle;

public class AttributionError {

    public final int mServiceProviderId;
    public final String mMessage;

    public AttributionError(int serviceProviderId, String message) {
        mServiceProviderId = serviceProviderId;
        mMessage = message;
    }

    public int getServiceProviderId() {
        return mServiceProviderId;
    }

    public String getMessage() {
        return mMessage;
    }
}
