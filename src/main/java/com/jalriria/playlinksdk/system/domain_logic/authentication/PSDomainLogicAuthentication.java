package com.jalriria.playlinksdk.system.domain_logic.authentication;

import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.api.PSDomainAuthentication;
import com.jalriria.playlinksdk.configuration.PSActivationOptions;
import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

/**
 * Joins the internal domain logic contract with the public authentication API, and adds activation
 * with state and attribution listeners and access to the user's credentials.
 */
public interface PSDomainLogicAuthentication extends PSDomainLogic, PSDomainAuthentication
{
    // region - Getters/Setters
    boolean wasInitialized();

    // region - Activation
    /**
     *
     * @param activationOptions - options to customize your activation (may be null)
     * @param activationListener - activation completion handler
     * @param attributionListener - attribution listener
     */
    void activateWithOptionsAndStateListener(
            PSActivationOptions activationOptions,
            PlayLinkSDK.ActivationStateListener activationListener,
            PlayLinkSDK.AttributionListener attributionListener);

    /**
     * Returns the user identity credentials
     *
     * @return - the user identity credentials
     */
    PSUserIdentityCredentials getUserCredentials();

    // endregion

}
