/*
 * Pairs a deep-link event with a string map payload that is fixed at construction.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.Date;
import java.util.HashMap;

/**
 * A deep link that opened the app; the payload is the link's query parameters.
 */
public class PSDeepLinkEvent extends PSEvent {

    public final HashMap<String, String> mNotificationPayload;

    public PSDeepLinkEvent(String name, Date date, HashMap<String, String> notificationPayload) {
        super(name, date);
        // The map is kept by reference, not copied, so later changes made by the caller show
        // through getNotificationPayload.
        mNotificationPayload = notificationPayload;
    }

    public HashMap<String, String> getNotificationPayload() {
        return mNotificationPayload;
    }
}
