package com.jalriria.playlinksdk;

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
import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.enums.PSLogLevel;
import com.jalriria.playlinksdk.features.PSFeature;
import com.jalriria.playlinksdk.features.PSFeatureType;
import com.jalriria.playlinksdk.system.domain_logic.app_information.PSDomainLogicAppInformation;

import java.util.HashMap;

/**
 * Abstract surface of the manager; the concrete class supplies every domain getter and decides
 * when stubs are returned instead of real domains.
 */
public abstract class PSPlaylinkManagerCompact
{
	/**
	 * Maps a feature type to the linked feature; the domain getters also require the stored
	 * feature's own type to equal its key.
	 */
	public HashMap<PSFeatureType, PSFeature> mLinkedFeatures;

	/**
	 * Gets the list of linked features.
	 *
	 * @return the list of linked features
	 */
	public HashMap<PSFeatureType, PSFeature> getLinkedFeatures()
	{
		// The live map is returned, not a copy; adding or removing entries changes what the
		// payments and customer support getters return.
		return mLinkedFeatures;
	}

	public abstract String getLibraryVersion();

	/**
	 * Gets the current installation listener.
	 *
	 * @return the current installation listener
	 */
	public abstract PlayLinkSDK.InstallationListener getInstallationListener();

	/**
	 * Sets the installation listener.
	 *
	 * @param installationListener the listener to set
	 */
	public abstract void setInstallationListener(PlayLinkSDK.InstallationListener installationListener);

	/**
	 * Get the user credentials, you should always retrieve the credentials from this method
	 *
	 * @return PSUserIdentityCredentials
	 */
	public abstract PSUserIdentityCredentials getUserCredentials();

	/**
	 * Gets the environment set in the activation options in the SDK.
	 *
	 * @return the environment
	 */
	public abstract PSEnvironment getEnvironment();

	/**
	 * Gets the log level set in the activation options in the SDK.
	 *
	 * @return the level
	 */
	public abstract PSLogLevel getLogLevel();

	/**
	 * This method resets the SDK to it's initial state, this must never be used in production environment
	 */
	public abstract void reset();

	/**
	 * This method starts activating all the SDK modules.
	 *
	 * @param activationOptions          the activation options with credentials and configurations.
	 * @param onActivationStateListener  a method that gives a callback in raw events stages,
	 *                                   informing the activation process current status
	 * @param onUserAttributionListener  a method that gives a callback with the user attribution information
	 * @param onDeeplinkResponseListener a method that gives a callback with the deeplink contained in a Playlink URL if contained
	 */
	public abstract void activateWithOptionsAndStateListener(PSActivationOptions activationOptions,
	                                                         PlayLinkSDK.ActivationStateListener onActivationStateListener,
	                                                         PlayLinkSDK.AttributionListener onUserAttributionListener,
	                                                         PlayLinkSDK.DeeplinkResponseListener onDeeplinkResponseListener);

	/**
	 * Gets the domain Authentication module.
	 *
	 * @return the domain Authentication module
	 */
	public abstract PSDomainAuthentication getDomainAuthentication();

	/**
	 * Gets the domain Attribution module.
	 *
	 * @return the domain Attribution module
	 */
	public abstract PSDomainAttribution getDomainAttribution();

	/**
	 * Gets the domain Customer module.
	 *
	 * @return the domain Customer module
	 */
	public abstract PSDomainCustomer getDomainCustomer();


	/**
	 * Gets the domain Notifications module.
	 *
	 * @return the domain Notifications module
	 */
	public abstract PSDomainNotifications getDomainNotifications();

	/**
	 * In the concrete manager, this and the gaming, VIP, e-commerce and advertisement getters
	 * return stub domains until the SDK is initialized.
	 */
	public abstract PSDomainRewards getDomainRewards();

	public abstract PSDomainGaming getDomainGaming();

	public abstract PSDomainMyVIP getDomainMyVIP();

	public abstract PSDomainECommerce getDomainECommerce();

	public abstract PSDomainAdvertisement getDomainAdvertisement();

	/**
	 * Declared with the concrete domain logic type rather than an api interface, so callers get
	 * direct access to the implementation.
	 */
	public abstract PSDomainLogicAppInformation getDomainAppInformation();

	/**
	 * Payments and customer support come from the linked features map, not from injected domain
	 * logic, and fall back to stubs when no matching feature is linked.
	 */
	public abstract PSDomainPayments getDomainPayments();

	public abstract PSDomainCustomerSupport getDomainCustomerSupport();

	public abstract PSDomainCoupon getDomainCoupon();

	public abstract PSDomainIdentity getDomainIdentity();

	/**
	 * Use this method to alert the Playlink SDK system that the current application process resumed it's interaction
	 * with the user.
	 */
	public abstract void postLifeCycleOnResumeEvent();

	/**
	 * Use this method to alert the Playlink SDK system that the current application process suspended it's interaction
	 * with the user.
	 */
	public abstract void postLifeCycleOnPauseEvent();

	/**
	 * Defined so callers can request a new advertising identifier; what it does is left to the
	 * concrete manager.
	 */
	public abstract void requestAdvertisingIdentifierUpdate();

	/**
	 * Returns whether PlayLink SDK is activated
	 *
	 * @return true if the SDK was activated
	 */
	public abstract boolean wasInitialized();
}
