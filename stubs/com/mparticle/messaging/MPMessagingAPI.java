/*
 * Stand-in for mParticle's messaging API (see MParticle.java): keeps the push token it was given.
 */
package com.mparticle.messaging;

public class MPMessagingAPI {

    public String mPushToken;
    public boolean mPushEnabled;

    public synchronized void enablePushNotifications(String token) {
        // Keeps the argument as the token, while mParticle's method takes a sender id and gets the
        // token itself.
        mPushToken = token;
        mPushEnabled = true;
    }

    public synchronized void disablePushNotifications() {
        mPushEnabled = false;
    }
}
