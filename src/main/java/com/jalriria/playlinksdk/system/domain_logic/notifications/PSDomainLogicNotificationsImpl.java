/*
 * Each call passes straight to the CDP module with the same arguments. No checks, state or
 * threading are added here, so null tokens or intents reach the module unchanged.
 */
package com.jalriria.playlinksdk.system.domain_logic.notifications;

import android.content.Intent;

import com.jalriria.playlinksdk.system.modules.contentdeliveryplatform.PSModuleContentDeliveryPlatform;

/**
 * Forwards push notification calls to the content delivery platform.
 */
public class PSDomainLogicNotificationsImpl implements PSDomainLogicNotifications {

    /**
     * The only collaborator, set once in the constructor.
     */
    public final PSModuleContentDeliveryPlatform mContentDeliveryPlatform;

    public PSDomainLogicNotificationsImpl(PSModuleContentDeliveryPlatform contentDeliveryPlatform) {
        mContentDeliveryPlatform = contentDeliveryPlatform;
    }

    @Override
    public void activatePushNotifications(String token) {
        mContentDeliveryPlatform.activatePushNotifications(token);
    }

    /**
     * Variant that also passes a sender id, where the one-argument form passes only the token.
     */
    @Override
    public void activatePushNotifications(String senderID, String token) {
        mContentDeliveryPlatform.activatePushNotifications(senderID, token);
    }

    @Override
    public void deactivatePushNotifications() {
        mContentDeliveryPlatform.deactivatePushNotifications();
    }

    /**
     * Intents are passed on as received, and this class does not read their extras.
     */
    @Override
    public void notificationReceived(Intent registeredIntent) {
        mContentDeliveryPlatform.notificationReceived(registeredIntent);
    }

    @Override
    public void notificationPresented(Intent presentedIntent) {
        mContentDeliveryPlatform.notificationPresented(presentedIntent);
    }

    /**
     * Returns the same hard-coded version as the Identity and MyVIP implementations.
     */
    @Override
    public String getVersion() {
        return "1.1.0.692";
    }
}
