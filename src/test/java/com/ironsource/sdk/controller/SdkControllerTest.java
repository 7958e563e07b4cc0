/*
 * Robolectric tests of how SdkController routes product init failures. Each ad type goes to its
 * own listener, and the two offerwall kinds go to the two methods of the offerwall listener. A
 * failure with no info, no id or no listener reaches nobody. Every listener appends one formatted
 * line to heard, so the tests compare the exact sequence of lines.
 */
package com.ironsource.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.sdk.data.ProductInfo;
import com.ironsource.sdk.data.Products.ProductType;
import com.ironsource.sdk.listeners.OnOfferWallListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkControllerTest {

    /**
     * JUnit builds a new instance for each test, so heard starts empty and the controller is fresh
     * every time.
     */
    private final List<String> heard = new ArrayList<>();
    private final SdkController controller = new SdkController();

    @Before
    public void listen() {
        // Each line is the listener's prefix followed by the type, the id and the message, which
        // is the form the assertions spell out.
        controller.setRewardedVideoListener((type, id, message) -> heard.add("rewarded " + type + " " + id + " " + message));
        controller.setInterstitialListener((type, id, message) -> heard.add("interstitial " + type + " " + id + " " + message));
        controller.setOfferwallListener(new OnOfferWallListener() {
            @Override
            public void onOfferwallInitFail(String description) {
                heard.add("offerwall " + description);
            }

            @Override
            public void onGetOWCreditsFailed(String description) {
                heard.add("credits " + description);
            }
        });
    }

    private void fail(ProductType type, ProductInfo info, String message) {
        controller.onProductInitFailed(type, info, message);
        // Idling the main looper runs any work posted to it before the assertions read heard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adProductFailureReachesItsTypesListener() {
        fail(ProductType.RewardedVideo, new ProductInfo("rv-1"), "no fill");
        fail(ProductType.Interstitial, new ProductInfo("is-1"), "timeout");
        assertEquals(Arrays.asList("rewarded RewardedVideo rv-1 no fill", "interstitial Interstitial is-1 timeout"), heard);
    }

    @Test
    public void failureWithoutInfoOrIdReachesNobody() {
        // A null ProductInfo and one with an empty id are both dropped before reaching any
        // listener.
        fail(ProductType.RewardedVideo, null, "no info");
        fail(ProductType.Interstitial, new ProductInfo(""), "no id");
        assertTrue(heard.isEmpty());
    }

    @Test
    public void failureWithoutAListenerIsOnlyLogged() {
        // Clearing the log first makes entry 0 under the tag the record of this failure.
        ShadowLog.clear();
        // No banner listener is set, so this failure only reaches the log.
        fail(ProductType.Banner, new ProductInfo("bn-1"), "no banner");
        assertTrue(heard.isEmpty());
        assertTrue(ShadowLog.getLogsForTag(SdkController.TAG).get(0).msg.contains("no banner"));
    }

    @Test
    public void offerwallFailuresReachTheOfferwallListener() {
        // Offerwall failures need no ProductInfo: null still reaches the listener, unlike ad
        // products.
        fail(ProductType.OfferWall, null, "offerwall down");
        fail(ProductType.OfferWallCredits, null, "credits down");
        assertEquals(Arrays.asList("offerwall offerwall down", "credits credits down"), heard);
    }
}
