/*
 * Bridge that exposes the SDK to a Unity caller through plain Java types: strings, ints, longs and
 * JSON text instead of SDK objects. Simple getters read from PlayLinkSDK and convert enums to
 * their int value, and credentials to an encoded string. Activation decodes a JSON options string
 * and wraps each Unity listener in an SDK listener that turns errors, results and deep-link maps
 * into strings. It then calls PlayLinkSDK's activation with those wrappers. Domain accessors
 * return proxy objects created once at class load. The customer-support and payments ones are
 * chosen by reflection in the static block, with stubs used when their proxy classes are absent.
 */
package com.jalriria.playlinksdk;

import android.util.Log;

import com.jalriria.playlinksdk.NativeConverters.NativeConverters;
import com.jalriria.playlinksdk.api.PSDomainCustomerSupport;
import com.jalriria.playlinksdk.api.PSDomainPayments;
import com.jalriria.playlinksdk.configuration.PSActivationOptions;
import com.jalriria.playlinksdk.configuration.PSAttributionResult;
import com.jalriria.playlinksdk.errors.PSAttributionError;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.stubs.StubCustomerSupport;
import com.jalriria.playlinksdk.stubs.StubPayments;
import com.jalriria.playlinksdk.system.utilities.ReflectionUtilities;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings({"unused", "unchecked"})
public class PlayLinkUnityProxy
{

    //
    //  Section: Public interface
    //

    // Interface section
    public interface ActivationStateListener
    {
        void onSuccess();

        /**
         * Receives the authentication error in the encoded string form produced by
         * NativeConverters.encodeAuthenticationError.
         */
        void onFailure(String error);
    }
    public interface AttributionListener
    {
        /**
         * The link arrives passed through NativeConverters.encodeString, and the parameters arrive
         * as their toString text.
         */
        void onSuccess(String kitId, String link, String parameters);

        void onFailure(String kitId, String error);
    }
    public interface DeepLinkResponseListener
    {
        /**
         * Receives the deep-link map as JSON object text; its boolean result goes back to the SDK
         * unchanged.
         */
        boolean onDeepLink(String attributionDeepLink);
    }
    public interface InstallationListener
    {
        boolean isNewInstall();
        /**
         * A count of seconds since the epoch, because the wrapper below multiplies it by 1000 to
         * get milliseconds.
         */
        long newInstallDate();
    }

    //
    //  Private members.
    //

    // Constants
    private static final String TAG = PlayLinkUnityProxy.class.getSimpleName();

    //
    //  Section: Getters & Setters
    //

    // Health and structure
    public static String getVersion() { return PlayLinkSDK.getVersion(); }
    public static String getCurrentUserCredentials() { return NativeConverters.encodeUserIdentityCredentials(PlayLinkSDK.getCurrentUserCredentials()); }
    // Unity receives the enum's int value field, not the enum itself; getLogLevel below converts
    // the same way.
    public static int getEnvironment() { return PlayLinkSDK.getEnvironment().value; }
    public static int getLogLevel() { return PlayLinkSDK.getLogLevel().value; }

    // Status
    public static boolean isInitialized() { return PlayLinkSDK.isInitialized(); }

    //
    //  Private members.
    //

    // Domain members
    private static final PlayLinkUnityProxyAdvertisement mProxyAdvertisementDomain = new PlayLinkUnityProxyAdvertisement();
    // Every domain proxy is created eagerly, once, when the class loads, and each call to its
    // accessor returns that same instance.
    private static final PlayLinkUnityProxyAttribution mProxyAttributionDomain = new PlayLinkUnityProxyAttribution();
    private static final PlayLinkUnityProxyAuthentication mProxyAuthenticationDomain = new PlayLinkUnityProxyAuthentication();
    private static final PlayLinkUnityProxyCoupon mProxyCouponDomain = new PlayLinkUnityProxyCoupon();
    private static final PlayLinkUnityProxyCustomer mProxyCustomerDomain = new PlayLinkUnityProxyCustomer();
    private static final PlayLinkUnityProxyECommerce mProxyECommerceDomain = new PlayLinkUnityProxyECommerce();
    private static final PlayLinkUnityProxyIdentity mProxyIdentityDomain = new PlayLinkUnityProxyIdentity();
    private static final PlayLinkUnityProxyNotifications mProxyNotificationsDomain = new PlayLinkUnityProxyNotifications();
    private static final PlayLinkUnityProxyGaming mProxyGamingDomain = new PlayLinkUnityProxyGaming();
    private static final PlayLinkUnityProxyMyVip mProxyMyVipDomain = new PlayLinkUnityProxyMyVip();
    private static final PlayLinkUnityProxyRewards mProxyRewardsDomain = new PlayLinkUnityProxyRewards();
    // Both fields start as null, but the static block always assigns each of them either a
    // reflected proxy or a stub.
    private static PSDomainPayments mProxyPayments = null;
    private static PSDomainCustomerSupport mProxyCustomerSupport = null;

