/*
 * Declares push registration by token, with or without a sender id, deregistration, and two hooks
 * that take the Intent of a received or a presented notification.
 */
package com.jalriria.playlinksdk.api;

import android.content.Intent;

/**
 * Push notification registration and tracking.
 */
public interface PSDomainNotifications {

    void activatePushNotifications(String token);

    void activatePushNotifications(String senderID, String token);

    void deactivatePushNotifications();

    void notificationReceived(Intent registeredIntent);

    void notificationPresented(Intent presentedIntent);
}
