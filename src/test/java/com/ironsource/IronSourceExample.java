/*
 * Runnable Robolectric example with two parts. First, an SdkController reports a rewarded-video
 * start failure to a listener that prints it. Then a RequestMatcher, built from a List type check
 * and the named predicate "notEmpty", is tried on an empty list and on a one-element list. The
 * matcher looks its predicate up in the Registry passed to test, so the predicate must be
 * registered first.
 */
package com.ironsource;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.adqualitysdk.sdk.bridge.Environment;
import com.ironsource.adqualitysdk.sdk.bridge.Executable;
import com.ironsource.adqualitysdk.sdk.bridge.Invocation;
import com.ironsource.adqualitysdk.sdk.bridge.Registry;
import com.ironsource.adqualitysdk.sdk.bridge.RequestMatcher;
import com.ironsource.sdk.controller.SdkController;
import com.ironsource.sdk.data.ProductInfo;
import com.ironsource.sdk.data.Products.ProductType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sets up a controller with listeners and reports a failed product, then builds and tests a
 * request matcher. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceExample {

    @Test
    public void reportAFailureAndMatchARequest() {
        SdkController controller = new SdkController();
        controller.setRewardedVideoListener((type, id, message) ->
                System.out.println("[app] " + type + " " + id + " failed to start: " + message));
        controller.onProductInitFailed(ProductType.RewardedVideo, new ProductInfo("rewarded-main"), "no network");
        // Idling the main looper runs any work posted to it, so the listener's line prints before
        // the matcher part begins.
        shadowOf(Looper.getMainLooper()).idle();

        Registry registry = new Registry();
        registry.register("notEmpty", (environment, reg, args) ->
                new Executable.Result(!((List<?>) ((Invocation) args.get(0)).getInstance()).isEmpty()));
        RequestMatcher matcher = new RequestMatcher.MatcherBuilder().subclassOf(List.class).withName("notEmpty").build();
        List<String> empty = new ArrayList<>();
        List<String> full = new ArrayList<>(Collections.singletonList("ad"));
        for (List<String> list : List.of(empty, full)) {
            Invocation invocation = new Invocation(new Invocation.Method(ArrayList.class), list);
            // Both lists pass the List type check through ArrayList, so the predicate decides: the
            // empty list prints false and [ad] prints true.
            System.out.println("[app] matcher on " + list + ": " + matcher.test(invocation, new Environment(), registry, List.of()));
        }
    }
}
