/*
 * Holds the single SDK manager that owns every service, module and domain-logic object;
 * internalInstance builds it, has PSPlaylinkComponentsInjector fill its fields, then publishes it,
 * and getInstance only hands out that published instance. Each public domain getter asks
 * wasInitialized, which the authentication domain answers, and returns either the real domain
 * object or a fresh stub, while authentication, attribution, notifications, coupon and app
 * information are returned without that check. Payments and customer support come from the
 * linked-features map inherited from PSPlaylinkManagerCompact, not from fields. Activation stores
 * one deepCopy of the options here for environment and log-level queries and passes another
 * deepCopy to the authentication domain.
 */
package com.jalriria.playlinksdk;

import android.content.Context;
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
import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.enums.PSLogLevel;
import com.jalriria.playlinksdk.exceptions.PSException;
import com.jalriria.playlinksdk.features.PSFeature;
import com.jalriria.playlinksdk.features.PSFeatureType;
import com.jalriria.playlinksdk.stubs.StubAdvertisement;
import com.jalriria.playlinksdk.stubs.StubCustomer;
import com.jalriria.playlinksdk.stubs.StubCustomerSupport;
import com.jalriria.playlinksdk.stubs.StubECommerce;
import com.jalriria.playlinksdk.stubs.StubGaming;
import com.jalriria.playlinksdk.stubs.StubIdentity;
import com.jalriria.playlinksdk.stubs.StubMyVIP;
import com.jalriria.playlinksdk.stubs.StubPayments;
import com.jalriria.playlinksdk.stubs.StubRewards;
import com.jalriria.playlinksdk.system.domain_logic.advertisement.PSDomainLogicAdvertisement;
import com.jalriria.playlinksdk.system.domain_logic.app_information.PSDomainLogicAppInformation;
import com.jalriria.playlinksdk.system.domain_logic.attribution.PSDomainLogicAttribution;
import com.jalriria.playlinksdk.system.domain_logic.authentication.PSDomainLogicAuthentication;
import com.jalriria.playlinksdk.system.domain_logic.coupon.PSDomainLogicCoupon;
import com.jalriria.playlinksdk.system.domain_logic.customer.PSDomainLogicCustomer;
import com.jalriria.playlinksdk.system.domain_logic.ecommerce.PSDomainLogicECommerce;
import com.jalriria.playlinksdk.system.domain_logic.gaming.PSDomainLogicGaming;
import com.jalriria.playlinksdk.system.domain_logic.identity.PSDomainLogicIdentity;
import com.jalriria.playlinksdk.system.domain_logic.my_vip.PSDomainLogicMyVIP;
import com.jalriria.playlinksdk.system.domain_logic.notifications.PSDomainLogicNotifications;
import com.jalriria.playlinksdk.system.domain_logic.rewards.PSDomainLogicRewards;
import com.jalriria.playlinksdk.system.modules.contentdeliveryplatform.PSModuleContentDeliveryPlatform;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBi;
import com.jalriria.playlinksdk.system.services.cookie_jar.PSNetworkCookieJar;
import com.jalriria.playlinksdk.system.services.device_information.PSServiceDeviceInformation;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.utilities.ObjectUtilities;

import java.util.HashMap;

/**
 * The PlayLinkSDK main system, each module should have a getter method.
 */
public class PSPlaylinkManager extends PSPlaylinkManagerCompact
{
	/**
	 * Used both as the Android log tag and as the prefix of the error text written by
	 * isObjectNotNull.
	 */
	public static final String TAG = "PSPlaylinkManager";
	/**
	 * Volatile so that the unlocked first null check in internalInstance sees either null or a
	 * fully injected manager, which double-checked locking needs under the Java memory model.
	 */
	public static volatile PSPlaylinkManager sInstance;

