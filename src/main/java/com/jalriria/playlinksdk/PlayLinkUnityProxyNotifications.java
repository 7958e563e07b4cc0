/*
 * Implements the notifications interface by passing each call and its arguments to the object
 * PlayLinkSDK.notifications() returns at call time.
 */
package com.jalriria.playlinksdk;

import android.content.Intent;

import com.jalriria.playlinksdk.api.PSDomainNotifications;

/**
 * Forwards push notification calls unchanged to the SDK's notifications domain.
 */
public class PlayLinkUnityProxyNotifications implements PSDomainNotifications {

    @Override
    public void activatePushNotifications(String token) { PlayLinkSDK.notifications().activatePushNotifications(token); }
    /**
     * Goes to the matching two-argument overload, so token-only and sender-plus-token registration
     * stay distinct.
     */
    @Override
    public void activatePushNotifications(String senderID, String token) { PlayLinkSDK.notifications().activatePushNotifications(senderID, token); }
    @Override
    public void deactivatePushNotifications() { PlayLinkSDK.notifications().deactivatePushNotifications(); }
    /**
     * Both intent methods hand over the intent as given.
     */
    @Override
    public void notificationReceived(Intent registeredIntent) { PlayLinkSDK.notifications().notificationReceived(registeredIntent); }
    @Override
    public void notificationPresented(Intent presentedIntent) { PlayLinkSDK.notifications().notificationPresented(presentedIntent); }

}
