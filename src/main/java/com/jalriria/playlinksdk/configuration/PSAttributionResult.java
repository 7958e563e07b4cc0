/*
 * The result of one kit's attribution: the kit id, the link and its parameters, each set once in
 * the constructor. The references are final, but the JSONObject is the caller's own object and can
 * still be changed by anyone holding it.
 */
package com.jalriria.playlinksdk.configuration;

import org.json.JSONObject;

public class PSAttributionResult {

    public final String mKitId;
    public final String mLink;
    public final JSONObject mParameters;

    public PSAttributionResult(String kitId, String link, JSONObject parameters) {
        mKitId = kitId;
        mLink = link;
        mParameters = parameters;
    }

    public String getKitId() {
        return mKitId;
    }

    public String getLink() {
        return mLink;
    }

    public JSONObject getParameters() {
        return mParameters;
    }
}
