/*
 * Implements Adjust's deep-link response listener. The delegate owns the stored payload and the
 * initialization state, the event bus gets a copy of each link with no limitation, and this class
 * only decides the order of those steps.
 */
package com.jalriria.playlinksdk.system.modules.contentdeliveryplatform;

import android.net.Uri;

import com.adjust.sdk.OnDeeplinkResponseListener;
import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.system.events.PSDeepLinkEvent;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;

import java.util.Date;
import java.util.HashMap;

/**
 * Receives the deep links the attribution kits open the app with: the link's query is stored,
 * published as a PSDeepLinkEvent, and handed to the app's callback once the SDK is initialized.
 */
public class PSModuleContentDeliveryPlatformDeepLinkHandler implements OnDeeplinkResponseListener {

    public static final String EVENT_DEEP_LINK = "SDK Deep_link";

    public PlayLinkSDK.DeeplinkResponseListener mCallback;
    public final PSServiceEventBus mEventBus;
    public final Delegate mDelegate;

    public PSModuleContentDeliveryPlatformDeepLinkHandler(PlayLinkSDK.DeeplinkResponseListener callback,
                                                          PSServiceEventBus eventBus, Delegate delegate) {
        mCallback = callback;
        mEventBus = eventBus;
        mDelegate = delegate;
    }

    public PlayLinkSDK.DeeplinkResponseListener getCallback() {
        return mCallback;
    }

    public void setCallback(PlayLinkSDK.DeeplinkResponseListener callback) {
        mCallback = callback;
    }

    /**
     * @return false: the SDK hands the link to the app itself
     */
    @Override
    public boolean launchReceivedDeeplink(Uri deeplink) {
        HashMap<String, String> payload = new HashMap<>();
        // A name repeated in the query keeps only its first value, because getQueryParameter
        // returns the first one; the query a=1&a=2&b=3 gives the payload {a=1, b=3}. An opaque
        // URI, one with no hierarchical part, makes getQueryParameterNames throw.
        for (String name : deeplink.getQueryParameterNames()) {
            payload.put(name, deeplink.getQueryParameter(name));
        }
        // The payload is stored before publishing, so it is held even when the delegate is not yet
        // initialized and the trigger below is skipped.
        mDelegate.storeDeepLinkPayload(payload);
        PSDeepLinkEvent event = new PSDeepLinkEvent(EVENT_DEEP_LINK, new Date(), payload);
        // Uses a null parameter and the three-argument overload, which means the NONE limitation.
        mEventBus.publishEvent(event.getName(), null, event);
        if (mDelegate.isInitialized()) {
            mDelegate.triggerStoredDeepLinkCallback();
        }
        return false;
    }

    public interface Delegate {
        void storeDeepLinkPayload(HashMap<String, String> payload);

        HashMap<String, String> getDeepLinkPayload();

        void clearDeepLinkPayload();

        void triggerStoredDeepLinkCallback();

        boolean isInitialized();
    }
}