    //
    //  Static initialization
    //

    static {
        // Fall back to a NOOP customerSupport domain if its proxy class is not available.
        if (ReflectionUtilities.isClassAvailable("com.jalriria.playlinksdk.PlayLinkUnityProxyCustomerSupport")) {
            // Created by class name through reflection, so this class needs no compile-time link
            // to the proxy class. The new object is cast to the domain interface.
            mProxyCustomerSupport = (PSDomainCustomerSupport) ReflectionUtilities.initiateClassByReflection("com.jalriria.playlinksdk.PlayLinkUnityProxyCustomerSupport");
        } else {
            mProxyCustomerSupport = new StubCustomerSupport();
        }

        // Fall back to a NOOP payments domain if its proxy class is not available.
        if (ReflectionUtilities.isClassAvailable("com.jalriria.playlinksdk.PlayLinkUnityProxyPayments")) {
            mProxyPayments = (PSDomainPayments) ReflectionUtilities.initiateClassByReflection("com.jalriria.playlinksdk.PlayLinkUnityProxyPayments");
        } else {
            mProxyPayments = new StubPayments();
        }
    }

    // The lifecycle and advertising-identifier calls pass straight through to PlayLinkSDK with no
    // conversion.
    public static void postLifeCycleOnPauseEvent() { PlayLinkSDK.postLifeCycleOnPauseEvent(); }
    public static void postLifeCycleOnResumeEvent() { PlayLinkSDK.postLifeCycleOnResumeEvent(); }
    public static void requestAdvertisingIdentifierUpdate() { PlayLinkSDK.requestAdvertisingIdentifierUpdate(); }

    public static void activateWithOptionsAndStateListener(final String activationOptionsJSON,
                                                           final InstallationListener installationListener,
                                                           final ActivationStateListener stateListener,
                                                           final AttributionListener attributionListener,
                                                           final DeepLinkResponseListener deepLinkResponseListener) {
        // If decoding yields null, PlayLinkSDK reports error 1002 to activationSdkListener below,
        // and Unity's stateListener then receives it as an encoded string.
        PSActivationOptions activationOptions = NativeConverters.decodePSActivationOptions(activationOptionsJSON);

        PlayLinkSDK.ActivationStateListener activationSdkListener = new PlayLinkSDK.ActivationStateListener() {
            @Override
            public void onSuccess() {
                Log.v(TAG, String.format("%s::ActivationStateListener::onSuccess", TAG));
                // Each wrapper checks its Unity listener for null before calling it, so Unity may
                // pass null for any callback it does not need.
                if (stateListener != null)
                {
                    stateListener.onSuccess();
                }
            }
            @Override
            public void onFailure(PSAuthenticationError psAuthenticationError) {
                Log.v(TAG, String.format("%s::ActivationStateListener::onFailure", TAG));
                if (stateListener != null)
                {
                    String serializedError = NativeConverters.encodeAuthenticationError(psAuthenticationError);
                    stateListener.onFailure(serializedError);
                }
            }
        };

        PlayLinkSDK.AttributionListener attributionSdkListener = new PlayLinkSDK.AttributionListener() {
            @Override
            public void onSuccess(PSAttributionResult attributionResult) {
                Log.v(TAG, String.format("%s::AttributionListener::onSuccess", TAG));
                if (attributionListener != null)
                {
                    // The result and its parameters are used without a null check. The kit id is
                    // passed as it is; only the link goes through the string encoder.
                    attributionListener.onSuccess(attributionResult.getKitId(), NativeConverters.encodeString(attributionResult.getLink()), attributionResult.getParameters().toString());
                }
            }

            @Override
            public void onFailure(PSAttributionError psAttributionError) {
                Log.v(TAG, String.format("%s::AttributionListener::onFailure", TAG));
                if (attributionListener != null) {
                    // Unlike activation failures, this sends the kit id and the plain message text
                    // rather than an encoded error object.
                    attributionListener.onFailure(psAttributionError.getKitID(),psAttributionError.getAttributionErrorMessage());
                }
            }
        };

        PlayLinkSDK.DeeplinkResponseListener deeplinkResponseSdkListener = new PlayLinkSDK.DeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(HashMap<String, String> attributionDeeplink) {
                Log.v(TAG, String.format("%s::DeeplinkResponseListener::launchReceivedDeeplink", TAG));
                if (deepLinkResponseListener != null)
                {
                    // The string-to-string map becomes a flat JSON object; for example, a map
                    // holding key a with value b is sent as the text {"a":"b"}.
                    JSONObject deepLinkJSON = new JSONObject(attributionDeeplink);
                    return deepLinkResponseListener.onDeepLink(deepLinkJSON.toString());
                }

                // With no Unity deep-link listener, the SDK always gets false.
                return false;
            }
        };