	/**
	 * Stays null until activateWithOptionsAndStateListener runs and is set back to null by reset;
	 * while it is null, getEnvironment and getLogLevel return the PSActivationOptions defaults.
	 */
	public PSActivationOptions mOptions = null;
	// Services
	public PSNetworkService mServiceNetwork;
	public PSServicePersistence mServicePersistence;
	public PSNetworkCookieJar mServiceCookieJar;
	public PSServiceBi mServiceBi;
	public PSServiceEventBus mServiceEventBus;
	public PSServiceDeviceInformation mServiceDeviceInformation;
	// Modules - services
	public PSModuleContentDeliveryPlatform mModuleContentDeliveryPlatform = null;
	// Domain Logic
	public PSDomainLogicAdvertisement mDomainLogicAdvertisement = null;
	public PSDomainLogicAttribution mDomainLogicAttribution;
	public PSDomainLogicAuthentication mDomainLogicAuthentication = null;
	public PSDomainLogicCustomer mDomainLogicCustomer = null;
	public PSDomainLogicGaming mDomainLogicGaming = null;
	public PSDomainLogicMyVIP mDomainLogicMyVIP = null;
	public PSDomainLogicECommerce mDomainLogicECommerce = null;
	public PSDomainLogicRewards mDomainLogicRewards = null;
	public PSDomainLogicNotifications mDomainLogicNotifications = null;
	public PSDomainLogicAppInformation mDomainLogicAppInformation = null;
	public PSDomainLogicIdentity mDomainLogicIdentity = null;
	public PSDomainLogicCoupon mDomainLogicCoupon = null;

	/**
	 * Private so that internalInstance is the only way to build a manager; the map is created here
	 * so that getDomainPayments and getDomainCustomerSupport can call get on it without a null
	 * check.
	 */
	private PSPlaylinkManager()
	{
		mLinkedFeatures = new HashMap<>();
	}

	/**
	 * Never creates the instance because it has no Context; it throws IllegalStateException until
	 * internalInstance has published one, and it takes the class lock on every call.
	 */
	public static PSPlaylinkManager getInstance()
	{
		synchronized (PSPlaylinkManager.class)
		{
			if (sInstance != null)
			{
				return sInstance;
			}
			else
			{
				throw new IllegalStateException("PSPlaylinkManager is not initialized, Make sure PSPlaylinkInitProvider " +
						"onCreate method is called");
			}
		}
	}

	private PSActivationOptions getOptions()
	{
		return mOptions;
	}

	/**
	 * A null context returns null even when an instance already exists, so callers must pass a
	 * real Context to reach sInstance through this method.
	 */
	public static PSPlaylinkManager internalInstance(Context context)
	{
		if (context == null)
		{
			return null;
		}
		// First check runs without the lock so that later calls skip synchronization; the second
		// check inside the lock stops two threads from both building and injecting a manager.
		if (sInstance == null)
		{
			synchronized (PSPlaylinkManager.class)
			{
				if (sInstance == null)
				{
					// The instance is published only after injectComponents has set all its
					// services, modules and domains.
					PSPlaylinkManager manager = new PSPlaylinkManager();
					PSPlaylinkComponentsInjector.injectComponents(manager, context);
					sInstance = manager;
				}
			}
		}

		return sInstance;
	}

	@Override
	public String getLibraryVersion()
	{
		return "1.1.0.692";
	}

	/**
	 * Gets the current installation listener.
	 *
	 * @return the current installation listener
	 */
	@Override
	public PlayLinkSDK.InstallationListener getInstallationListener()
	{
		// The listener is kept by the app-information domain, so this getter and
		// setInstallationListener read and write that domain's state rather than a field of the
		// manager.
		return getDomainAppInformation().getAppInformationListener();
	}

	@Override
	public void setInstallationListener(PlayLinkSDK.InstallationListener installationListener)
	{
		getDomainAppInformation().setAppInformationListener(installationListener);
	}

	@Override
	public PSUserIdentityCredentials getUserCredentials()
	{
		// Credentials are read from the authentication domain on each call and are not cached in
		// the manager.
		return getDomainLogicAuthentication().getUserCredentials();
	}

	@Override
	public PSEnvironment getEnvironment()
	{
		PSActivationOptions options = getOptions();
		// Both conditions are required, so after activation stores options but before
		// authentication reports initialized, the default environment is still returned; every
		// call made while options are null also writes an error log through isObjectNotNull.
		if (isObjectNotNull(options) && wasInitialized())
		{
			return options.getEnvironment();
		}else {
			return PSActivationOptions.DEFAULT_ENVIRONMENT;
		}
	}

	@Override
	public PSLogLevel getLogLevel()
	{
		PSActivationOptions options = getOptions();
		// Same rule as getEnvironment: stored options count only once authentication reports
		// initialized, otherwise DEFAULT_LOG_LEVEL is returned.
		if (isObjectNotNull(options) && wasInitialized())
		{
			return options.getLogLevel();
		}else {
			return PSActivationOptions.DEFAULT_LOG_LEVEL;
		}
	}

