/*
 * Declares two reads for attribution: a network id and a device identifier, both strings.
 */
package com.jalriria.playlinksdk.api;

public interface PSDomainAttribution {

    String attributionNetworkID();

    String attributionDeviceIdentifier();
}
