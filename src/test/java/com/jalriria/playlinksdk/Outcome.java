package com.jalriria.playlinksdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Catches what one of the Unity proxy's JSON callbacks was told.
 */
public class Outcome implements PlayLinkUnityProxyAuthentication.JSONLoginCallback,
        PlayLinkUnityProxyAuthentication.JSONLogoutCallback, PlayLinkUnityProxyAuthentication.JSONMergeCallback,
        PlayLinkUnityProxyAuthentication.JSONModifyCallback, PlayLinkUnityProxyCoupon.RedeemCouponCallback {

    public volatile String success;
    public volatile String failure;

    public boolean done() {
        return success != null || failure != null;
    }

    @Override
    public void onJSONSuccess(String jsonResponse) {
        success = jsonResponse;
    }

    @Override
    public void onJSONSuccess() {
        success = "";
    }

    @Override
    public void onJSONFailure(String jsonError) {
        failure = jsonError;
    }

    @Override
    public void OnSuccess(String jsonString) {
        success = jsonString;
    }

    @Override
    public void OnFailure(String jsonString) {
        failure = jsonString;
    }

    /** Waits for the outcome and gives it: the success JSON, or "failure: " and the error JSON. */
    public String await() {
        SdkTestSupport.await(this::done);
        return success != null ? success : "failure: " + failure;
    }

    /** The code of the error JSON in what await gave for a failure. */
    public static int failureCode(String awaited) throws JSONException {
        return new JSONObject(awaited.substring("failure: ".length())).getInt("code");
    }
}
