/*
 * Static facade that hands almost every call to one shared manager object, sManager, which is
 * taken from PSPlaylinkManager.getInstance() when the class loads. The getters, the domain
 * accessors and the lifecycle methods are one-line delegations, so they all read and change the
 * same manager state. Activation is the one method with logic of its own. It rejects null options
 * by reporting an error through the state listener; otherwise it stores the installation listener
 * on the manager, then passes the other listeners to the manager's activation. The four nested
 * interfaces are the callback contracts that callers implement.
 */
package com.jalriria.playlinksdk;

import android.util.Log;

import com.jalriria.playlinksdk.api.PSDomainAdvertisement;
import com.jalriria.playlinksdk.api.PSDomainAttribution;
import com.jalriria.playlinksdk.api.PSDomainAuthentication;
import com.jalriria.playlinksdk.api.PSDomainCoupon;
import com.jalriria.playlinksdk.api.PSDomainCustomer;
import com.jalriria.playlinksdk.api.PSDomainCustomerSupport;
import com.jalriria.playlinksdk.api.PSDomainECommerce;
import com.jalriria.playlinksdk.api.PSDomainGaming;
import com.jalriria.playlinksdk.api.PSDomainIdentity;
import com.jalriria.playlinksdk.api.PSDomainMyVIP;
import com.jalriria.playlinksdk.api.PSDomainNotifications;
import com.jalriria.playlinksdk.api.PSDomainPayments;
import com.jalriria.playlinksdk.api.PSDomainRewards;
import com.jalriria.playlinksdk.configuration.PSActivationOptions;
import com.jalriria.playlinksdk.configuration.PSAttributionResult;
import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.enums.PSLogLevel;
import com.jalriria.playlinksdk.errors.PSAttributionError;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.system.data.appinformation.PSAppInstallationInfo;

import java.util.Date;
import java.util.HashMap;

/**
 * The only constructor is private and every member is static, so the class works purely as a
 * namespace around sManager.
 */
@SuppressWarnings({"unused", "unchecked"})
public class PlayLinkSDK
{

    //
    //  Section: Listeners
    //

    // Interface section
    public interface ActivationStateListener
    {
        void onSuccess();

        void onFailure(PSAuthenticationError error);
    }
    public interface AttributionListener
    {
        void onSuccess(PSAttributionResult result);

        void onFailure(PSAttributionError error);
    }
    public interface DeeplinkResponseListener
    {
        /**
         * Gets the attribution deep link as string key/value pairs and returns a boolean to
         * whoever invokes it.
         */
        boolean launchReceivedDeeplink(HashMap<String, String> attributionDeeplink);
    }
    public interface InstallationListener
    {
        boolean isNewInstall();
        Date newInstallDate();
    }

    //
    //  Private members.
    //

    // Constants
    private static final String TAG = "PlayLinkSDK";

    // Members
    public static PSPlaylinkManagerCompact sManager = PSPlaylinkManager.getInstance();

    //
    //  Section: Getters & Setters
    //

    // Health and structure
    public static PSAppInstallationInfo getAppInstallationInformation() {
        // Reaches the installation info through the app-information domain object rather than
        // asking the manager directly.
        return sManager.getDomainAppInformation().getAppInstallationInformation();
    }
    public static PSUserIdentityCredentials getCurrentUserCredentials() { return sManager.getUserCredentials(); }
    // Stored on the manager, which is also where activation puts the installation listener it is
    // given.
    public static void setInstallationListener(InstallationListener installationListener) { sManager.setInstallationListener(installationListener); }
    public static InstallationListener getInstallationListener() { return sManager.getInstallationListener(); }
    public static PSEnvironment getEnvironment() { return sManager.getEnvironment(); }
    public static PSLogLevel getLogLevel() { return sManager.getLogLevel(); }
    public static String getVersion() { return sManager.getLibraryVersion(); }

    // Status
    public static boolean isInitialized() { return sManager.wasInitialized(); }

    //
    //  Constructors
    //

    private PlayLinkSDK() { }

    //
    //  Aggregator methods.
    //

    public static PSDomainAdvertisement ads() { return sManager.getDomainAdvertisement(); }
    // Each accessor asks the manager again on every call and caches nothing here, so it returns
    // whatever domain object the manager currently holds.
    public static PSDomainAttribution attribution() { return sManager.getDomainAttribution(); }
    public static PSDomainAuthentication auth() { return sManager.getDomainAuthentication(); }
    public static PSDomainCoupon coupon() { return sManager.getDomainCoupon(); }
    public static PSDomainCustomer customer() { return sManager.getDomainCustomer(); }
    public static PSDomainCustomerSupport customerSupport() { return sManager.getDomainCustomerSupport(); }
    public static PSDomainECommerce eCommerce() { return sManager.getDomainECommerce(); }
    public static PSDomainIdentity identity() { return sManager.getDomainIdentity(); }
    public static PSDomainNotifications notifications() { return sManager.getDomainNotifications(); }
    public static PSDomainGaming game() { return sManager.getDomainGaming(); }
    public static PSDomainMyVIP myVIP() { return sManager.getDomainMyVIP(); }
    public static PSDomainPayments payments() { return sManager.getDomainPayments(); }
    public static PSDomainRewards rewards() { return sManager.getDomainRewards(); }

    //
    //  Public methods.
    //

    public static void postLifeCycleOnPauseEvent() {
        sManager.postLifeCycleOnPauseEvent();
    }

    public static void postLifeCycleOnResumeEvent() {
        sManager.postLifeCycleOnResumeEvent();
    }

    public static void requestAdvertisingIdentifierUpdate() {
        sManager.requestAdvertisingIdentifierUpdate();
    }

    // With non-null options, the installation listener is set first, so it is already on the
    // manager when the manager's activation starts. The other three listeners are passed on
    // without any null check at this level.
    public static void activateWithOptionsAndStateListener(PSActivationOptions options, final InstallationListener installationListener, final ActivationStateListener activationStateListener, final AttributionListener activationAttributionListener, final DeeplinkResponseListener deeplinkResponseListener) {
        if (isObjectNotNull(options))
        {
            PlayLinkSDK.setInstallationListener(installationListener);
            sManager.activateWithOptionsAndStateListener(options, activationStateListener, activationAttributionListener, deeplinkResponseListener);
        }
        else
        {
            // If the options and the state listener are both null, the failure is only logged by
            // isObjectNotNull and the caller gets no callback at all.
            if (isObjectNotNull(activationStateListener))
            {
                // Code 1002 reports missing options. Nothing is activated, and the installation
                // listener is not stored.
                activationStateListener.onFailure(new PSAuthenticationError("Activation options shouldn't be null", 1002));
            }
        }
    }

    public static void reset()
    {
        // Delegates straight to the manager; what state is cleared is decided there.
        PlayLinkSDK.sManager.reset();
    }

    //
    //  Validation methods.
    //

    private static boolean isObjectNotNull(Object object)
    {
        // A null argument always leaves an error line in the log under TAG, even when no listener
        // is told.
        if (object != null)
        {
            return true;
        }
        Log.e(TAG, TAG + " error, object value should not be null");
        return false;
    }

}
