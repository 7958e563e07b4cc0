/*
 * Declares the contract of the content delivery platform module: activation with listeners, the
 * current user and its credentials, identity calls with callbacks, deep-link listening, forced
 * uploads, reset and attribution identifiers. Through the interfaces it extends, it also supplies
 * the event bus's storage user id and the public notifications API.
 */
package com.jalriria.playlinksdk.system.modules.contentdeliveryplatform;

import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.api.PSDomainAuthentication;
import com.jalriria.playlinksdk.api.PSDomainNotifications;
import com.jalriria.playlinksdk.configuration.PSActivationOptions;
import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.system.data.PSInternalCredentials;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus.PSEventBusServiceDelegate;
import com.jalriria.playlinksdk.system.user.PSCDPUser;

/**
 * The content delivery platform: activation, the current user and its identities, events, push
 * notifications, deep links and attribution.
 */
public interface PSModuleContentDeliveryPlatform extends PSEventBusServiceDelegate, PSDomainNotifications {

    String getVersion();

    /**
     * Takes the options plus two listeners, one for changes in activation state and one for
     * attribution results.
     */
    void activateWithOptionsAndStateListener(PSActivationOptions options,
                                             PlayLinkSDK.ActivationStateListener listener,
                                             PlayLinkSDK.AttributionListener attributionListener);

    boolean isActive();

    boolean isInitialized();

    PSCDPUser getCurrentUser();

    PSUserIdentityCredentials getUserCredentials();

    /**
     * Login, identity change and logout report through the authentication domain's callbacks
     * rather than through return values.
     */
    void loginWithUserCredential(PSInternalCredentials credentials, PSDomainAuthentication.LoginCallback loginCallback);

    void modifyUserIdentity(PSInternalCredentials credentials, PSDomainAuthentication.ModifyCallback callback);

    void logout(PSDomainAuthentication.LogoutCallback callback);

    void setDeeplinkResponseListener(PlayLinkSDK.DeeplinkResponseListener deeplinkResponseListener);

    void forceUploadIfPossible();

    void reset();

    String attributionNetworkID();

    String attributionDeviceIdentifier();
}