        // An installation listener is always built here, even when Unity passed null, so this path
        // never hands a null installation listener to the SDK.
        PlayLinkSDK.activateWithOptionsAndStateListener(activationOptions, new PlayLinkSDK.InstallationListener() {
            @Override
            public boolean isNewInstall() {
                Log.v(TAG, String.format("%s::InstallationListener::isNewInstall", TAG));
                // Without a Unity listener the install counts as new, so newInstallDate is not
                // asked.
                return installationListener == null || installationListener.isNewInstall();
            }

            @Override
            public Date newInstallDate() {
                Log.v(TAG, String.format("%s::InstallationListener::newInstallDate", TAG));
                // Unity supplies seconds, and the multiplication is done in long arithmetic. For
                // example, 1600000000 becomes 1600000000000 milliseconds, which is the value Date
                // expects.
                long newInstallEpochTime = installationListener.newInstallDate();
                Date javaDate = new Date(newInstallEpochTime * 1000);
                return javaDate;
            }
        }, activationSdkListener, attributionSdkListener, deeplinkResponseSdkListener);
    }

    // Only the SDK is reset; the domain proxy objects held by this class are not recreated.
    public static void reset()
    {
        PlayLinkSDK.reset();
    }

    //
    //  Aggregator methods.
    //

    public static PlayLinkUnityProxyAdvertisement ads() { return mProxyAdvertisementDomain; }
    // Each accessor returns the instance created at class load, never a new one.
    public static PlayLinkUnityProxyAttribution attribution() { return mProxyAttributionDomain; }
    public static PlayLinkUnityProxyAuthentication auth() { return mProxyAuthenticationDomain; }
    public static PlayLinkUnityProxyCoupon coupon() { return mProxyCouponDomain; }
    public static PlayLinkUnityProxyCustomer customer() { return mProxyCustomerDomain; }
    public static PlayLinkUnityProxyECommerce eCommerce() { return mProxyECommerceDomain; }
    public static PlayLinkUnityProxyIdentity identity() { return mProxyIdentityDomain; }
    public static PlayLinkUnityProxyNotifications notifications() { return mProxyNotificationsDomain; }
    public static PlayLinkUnityProxyGaming game() { return mProxyGamingDomain; }
    public static PlayLinkUnityProxyMyVip myVIP()  { return mProxyMyVipDomain; }
    public static PlayLinkUnityProxyRewards rewards() { return mProxyRewardsDomain; }
    // Typed as the domain interface because the object may be either the reflected proxy or the
    // stub.
    public static PSDomainCustomerSupport customerSupport()  { return mProxyCustomerSupport; }
    public static PSDomainPayments payments()  { return mProxyPayments; }

}
