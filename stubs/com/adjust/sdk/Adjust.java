/*
 * Stand-in for the Adjust attribution service, which cannot be had here. A link the app is opened
 * with is attributed to its "network" parameter, handed to the Adjust kit's deep link listener and
 * reported to mParticle's attribution listener, on the main looper, once mParticle has started.
 */
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import com.mparticle.AttributionResult;
import com.mparticle.MParticle;
import com.mparticle.kits.AdjustKit;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Adjust {

    /** The kit id mParticle gives Adjust. */
    public static final int KIT_ID = 68;

    private static final String ADID = UUID.randomUUID().toString().replace("-", "");
    private static volatile AdjustAttribution sAttribution;
    private static volatile Uri sPendingLink;
    public static final Map<String, String> sessionCallbackParameters = new ConcurrentHashMap<>();

    public static void appWillOpenUrl(Uri url, Context context) {
        sAttribution = new AdjustAttribution(url.getQueryParameter("network"));
        if (MParticle.getInstance() == null) {
            sPendingLink = url;
        } else {
            deliver(url);
        }
    }

    /**
     * mParticle started its kits: a link that arrived before is handed on now.
     */
    public static void onKitStarted() {
        Uri link = sPendingLink;
        sPendingLink = null;
        if (link != null) {
            deliver(link);
        }
    }

    private static void deliver(Uri url) {
        MParticle.postToMainLooper(() -> {
            OnDeeplinkResponseListener listener = AdjustKit.deeplinkResponseListenerProxy;
            if (listener != null) {
                listener.launchReceivedDeeplink(url);
            }
            MParticle instance = MParticle.getInstance();
            if (instance != null && instance.getOptions().mAttributionListener != null) {
                Map<String, String> query = new HashMap<>();
                for (String name : url.getQueryParameterNames()) {
                    query.put(name, url.getQueryParameter(name));
                }
                JSONObject parameters = new JSONObject(query);
                instance.getOptions().mAttributionListener.onResult(new AttributionResult(KIT_ID, url.toString(), parameters));
            }
        });
    }

    public static AdjustAttribution getAttribution() {
        return sAttribution;
    }

    /**
     * Returns one random id made when the class loads, kept for the whole process, where the
     * Adjust SDK returns null until its servers have assigned an id.
     */
    public static String getAdid() {
        return ADID;
    }

    /**
     * Parameters only sit in this map; no session ever sends them.
     */
    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }
}
