package com.jalriria.playlinksdk.system.domain_logic.attribution;

import com.jalriria.playlinksdk.system.modules.contentdeliveryplatform.PSModuleContentDeliveryPlatform;

/**
 * Passes attribution queries to the content delivery platform, and returns empty strings when no
 * platform is set.
 */
public class PSDomainLogicAttributionImpl implements PSDomainLogicAttribution
{
    // region - Variables
    public PSModuleContentDeliveryPlatform mContentDeliveryPlatform;

    // endregion

    // region - Initializations
    public PSDomainLogicAttributionImpl(PSModuleContentDeliveryPlatform contentDeliveryPlatform)
    {
        this.mContentDeliveryPlatform = contentDeliveryPlatform;
    }
    // endregion

    // region - Interface requirements
    @Override
    public String getVersion()
    {
        // The version is a fixed literal and is not read from any build setting.
        return "1.1.0.692";
    }

    // endregion

    // region - Getters/Setters
    public PSModuleContentDeliveryPlatform getContentDeliveryPlatform()
    {
        return this.mContentDeliveryPlatform;
    }

    // endregion

    // region - Attribution

    /**
     * attributionNetworkID retrieves the network id of the Content Delivery Platform
     *
     * @return unique network id for the Content Delivery Platform
     */
    @Override
    public String attributionNetworkID()
    {
        // method requires a content delivery platform
        PSModuleContentDeliveryPlatform contentDeliveryPlatform = this.getContentDeliveryPlatform();
        // The field is public and may be null. The null check and the call use the same local
        // reference.
        if (contentDeliveryPlatform != null)
            return contentDeliveryPlatform.attributionNetworkID();

        // return something that just doesn't throw a crash
        return "";
    }

    /**
     * attributionDeviceIdentifier retrieves the device attribution identifier
     *
     * @return Mobile Device Identifier
     */
    @Override
    public String attributionDeviceIdentifier()
    {
        // method requires a content delivery platform
        PSModuleContentDeliveryPlatform contentDeliveryPlatform = this.getContentDeliveryPlatform();
        // An empty string, not null, is returned, so callers cannot tell a missing platform from
        // an empty identifier.
        if (contentDeliveryPlatform != null)
            return contentDeliveryPlatform.attributionDeviceIdentifier();

        // return something that just doesn't throw a crash
        return "";
    }

    // endregion
}
