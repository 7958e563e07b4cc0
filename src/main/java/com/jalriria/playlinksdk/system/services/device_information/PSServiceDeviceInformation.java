package com.jalriria.playlinksdk.system.services.device_information;

import com.jalriria.playlinksdk.system.services.PSService;

/**
 * Definition of the Device public interface.
 */
public interface PSServiceDeviceInformation extends PSService {

    /**
     * Retrieve the device model and product.
     */
    String getDeviceType();

    /**
     * Retrieve carrier associated with the application.
     */
    String getDeviceCarrier();

    /**
     * Retrieve country code associated with the device.
     * @return ISO 2-Letter Code.
     */
    String getDeviceCountryCode();

    /**
     * Retrieve the current unique identifier for the application.
     */
    String getIdentifierForVendor();

    /**
     * Check if advertising tracking is enabled.
     */
    boolean isAdvertisingTrackingEnabled();

    /**
     * Check if push notifications are enabled.
     */
    boolean isPushNotificationsEnabled();

    /**
     * Check if the device is an Amazon Fire device. The advertising-tracking check uses this to
     * decide whether to read the Fire OS settings.
     */
    boolean isRunningOnAmazonOS();
}