	/**
	 * Returns true for any non-null object and false for null, logging an error in the null case
	 * as a side effect.
	 */
	private static boolean isObjectNotNull(Object object)
	{
		boolean result = false;
		if (object != null)
		{
			result = true;
		}
		else
		{
			Log.e(TAG, TAG + " error, object value should not be null");
		}
		return result;
	}

	/**
	 * This method resets the SDK to it's initial state, this must never be used in production environment
	 */
	@Override
	public void reset()
	{
		// The environment is read before the options are cleared; because getEnvironment yields
		// the default until activation finishes, whether reset acts before then depends on
		// DEFAULT_ENVIRONMENT being Development.
		if (getEnvironment() == PSEnvironment.Development)
		{
			// Clearing options first makes getEnvironment and getLogLevel fall back to defaults;
			// then the content delivery module and event bus are reset and every persistence store
			// is cleared.
			setActivationOptions(null);
			getModuleContentDeliveryPlatform().reset();
			getServiceEventBus().reset();
			getServicePersistence().clearAllStores();
		}
	}

	private void setActivationOptions(PSActivationOptions activationOptions)
	{
		mOptions = activationOptions;
	}

	// Activation
	@Override
	public void activateWithOptionsAndStateListener(final PSActivationOptions activationOptions,
	                                                final PlayLinkSDK.ActivationStateListener activationStateListener,
	                                                final PlayLinkSDK.AttributionListener attributionListener,
	                                                final PlayLinkSDK.DeeplinkResponseListener deepLinkResponseListener)
	{
		// Two separate deepCopy calls give the manager and the authentication domain their own
		// options objects instead of the caller's instance.
		PSActivationOptions lActivationOptions = (PSActivationOptions) ObjectUtilities.deepCopy(activationOptions);
		PSActivationOptions lDomainAuthActivationOptions = (PSActivationOptions) ObjectUtilities.deepCopy(activationOptions);
		// The network environment is taken from the caller's options and set, and the deeplink
		// listener is registered, before authentication activation starts in the last step, so
		// both are in place when that call runs.
		getServiceNetwork().setNetworkEnvironment(activationOptions.getEnvironment());
		setActivationOptions(lActivationOptions);
		getModuleContentDeliveryPlatform().setDeeplinkResponseListener(deepLinkResponseListener);
		getDomainLogicAuthentication().activateWithOptionsAndStateListener(lDomainAuthActivationOptions,
				activationStateListener, attributionListener);
	}

	/**
	 * Services, modules and domains are public fields filled through these setters during
	 * injection; each getter returns whatever was set, or null if nothing was.
	 */
	public PSServiceEventBus getServiceEventBus()
	{
		return mServiceEventBus;
	}

	// Services Setters
	public void setServiceEventBus(PSServiceEventBus serviceEventBus)
	{
		this.mServiceEventBus = serviceEventBus;
	}

	public PSServiceDeviceInformation getServiceDeviceInformation()
	{
		return mServiceDeviceInformation;
	}

	public void setServiceDeviceInformation(PSServiceDeviceInformation serviceDeviceInformation)
	{
		this.mServiceDeviceInformation = serviceDeviceInformation;
	}

	public PSServiceBi getServiceBi()
	{
		return mServiceBi;
	}

	public void setServiceBi(PSServiceBi serviceBi)
	{
		this.mServiceBi = serviceBi;
	}

	public PSNetworkCookieJar getServiceCookieJar()
	{
		return mServiceCookieJar;
	}

	public void setServiceCookieJar(PSNetworkCookieJar serviceCookieJar)
	{
		this.mServiceCookieJar = serviceCookieJar;
	}

	public PSServicePersistence getServicePersistence()
	{
		return mServicePersistence;
	}

	public void setServicePersistence(PSServicePersistence servicePersistence)
	{
		this.mServicePersistence = servicePersistence;
	}

	public PSNetworkService getServiceNetwork()
	{
		return mServiceNetwork;
	}

	public void setServiceNetwork(PSNetworkService serviceNetwork)
	{
		this.mServiceNetwork = serviceNetwork;
	}

