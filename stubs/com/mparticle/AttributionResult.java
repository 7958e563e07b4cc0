/*
 * Stand-in for mParticle's attribution result (see MParticle.java).
 */
package com.mparticle;

import org.json.JSONObject;

public class AttributionResult {

    public final int mServiceProviderId;
    public final String mLink;
    public final JSONObject mParameters;

    public AttributionResult(int serviceProviderId, String link, JSONObject parameters) {
        mServiceProviderId = serviceProviderId;
        mLink = link;
        mParameters = parameters;
    }

    public int getServiceProviderId() {
        return mServiceProviderId;
    }

    public String getLink() {
        return mLink;
    }

    public JSONObject getParameters() {
        return mParameters;
    }
}
