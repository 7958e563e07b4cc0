/*
 * Implements the attribution interface by calling PlayLinkSDK.attribution() on each query, so
 * every answer comes from whatever object that returns at that moment.
 */
package com.jalriria.playlinksdk;

import com.jalriria.playlinksdk.api.PSDomainAttribution;

/**
 * Forwards attribution queries unchanged to the SDK's attribution domain.
 */
public class PlayLinkUnityProxyAttribution implements PSDomainAttribution {

    @Override
    public String attributionNetworkID() { return PlayLinkSDK.attribution().attributionNetworkID(); }
    @Override
    public String attributionDeviceIdentifier() { return PlayLinkSDK.attribution().attributionDeviceIdentifier(); }

}