	// Modules
	public PSModuleContentDeliveryPlatform getModuleContentDeliveryPlatform()
	{
		return mModuleContentDeliveryPlatform;
	}

	public void setModuleContentDeliveryPlatform(PSModuleContentDeliveryPlatform moduleContentDeliveryPlatform)
	{
		this.mModuleContentDeliveryPlatform = moduleContentDeliveryPlatform;
	}

	// Domains Setters
	public void setDomainLogicAuthentication(PSDomainLogicAuthentication domainLogicAuthentication)
	{
		this.mDomainLogicAuthentication = domainLogicAuthentication;
	}

	public void setDomainLogicAttribution(PSDomainLogicAttribution domainLogicAttribution)
	{
		this.mDomainLogicAttribution = domainLogicAttribution;
	}

	public void setDomainLogicCustomer(PSDomainLogicCustomer domainLogicCustomer)
	{
		this.mDomainLogicCustomer = domainLogicCustomer;
	}

	public void setDomainLogicAppInformation(PSDomainLogicAppInformation domainLogicAppInformation)
	{
		this.mDomainLogicAppInformation = domainLogicAppInformation;
	}

	public void setDomainLogicNotifications(PSDomainLogicNotifications domainLogicNotifications)
	{
		this.mDomainLogicNotifications = domainLogicNotifications;
	}

	public void setDomainLogicRewards(PSDomainLogicRewards domainLogicRewards)
	{
		this.mDomainLogicRewards = domainLogicRewards;
	}

	public void setDomainLogicGaming(PSDomainLogicGaming domainLogicGaming)
	{
		this.mDomainLogicGaming = domainLogicGaming;
	}

	public void setDomainLogicMyVIP(PSDomainLogicMyVIP domainLogicMyVIP)
	{
		this.mDomainLogicMyVIP = domainLogicMyVIP;
	}

	public void setDomainLogicECommerce(PSDomainLogicECommerce domainLogicECommerce)
	{
		this.mDomainLogicECommerce = domainLogicECommerce;
	}

	public void setDomainLogicAdvertisement(PSDomainLogicAdvertisement domainLogicAdvertisement)
	{
		this.mDomainLogicAdvertisement = domainLogicAdvertisement;
	}

	public void setDomainLogicIdentity(PSDomainLogicIdentity domainLogicIdentity)
	{
		this.mDomainLogicIdentity = domainLogicIdentity;
	}

	public void setDomainLogicCoupon(PSDomainLogicCoupon domainLogicCoupon)
	{
		this.mDomainLogicCoupon = domainLogicCoupon;
	}

	// Domains Getters
	@Override
	public PSDomainAuthentication getDomainAuthentication()
	{
		return getDomainLogicAuthentication();
	}

	@Override
	public PSDomainAttribution getDomainAttribution()
	{
		return getDomainLogicAttribution();
	}

	@Override
	public PSDomainCustomer getDomainCustomer()
	{
		// Before initialization the customer stub wraps the real customer logic, unlike the other
		// stubs here, which are built with no arguments.
		return wasInitialized() ? getDomainLogicCustomer() : new StubCustomer(getDomainLogicCustomer());
	}

	@Override
	public PSDomainLogicAppInformation getDomainAppInformation()
	{
		// Returned directly with no initialization check; the base class declares this getter with
		// the concrete logic type rather than an API interface.
		return mDomainLogicAppInformation;
	}

	@Override
	public PSDomainNotifications getDomainNotifications()
	{
		return getDomainLogicNotifications();
	}

	@Override
	public PSDomainRewards getDomainRewards()
	{
		// A new stub is built on every call made before initialization, so callers should not keep
		// a stub and expect it to become the real domain later.
		return wasInitialized() ? getDomainLogicRewards() : new StubRewards();
	}

	@Override
	public PSDomainGaming getDomainGaming()
	{
		return wasInitialized() ? getDomainLogicGaming() : new StubGaming();
	}

	@Override
	public PSDomainMyVIP getDomainMyVIP()
	{
		return wasInitialized() ? getDomainLogicMyVIP() : new StubMyVIP();
	}

	@Override
	public PSDomainECommerce getDomainECommerce()
	{
		return wasInitialized() ? getDomainLogicECommerce() : new StubECommerce();
	}

	@Override
	public PSDomainAdvertisement getDomainAdvertisement()
	{
		return wasInitialized() ? getDomainLogicAdvertisement() : new StubAdvertisement();
	}

	@Override
	public PSDomainPayments getDomainPayments()
	{
		if (wasInitialized())
		{
			// A missing entry or an entry whose own type is not Payments both throw PSException,
			// which the catch logs at debug level before falling through to the stub; for example
			// an empty map gives null, a logged message and a new StubPayments.
			PSFeature paymentsFeature = getLinkedFeatures().get(PSFeatureType.Payments);
			try
			{
				if (paymentsFeature == null || paymentsFeature.getType() != PSFeatureType.Payments)
				{
					throw new PSException("Linkable feature: Payments is unavailable, please check that the system was connected correctly");
				}
				return (PSDomainPayments) paymentsFeature;
			}
			catch (PSException e)
			{
				Log.d(TAG, e.getMessage());
			}
		}
		return new StubPayments();
	}

	@Override
	public PSDomainCustomerSupport getDomainCustomerSupport()
	{
		// Unlike payments there is no wasInitialized check, so a linked customer-support feature
		// is returned even before activation completes; a missing or mistyped entry is logged and
		// a new StubCustomerSupport is returned.
		PSFeature customerSupportFeature = getLinkedFeatures().get(PSFeatureType.CustomerSupport);
		try
		{
			if (customerSupportFeature == null || customerSupportFeature.getType() != PSFeatureType.CustomerSupport)
			{
				throw new PSException("Linkable feature: Customer support is unavailable, please check that the system was connected correctly");
			}
			return (PSDomainCustomerSupport) customerSupportFeature;
		}
		catch (PSException e)
		{
			Log.d(TAG, e.getMessage());
			return new StubCustomerSupport();
		}
	}

	@Override
	public PSDomainCoupon getDomainCoupon()
	{
		// No stub fallback: the coupon logic is returned whether or not the SDK was initialized.
		return getDomainLogicCoupon();
	}

	@Override
	public PSDomainIdentity getDomainIdentity()
	{
		// Identity follows the same rule as the other gated domains: the real logic after
		// initialization, a new StubIdentity before it.
		if (wasInitialized())
		{
			return getDomainLogicIdentity();
		}
		return new StubIdentity();
	}

	/**
	 * Resume events are accepted but nothing is done with them.
	 */
	@Override
	public void postLifeCycleOnResumeEvent()
	{
	}

	@Override
	public void postLifeCycleOnPauseEvent()
	{
		// Pausing asks the content delivery module to upload pending data if it can, so data
		// gathered in the session is sent when the app leaves the foreground.
		getModuleContentDeliveryPlatform().forceUploadIfPossible();
	}

	/**
	 * Accepted but performs no work.
	 */
	@Override
	public void requestAdvertisingIdentifierUpdate()
	{
	}

	@Override
	public boolean wasInitialized()
	{
		// Initialization state lives only in the authentication domain; every stub-or-real choice
		// and both option getters depend on it, so that domain must be injected before any of them
		// is called.
		return getDomainLogicAuthentication().wasInitialized();
	}

	public PSDomainLogicAuthentication getDomainLogicAuthentication()
	{
		return mDomainLogicAuthentication;
	}

	public PSDomainLogicAttribution getDomainLogicAttribution()
	{
		return mDomainLogicAttribution;
	}

	public PSDomainLogicCustomer getDomainLogicCustomer()
	{
		return mDomainLogicCustomer;
	}

	public PSDomainLogicNotifications getDomainLogicNotifications()
	{
		return mDomainLogicNotifications;
	}

	public PSDomainLogicRewards getDomainLogicRewards()
	{
		return mDomainLogicRewards;
	}

	public PSDomainLogicGaming getDomainLogicGaming()
	{
		return mDomainLogicGaming;
	}

	public PSDomainLogicMyVIP getDomainLogicMyVIP()
	{
		return mDomainLogicMyVIP;
	}

	public PSDomainLogicECommerce getDomainLogicECommerce()
	{
		return mDomainLogicECommerce;
	}

	public PSDomainLogicAdvertisement getDomainLogicAdvertisement()
	{
		return mDomainLogicAdvertisement;
	}

	public PSDomainLogicCoupon getDomainLogicCoupon()
	{
		return mDomainLogicCoupon;
	}

	public PSDomainLogicIdentity getDomainLogicIdentity()
	{
		return mDomainLogicIdentity;
	}
}
