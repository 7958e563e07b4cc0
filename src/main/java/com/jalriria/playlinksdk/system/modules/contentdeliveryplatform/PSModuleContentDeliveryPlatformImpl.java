/*
 * Bridges the SDK's own event bus, activation, identity and push calls onto the mParticle SDK, and
 * reads attribution data from Adjust and Singular. The constructor registers handlers for four
 * event types on the bus. Each handler turns its event into an mParticle screen, custom or
 * commerce event, logs it, and uploads at once when the Events feature flag is on. Activation
 * reads CDP credentials from the options and starts mParticle; the identify task then sets the
 * initialized and logged-in flags, stores the current user, makes this object the bus delegate and
 * replays any stored deep link on the main thread. Login, modify and logout wrap mParticle
 * Identity calls and keep mCurrentUser and the logged-in flag in step with their results, while
 * the nested Defaults and Utility classes supply start-up constants and enum and identity
 * conversions.
 */
package com.jalriria.playlinksdk.system.modules.contentdeliveryplatform;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.mparticle.AttributionError;
import com.mparticle.AttributionListener;
import com.mparticle.AttributionResult;
import com.mparticle.BaseEvent;
import com.mparticle.MPEvent;
import com.mparticle.MPReceiver;
import com.mparticle.MParticle;
import com.mparticle.MParticleOptions;
import com.mparticle.commerce.CommerceEvent;
import com.mparticle.commerce.Product;
import com.mparticle.commerce.TransactionAttributes;
import com.mparticle.identity.BaseIdentityTask;
import com.mparticle.identity.IdentityApiRequest;
import com.mparticle.identity.IdentityHttpResponse;
import com.mparticle.identity.MParticleUser;
import com.mparticle.kits.AdjustKit;
import com.mparticle.kits.SingularKit;
import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.api.PSDomainAuthentication;
import com.jalriria.playlinksdk.configuration.PSActivationOptions;
import com.jalriria.playlinksdk.configuration.PSAttributionResult;
import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.enums.PSAutoLoginOptions;
import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.enums.PSFeatureFlags;
import com.jalriria.playlinksdk.enums.PSLogLevel;
import com.jalriria.playlinksdk.enums.PSUserIdentityType;
import com.jalriria.playlinksdk.errors.PSAttributionError;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.errors.PSError;
import com.jalriria.playlinksdk.system.data.PSInternalCredentials;
import com.jalriria.playlinksdk.system.enums.PSSupportedServices;
import com.jalriria.playlinksdk.system.events.PSActionEvent;
import com.jalriria.playlinksdk.system.events.PSCommerceEvent;
import com.jalriria.playlinksdk.system.events.PSInfoEvent;
import com.jalriria.playlinksdk.system.events.PSNavigationEvent;
import com.jalriria.playlinksdk.system.services.device_information.PSServiceDeviceInformation;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.user.PSCDPUser;
import com.jalriria.playlinksdk.system.user.PSCDPUserImpl;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also serves as the deep-link handler's Delegate: the constructor passes this object into the
 * handler it builds.
 */
public class PSModuleContentDeliveryPlatformImpl implements PSModuleContentDeliveryPlatform, PSModuleContentDeliveryPlatformDeepLinkHandler.Delegate {

    private static final String TAG = PSModuleContentDeliveryPlatformImpl.class.getSimpleName();
    /**
     * Key under which the mParticle API key is looked up inside the CDP credentials map; the next
     * constant is the key for the secret.
     */
    private static final String MParticleKey = "PS_PlayLink_MParticleKey";
    private static final String MParticleSecret = "PS_PlayLink_MParticleSecret";
    /**
     * Receiver that notificationReceived hands incoming push intents to, together with the stored
     * context.
     */
    public MPReceiver mpReceiver = new MPReceiver();
    public final Context mContext;
    /**
     * Both flags are volatile so that writes made inside identity callbacks are seen by other
     * threads reading isLoggedIn or isInitialized.
     */
    public volatile boolean mUserLoggedIn;
    public volatile boolean mDidInitialize;
    public final PSServiceDeviceInformation mServiceDeviceInformation;
    public final PSServiceEventBus mEventBusService;
    public PSModuleContentDeliveryPlatformDeepLinkHandler mDeeplinkHandler;
    /**
     * Replaced on every successful identify, login or modify, and set to null whenever
     * setUserLoggedIn(false) runs.
     */
    public PSCDPUser mCurrentUser;
    /**
     * Deep-link data held until it can be delivered; activateStoredDeepLinkCallback consumes and
     * clears it only when a callback is also set.
     */
    public HashMap<String, String> mDeepLinkPayload;
    public final Handler mMainHandler;
    /**
     * Null until activation sets it, and set back to null by reset; isFeatureActive reads it.
     */
    public HashMap<PSFeatureFlags, Boolean> mActiveFeatures;
    /**
     * Built anew on each activation call; email unsubscribe and login aliasing go through it, so
     * both need activation to have run first.
     */
    public PSAttributionServiceHandler mAttributionHandler;

    public PSModuleContentDeliveryPlatformImpl(Context mContext, PSServiceEventBus mEventBusService, PSServiceDeviceInformation mServiceDeviceInformation) {
        this.mContext = mContext;
        this.mDidInitialize =false;
        this.mUserLoggedIn =false;
        this.mEventBusService = mEventBusService;
        this.mServiceDeviceInformation = mServiceDeviceInformation;
        this.mDeepLinkPayload = null;
        this.mMainHandler =new Handler(Looper.getMainLooper());
        // The handler starts with a null callback; setDeeplinkResponseListener supplies one later.
        this.mDeeplinkHandler =new PSModuleContentDeliveryPlatformDeepLinkHandler(null, getEventBusService(),this);
        // Registration happens here, so the bus handlers are live from construction, before
        // activation has started mParticle.
        registerToEventBusEvents();
    }

    /**
     * Each lambda casts the generic bus event back to the type it was registered for before
     * dispatching it.
     */
    private void registerToEventBusEvents(){
        PSServiceEventBus serviceEventBus = getEventBusService();
        serviceEventBus.register(PSInfoEvent.class,(psEvent)-> this.handleInfoEvent((PSInfoEvent)psEvent));
        serviceEventBus.register(PSNavigationEvent.class,(psEvent)-> this.handleNavigationEvent((PSNavigationEvent) psEvent));
        serviceEventBus.register(PSCommerceEvent.class,(psEvent)-> this.handleCommerceEvent((PSCommerceEvent) psEvent));
        serviceEventBus.register(PSActionEvent.class,(psEvent)-> this.handleActionEvent((PSActionEvent) psEvent));
    }

    /**
     * Only the "marketing_email_unsubscribe" action is acted on; other action names are ignored
     * and nothing is logged to mParticle for them.
     */
    public void handleActionEvent(PSActionEvent event){
        if(event.getName().equals("marketing_email_unsubscribe")){
            handleEmailUnsubscribeEvent(event);
        }
    }

    public void handleNavigationEvent(PSNavigationEvent event){
       // Logs a screen view named after the event, carrying its attributes, then uploads if the
       // Events flag allows.
       getMParticleInstance().logScreen( event.getScreenName(),  event.getAttributes());
        forceUploadIfPossible();
    }

    public void handleInfoEvent(PSInfoEvent event){
        // Custom events are sent with type Other, and the event attributes are copied as custom
        // attributes.
        MPEvent mpEvent = new MPEvent.Builder( event.getName(), MParticle.EventType.Other ).customAttributes( event.getAttributes()).build();
        getMParticleInstance().logEvent(mpEvent);
        forceUploadIfPossible();
    }

    /**
     * Three event names are mapped and any other name produces no report. Example:
     * "purchase_complete" with bundle_name "Gold", sku "g1" and purchase_amount "4.99" yields a
     * purchase commerce event whose product price is 4.99, tagged with the payload's
     * transactionID. If the price is missing or cannot be parsed, toReportEvent stays null and
     * nothing is logged.
     */
    public void handleCommerceEvent(PSCommerceEvent event) {
        //Process the Product event
        BaseEvent toReportEvent = null;
        String eventName = event.getName();
        HashMap<String,String> payload = event.getAttributes();
        Product buildProduct;
        switch (eventName) {
            case "purchase_complete":
                buildProduct = extractProductFromEventData(payload);
                if (buildProduct != null) {
                    String transactionID = payload.get("transactionID");
                    // The transaction ID is taken from the payload as is; the product check above
                    // does not look at it.
                    TransactionAttributes attributes = new TransactionAttributes(transactionID);
                    CommerceEvent.Builder purchaseEventBuilder = new CommerceEvent.Builder("purchase", buildProduct);
                    purchaseEventBuilder.transactionAttributes(attributes);
                    // Currency is set only when the payload has a currency_type entry.
                    if(payload.get("currency_type") != null ){
                        purchaseEventBuilder.currency(payload.get("currency_type"));
                    }
                    toReportEvent = purchaseEventBuilder.build();
                }
                break;
            case "purchase_attempt":
                buildProduct = extractProductFromEventData(payload);
                if (buildProduct != null) {
                    // A purchase attempt is reported as a view_detail product action, not as a
                    // purchase.
                    CommerceEvent.Builder detailEventBuilder = new CommerceEvent.Builder("view_detail", buildProduct);
                    if(payload.get("currency_type") != null ){
                        detailEventBuilder.currency(payload.get("currency_type"));
                    }
                    toReportEvent = detailEventBuilder.build();
                }
                break;
            case "sale":
                // "sale" skips product validation: the whole payload becomes custom attributes on
                // a Transaction-type event.
                MPEvent simpleEvent = new MPEvent.Builder( event.getName(), MParticle.EventType.Transaction ).build();
                simpleEvent.setCustomAttributes(payload);
                toReportEvent = simpleEvent;
                break;
        }
        // Stays null for unknown names and failed product builds; logging and the forced upload
        // happen only when an event was built.
        if (toReportEvent != null) {
            getMParticleInstance().logEvent(toReportEvent);
            forceUploadIfPossible();
        }
    }

    /**
     * The attribute is read with Boolean.parseBoolean, so any text other than "true" (in any
     * letter case) sends false, while a missing or empty attribute sends nothing.
     */
    private void handleEmailUnsubscribeEvent(PSActionEvent psEvent) {
        String emailOptOut = psEvent.getAttribute("app_marketing_email_unsubscribe");
        if( emailOptOut!=null && !emailOptOut.isEmpty() ){
            boolean unsubscribeValue = Boolean.parseBoolean(emailOptOut);
            getAttributionHandler().globalEmailUnsubscribe(unsubscribeValue);
        }
    }

    /**
     * Returns null unless bundle_name, sku and purchase_amount are all present and non-empty and
     * the price parses as a double. For example "4,99" throws NumberFormatException, the catch
     * leaves null, and the purchase is dropped.
     */
    private Product extractProductFromEventData(HashMap<String, String> payload) {
        Product toReturnValue = null;
        String bundlename = payload.get("bundle_name");
        String sku = payload.get("sku");
        String price = payload.get("purchase_amount");
        if (bundlename != null && sku != null && price != null && !bundlename.isEmpty() && !price.isEmpty() && !sku.isEmpty()) {
            try {
                double value = Double.parseDouble(price);
                Product.Builder productBuilder = new Product.Builder(bundlename, sku, value);
                toReturnValue = productBuilder.build();
            } catch (Exception e) {
                //Not counting Purchases with wrong prices
            }
        }
        return toReturnValue;
    }

    /**
     * Posts to the main looper, so the runnable runs later even when this is called on the main
     * thread.
     */
    private void runOnUiThread(Runnable runnable) {
        this.getMainHandler().post(runnable);
    }

    /**
     * Builds the mParticle start options: environment and log level come from the options with
     * Defaults as fallback, Android ID collection is enabled, and the data plan and upload
     * interval come from Defaults. The identify task and attribution listener are attached before
     * start, and the activation outcome reaches the caller only through them.
     */
    private void startWithAPIKeyApiSecretOptionsListener(String apiKey, String apiSecret, PSActivationOptions options, PlayLinkSDK.ActivationStateListener listener,
                                                         PlayLinkSDK.AttributionListener attributionListener){
         MParticleOptions.Builder startOptionsBuilder = MParticleOptions.builder(this.getContext());
         startOptionsBuilder.environment(Utility.environmentFromOptions(options)).
         logLevel(Utility.logLevelFromOptions(options)).
         credentials(apiKey, apiSecret).
         androidIdEnabled(true).
         dataplan(Defaults.dataPlanId,Defaults.dataPlanVersion).
         uploadInterval(Defaults.uploadInterval);
         // Only the NewUser auto-login option adds an empty-user identify request at start;
         // otherwise no identify request is set here.
         if( shouldAnonymouslyAutoLogin(options) ){
             IdentityApiRequest identityRequest = IdentityApiRequest.withEmptyUser().build();
             startOptionsBuilder.identify(identityRequest);
         }
         //Add platform specification
         startOptionsBuilder.operatingSystem(Utility.operatingSystemFromOptions(options,this.getServiceDeviceInformation().isRunningOnAmazonOS()));
         //set identity task Listener
         startOptionsBuilder.identifyTask(this.activationStateListenerTask(listener));
         //Attach attribution listener
         startOptionsBuilder.attributionListener(this.createMParticleAttributionListener(attributionListener));
         //Create the particle system with all that information
         startParticleSystem(startOptionsBuilder.build());
    }

    /**
     * Activation has three failure outcomes: no CDP map gives code 2001, a missing key or secret
     * also gives 2001, and an empty key or secret gives 2002. Each one sets didInitialize to false
     * and calls the listener only when it is non-null. Feature flags and the attribution handler
     * are replaced before any credential check, so even a failed activation changes them.
     */
    @Override
    public void activateWithOptionsAndStateListener(PSActivationOptions options, PlayLinkSDK.ActivationStateListener listener, PlayLinkSDK.AttributionListener attributionListener) {
        // Unchecked cast: the object stored under PSSupportedServices.CDP must be a HashMap, or
        // the cast throws ClassCastException.
        HashMap<String,String> cdpCredentials = (HashMap<String,String>) options.getServicesCredentials().get(PSSupportedServices.CDP);
        setActiveFeatures(options.getActiveFeatures());
        mAttributionHandler = new PSAttributionServiceHandler(mContext,options.getActiveFeatures());
        //Process the current service credentials
        if(isObjectNotNull(cdpCredentials)){
           String apiKey = cdpCredentials.get(MParticleKey);
           String ApiSecret = cdpCredentials.get(MParticleSecret);
           if(isObjectNotNull(apiKey) && isObjectNotNull(ApiSecret)){
               if(apiKey.isEmpty() || ApiSecret.isEmpty()){
                   //Invalid Credentials
                   setDidInitialize(false);
                   if(listener != null) {
                       PSAuthenticationError error = new PSAuthenticationError("Invalid Credentials. Please verify that you passed valid arguments for \"app\" and \"secret\" keys.", 2002);
                       listener.onFailure(error);
                   }
               }else{
                   // On this path the result is delivered later through the identify task attached
                   // to the start options.
                   this.startWithAPIKeyApiSecretOptionsListener(apiKey,ApiSecret,options,listener,attributionListener);
               }
           }else{
               // App Key or Secret Missing
               setDidInitialize(false);
               if(listener != null) {
                   PSAuthenticationError error = new PSAuthenticationError("Unable to locate app key or secret key in the Options Object. Are you sure you have added the relevant information?", 2001);
                   listener.onFailure(error);
               }
           }
        }else{
            //Missing CDP Credentials
            setDidInitialize(false);
            if(listener != null) {
                PSAuthenticationError error = new PSAuthenticationError("Unable to locate CDP credentials in the Options Object. Are you sure you have added the relevant Service Credential information?", 2001);
                listener.onFailure(error);
            }
        }
    }


    /**
     * On success the order is: store the user, make this object the bus delegate, set the
     * logged-in and initialized flags, notify the listener, then post the stored deep link to the
     * main thread. On failure only the initialized flag is cleared: code -1003 carries third-party
     * details when a response exists, and -1002 is used without one.
     */
    private BaseIdentityTask activationStateListenerTask(PlayLinkSDK.ActivationStateListener listener){
        BaseIdentityTask identityTask = new BaseIdentityTask().addSuccessListener(identityApiResult -> {
            //Load User
            MParticleUser mpUser = identityApiResult.getUser();
            mCurrentUser = new PSCDPUserImpl(mpUser);
            PSServiceEventBus evenBus = this.getEventBusService();
            if(evenBus != null){
                // The delegate is set only when a bus exists.
                evenBus.setDelegate(this);
            }
            this.setUserLoggedIn(true);
            this.setDidInitialize(true);
            // As in the failure paths in activation, the listener may be null.
            if(listener != null) {
                listener.onSuccess();
            }
            this.triggerStoredDeepLinkCallback();
        }).addFailureListener(identityHttpResponse -> {
            this.setDidInitialize(false);
            PSAuthenticationError error;
            if( identityHttpResponse != null ){
                PSError.ThirdPartyError thirdPartyError = this.convertToThirdPartyError(identityHttpResponse);
                error = new PSAuthenticationError("Could not activate SDK due to Third party error, check in the third party error object for more information", -1003, thirdPartyError);
            }else{
                error = new PSAuthenticationError("Could not activate SDK due to Third party error, unable to retrieve more information", -1002, null);
            }
            if(listener != null) {
                listener.onFailure( error );
            }
        });
        return identityTask;
    }

    /**
     * Copies each mParticle error's code and message into an ErrorInfo list and pairs the list
     * with the response's HTTP code.
     */
    private PSError.ThirdPartyError convertToThirdPartyError(IdentityHttpResponse response){
        ArrayList<PSError.ThirdPartyError.ErrorInfo> errorInfos = new ArrayList<>();
        for ( IdentityHttpResponse.Error responseError : response.getErrors()) {
            errorInfos.add(new PSError.ThirdPartyError.ErrorInfo( responseError.code,  responseError.message));
        }
        return new PSError.ThirdPartyError(response.getHttpCode(),errorInfos);
    }

    /**
     * Only NewUser returns true; every other auto-login option skips the anonymous identify at
     * start.
     */
    private boolean shouldAnonymouslyAutoLogin(PSActivationOptions options){
       return options.getAutoLoginType() == PSAutoLoginOptions.NewUser;
    }

    /**
     * Adapts mParticle attribution callbacks to the SDK listener: the numeric provider ID becomes
     * a string, and the link and parameters are passed through. With a null listener, both results
     * and errors are dropped.
     */
    public AttributionListener createMParticleAttributionListener(PlayLinkSDK.AttributionListener listener){
        return new AttributionListener() {
            @Override
            public void onError(AttributionError attributionError) {
                if(listener != null ){
                    String errorID  = String.valueOf( attributionError.getServiceProviderId() );
                    String errorMessage  = attributionError.getMessage();
                    PSAttributionError error = new PSAttributionError(errorID,errorMessage);
                    listener.onFailure(error);
                }
            }

            @Override
            public void onResult(AttributionResult result) {
                if(listener != null ){
                    String providerId = Integer.toString( result.getServiceProviderId() );
                    String link = result.getLink();
                    JSONObject parameters = result.getParameters();
                    listener.onSuccess( new PSAttributionResult(providerId, link, parameters ) );
                }
            }
        };
    }



    public Handler getMainHandler(){
        return mMainHandler;
    }

    public PSAttributionServiceHandler getAttributionHandler(){
        return mAttributionHandler;
    }

    public HashMap<PSFeatureFlags, Boolean> getActiveFeatures(){
        return mActiveFeatures;
    }

    /**
     * Returns the stored value when the flag key is present; absent flags count as inactive.
     */
    public boolean isFeatureActive(PSFeatureFlags featureFlag){
        if(getActiveFeatures().containsKey(featureFlag) ){
           return getActiveFeatures().get(featureFlag);
        }
        return false;
    }

    public void setActiveFeatures(HashMap<PSFeatureFlags, Boolean> toSave){
        this.mActiveFeatures = toSave;
    }

    public PSServiceDeviceInformation getServiceDeviceInformation(){
        return mServiceDeviceInformation;
    }

    public PSServiceEventBus getEventBusService(){
        return mEventBusService;
    }

    public Context getContext(){return mContext;}

    public boolean didInitialize(){
        return mDidInitialize;
    }

    public void setDidInitialize(boolean value){
         mDidInitialize = value;
    }

    public boolean isLoggedIn(){
        return mUserLoggedIn;
    }

    /**
     * Setting false also clears the current user; setting true leaves it alone, so callers assign
     * mCurrentUser themselves.
     */
    public void setUserLoggedIn(boolean value){
        mUserLoggedIn = value;
        if(value == false){
            //Clear the stored user
            mCurrentUser = null;
        }
    }

    @Override
    public String getVersion() {
        return "1.1.0.692";
    }

    /**
     * Reflects whether the mParticle singleton exists, not whether activation succeeded;
     * isInitialized tracks the identify result.
     */
    @Override
    public boolean isActive() {
        return getMParticleInstance() != null;
    }

    @Override
    public boolean isInitialized() {
        return didInitialize();
    }

    /**
     * Returns an empty string when no user is stored, otherwise the numeric user ID as a decimal
     * string.
     */
    @Override
    public String getStorageUserID() {
        PSCDPUser currentUser = this.getCurrentUser();
        if(currentUser == null ){
            return "";
        }
        return Long.toString(currentUser.getUserId());
    }

    /**
     * Replaces any earlier payload; storing null is how clearDeepLinkPayload empties it.
     */
    @Override
    public void storeDeepLinkPayload(HashMap<String,String> payload){
        this.mDeepLinkPayload = payload;
    }

    @Override
    public HashMap<String,String> getDeepLinkPayload(){
        return this.mDeepLinkPayload;
    }

    @Override
    public void clearDeepLinkPayload(){
        storeDeepLinkPayload(null);
    }

    public PSModuleContentDeliveryPlatformDeepLinkHandler getDeepLinkHandler(){
        return mDeeplinkHandler;
    }

    @Override
    public PSCDPUser getCurrentUser() {
        return mCurrentUser;
    }

    public MParticle getMParticleInstance(){
        return MParticle.getInstance();
    }

    /**
     * Sets the callback on the handler and installs the same handler as the proxy in the Adjust
     * and Singular kits, so deep links from either kit are routed through it.
     */
    @Override
    public void setDeeplinkResponseListener(PlayLinkSDK.DeeplinkResponseListener deeplinkResponseListener){
        //Process Deeplink here
        this.getDeepLinkHandler().setCallback(deeplinkResponseListener);
        AdjustKit.deeplinkResponseListenerProxy = getDeepLinkHandler();
        SingularKit.singularDeeplinkResponseListenerProxy = getDeepLinkHandler();
    }

    public void startParticleSystem(MParticleOptions options){
        // The existing singleton reference is cleared before starting with the new options.
        MParticle.setInstance(null);
        MParticle.start(options);
    }

    public void resetMParticle(){
        MParticle.reset(this.getContext());
    }

    /**
     * Returns the Adjust attribution network name, or an empty string when there is no attribution
     * or no network.
     */
    @Override
    public String attributionNetworkID() {
        AdjustAttribution attribution = Adjust.getAttribution();
        return attribution != null && attribution.network != null ? attribution.network : "";
    }

    /**
     * Returns the Adjust device ID, or an empty string when Adjust has none.
     */
    @Override
    public String attributionDeviceIdentifier() {
        String adid = Adjust.getAdid();
        return adid != null ? adid : "";
    }

    /**
     * Uploads at once only when the Events flag is true; otherwise events go out on the regular
     * upload interval set at start.
     */
    @Override
    public void forceUploadIfPossible() {
        //Check if Events feature flag is active
        if( isFeatureActive(PSFeatureFlags.Events) ){
            //Force Upload all events currently stored
            getMParticleInstance().upload();
        }
    }

    /**
     * Returns null when not logged in or when mParticle has no current user.
     */
    @Override
    public PSUserIdentityCredentials getUserCredentials(){
        if( isLoggedIn() ){
            //Get the active user identities and return them as PSUserIdentityCredentials
            MParticleUser user = getMParticleInstance().Identity().getCurrentUser();
            if(user!= null){
                return Utility.Converters.convert( user );
            }
        }
        return null;
    }

    /**
     * On success the order is: set the flag, convert the identities, store the user, make this
     * object the delegate, alias with the mParticle ID, set the Singular custom ID from the
     * PlayerID identity, then call back. On failure the flag is set to false, which also clears
     * the user, and code -1001 is reported with third-party details when available. loginCallback
     * is called without a null check, so it must not be null.
     */
    @Override
    public void loginWithUserCredential(PSInternalCredentials credentials, PSDomainAuthentication.LoginCallback loginCallback ){
        //Get PS Identities and convert them into third party identities
        IdentityApiRequest identityRequest = buildIdentityRequestFromCredentials(credentials);
        //Attempt Login
        getMParticleInstance().Identity().login(identityRequest)
                .addSuccessListener(identityApiResult -> {
                    setUserLoggedIn(true);
                    MParticleUser mpUser = identityApiResult.getUser();
                    PSUserIdentityCredentials createdSCDPIdentity = Utility.Converters.convert( mpUser );
                    mCurrentUser = new PSCDPUserImpl(mpUser);
                    this.getEventBusService().setDelegate(this);
                    this.getAttributionHandler().applyUserAliasing(Long.toString(mpUser.getId()));
                    //Provide callback
                    Singular.setCustomUserId(createdSCDPIdentity.getUserIdentities().get(PSUserIdentityType.PlayerID));
                    loginCallback.onSuccess(createdSCDPIdentity);
                })
                .addFailureListener(identityHttpResponse -> {
                    setUserLoggedIn(false);
                    PSError.ThirdPartyError thirdPartyError = null;
                    String errorInfo ="Third party system error, check in the third party error object for more information";
                    if(identityHttpResponse != null ){
                        thirdPartyError = convertToThirdPartyError(identityHttpResponse);
                    }
                    PSAuthenticationError error = new PSAuthenticationError(errorInfo, -1001, thirdPartyError);
                    loginCallback.onFailure(error);
                });
    }

    /**
     * Identity types with no mParticle mapping convert to null and are skipped, so they are never
     * sent.
     */
    public IdentityApiRequest buildIdentityRequestFromCredentials(PSInternalCredentials credentials){
        //Get PS Identities and convert them into third party identities
        IdentityApiRequest.Builder builder = IdentityApiRequest.withEmptyUser();
        for (Map.Entry<PSUserIdentityType, String> entrySet : credentials.getUserIdentities().entrySet()) {
            MParticle.IdentityType mpIdentity = Utility.Converters.convert(entrySet.getKey());
            if (mpIdentity!= null) {
                builder.userIdentity( mpIdentity , entrySet.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Modify replaces the stored user but leaves the logged-in flag unchanged. The callback is
     * optional, and failures report -1001 with details or -1002 without them.
     */
    @Override
    public void modifyUserIdentity(PSInternalCredentials credentials, PSDomainAuthentication.ModifyCallback callback){
        IdentityApiRequest identityRequest = buildIdentityRequestFromCredentials(credentials);
        getMParticleInstance().Identity().modify(identityRequest).
                addSuccessListener(identityApiResult -> {
                    MParticleUser mpUser = identityApiResult.getUser();
                    PSUserIdentityCredentials createdSCDPIdentity = Utility.Converters.convert( mpUser );
                    mCurrentUser = new PSCDPUserImpl(mpUser);
                    //Provide callback
                    if(callback != null ){
                        callback.onSuccess(createdSCDPIdentity);
                    }
                })
                .addFailureListener(identityHttpResponse -> {
                    if(callback != null ){
                        PSAuthenticationError error;
                        if( identityHttpResponse != null ){
                            PSError.ThirdPartyError thirdPartyError = this.convertToThirdPartyError(identityHttpResponse);
                            error = new PSAuthenticationError("Third party system error, check in the third party error object for more information", -1001, thirdPartyError);

                        }else{
                            error = new PSAuthenticationError("Could not modify user identity due to Third party error, unable to retrieve more information", -1002, null);
                        }
                        callback.onFailure( error );
                    }
                });
    }

    /**
     * Sends an empty-user logout request. On success the logged-in flag and stored user are
     * cleared and the Singular custom ID is removed; on failure the local state is left as it was.
     * callback is called without a null check, so it must not be null.
     */
    @Override
    public void logout(PSDomainAuthentication.LogoutCallback callback){
        IdentityApiRequest identityRequest = IdentityApiRequest.withEmptyUser().build();
        getMParticleInstance().Identity().logout(identityRequest).
        addSuccessListener(identityApiResult -> {
            this.setUserLoggedIn(false);
            Singular.unsetCustomUserId();
            //Provide callback
            callback.onSuccess();
        })
        .addFailureListener(identityHttpResponse -> {
            PSError.ThirdPartyError thirdPartyError = identityHttpResponse != null ? this.convertToThirdPartyError(identityHttpResponse) : null;
            callback.onFailure(new PSAuthenticationError("Third party system error, check in the third party error object for more information", -1001, thirdPartyError));
        });
    }

    /**
     * Also logs an error tagged with the class name whenever the input is null.
     */
    public static boolean isObjectNotNull(Object input){
        if(input != null){
            return true;
        }
        String errorMessage = TAG +" error, object value should not be null";
        Log.e(TAG,errorMessage);
        return false;
    }



    /**
     * The token-only overload enables push through mParticle Messaging; the two-argument overload
     * logs a push registration with the sender ID.
     */
    @Override
    public void activatePushNotifications(String token) {
        getMParticleInstance().Messaging().enablePushNotifications(token);
    }

    @Override
    public void activatePushNotifications(String senderID,String token) {
        getMParticleInstance().logPushRegistration(token,senderID);
    }

    @Override
    public void deactivatePushNotifications() {
        getMParticleInstance().Messaging().disablePushNotifications();
    }

    /**
     * Passes the intent to the stored MPReceiver together with the stored context.
     */
    @Override
    public void notificationReceived(Intent registeredIntent) {
        Context context = this.getContext();
        mpReceiver.onReceive(context,registeredIntent);
    }

    @Override
    public void notificationPresented(Intent presentedIntent){
         getMParticleInstance().logNotificationOpened(presentedIntent);
    }

    /**
     * Synchronized so that concurrent resets run one at a time. It clears both flags before
     * resetting mParticle and drops the feature map, but the stored deep-link payload and handler
     * are kept.
     */
    @Override
    public synchronized void reset() {
        this.setUserLoggedIn(false);
        this.setDidInitialize(false);
        this.resetMParticle();
        //Clear All Behaviors
        this.setActiveFeatures(null);
    }

    /**
     * Always posts to the main thread, so the deep-link callback runs there.
     */
    @Override
    public void triggerStoredDeepLinkCallback(){
        this.runOnUiThread(this::activateStoredDeepLinkCallback);
    }

    /**
     * Fires only when both a payload and a callback exist; otherwise the payload stays stored for
     * a later call. The payload is cleared after launching, so each stored link fires once.
     */
    private void activateStoredDeepLinkCallback(){
        HashMap<String,String> currentDeeplinkData = getDeepLinkPayload();
        PSModuleContentDeliveryPlatformDeepLinkHandler deepLinkHandler = getDeepLinkHandler();
        if( deepLinkHandler != null ){
            PlayLinkSDK.DeeplinkResponseListener callbackDeeplink = deepLinkHandler.getCallback();
            if(currentDeeplinkData != null && callbackDeeplink != null ){
                //Launch the stored deeplink and then clear it
                callbackDeeplink.launchReceivedDeeplink( currentDeeplinkData );
                this.clearDeepLinkPayload();
            }
        }
    }

    /**
     * Constants used when starting mParticle; environment and log level serve as fallbacks when
     * the options leave them null.
     */
    public static class Defaults{
        public static final PSEnvironment environment = PSActivationOptions.DEFAULT_ENVIRONMENT;
        public static final PSLogLevel logLevel = PSActivationOptions.DEFAULT_LOG_LEVEL;
        public static final Integer dataPlanVersion = 1;
        public static final String dataPlanId = "playlink_1_0_data_plan";
        public static final int uploadInterval = 10;
    }

    public static class Utility{

        public static class Converters{
            /**
             * Unlisted environments map to AutoDetect. Although default appears first, the switch
             * still matches Development and Production to their own labels.
             */
            public static MParticle.Environment convert( PSEnvironment environment ){
                switch (environment){
                    default:
                        return MParticle.Environment.AutoDetect;
                    case Development:
                        return MParticle.Environment.Development;
                    case Production:
                        return MParticle.Environment.Production;
                }
            }

            /**
             * Error and Assert both map to ERROR, and any unlisted level maps to DEBUG.
             */
            public static MParticle.LogLevel convert(PSLogLevel level){
                switch (level){
                    default:
                        return MParticle.LogLevel.DEBUG;
                    case Verbose:
                        return MParticle.LogLevel.VERBOSE;
                    case Info:
                        return MParticle.LogLevel.INFO;
                    case Warning:
                        return MParticle.LogLevel.WARNING;
                    case Error:
                    case Assert:
                        return MParticle.LogLevel.ERROR;
                    case None:
                        return MParticle.LogLevel.NONE;
                }
            }

            /**
             * Unlisted types return null, which buildIdentityRequestFromCredentials skips. The
             * reverse converter below applies the same pairs in the opposite direction.
             */
            public static MParticle.IdentityType convert(PSUserIdentityType userIdentityType) {
                switch (userIdentityType){
                    case AppleID:
                        return MParticle.IdentityType.Other;
                    case Email:
                        return MParticle.IdentityType.Email;
                    case FacebookID:
                        return MParticle.IdentityType.Facebook;
                    case GoogleID:
                        return MParticle.IdentityType.Google;
                    case PhoneNumber:
                        return MParticle.IdentityType.MobileNumber;
                    case PlayerID:
                        return MParticle.IdentityType.Other3;
                    case JalriRiaGuestID:
                        return MParticle.IdentityType.Other2;
                    case PSUserIdentityTypeJalriria:
                        return MParticle.IdentityType.CustomerId;
                    default:
                        return null;
                }
            }

            /**
             * Any mParticle identity type not listed returns null.
             */
            public static PSUserIdentityType convert(MParticle.IdentityType identityType){
                switch (identityType){
                    case Email:
                        return PSUserIdentityType.Email;
                    case Facebook:
                        return PSUserIdentityType.FacebookID;
                    case Google:
                        return PSUserIdentityType.GoogleID;
                    case Other:
                        return PSUserIdentityType.AppleID;
                    case Other2:
                        return PSUserIdentityType.JalriRiaGuestID;
                    case Other3:
                        return PSUserIdentityType.PlayerID;
                    case CustomerId:
                        return PSUserIdentityType.PSUserIdentityTypeJalriria;
                    case MobileNumber:
                        return PSUserIdentityType.PhoneNumber;
                }
                return null;
            }

            /**
             * Email goes to setEmailAddress; every other identity is added under its converted
             * type, which is null for types without a mapping.
             */
            public static PSUserIdentityCredentials convert(MParticleUser setMPUser){
                Map<MParticle.IdentityType,String> userIdentities = setMPUser.getUserIdentities();
                PSUserIdentityCredentials identityCredentials = PSUserIdentityCredentials.newIdentity();
                for (Map.Entry<MParticle.IdentityType, String> entrySet : userIdentities.entrySet()) {
                    if( entrySet.getKey() == MParticle.IdentityType.Email ){
                        identityCredentials.setEmailAddress( entrySet.getValue() );
                    }else{
                        identityCredentials.addUserIdentityOfType( convert( entrySet.getKey() ), entrySet.getValue() );
                    }
                }
                return identityCredentials;
            }
        }

        /**
         * Uses the Defaults environment when the options leave it null.
         */
        public static MParticle.Environment environmentFromOptions( PSActivationOptions options ){
            PSEnvironment setEnvironment = options.getEnvironment();
            MParticle.Environment environment;
            if(setEnvironment == null ){
                environment = Converters.convert(PSModuleContentDeliveryPlatformImpl.Defaults.environment);
            }else{
                environment = Converters.convert( setEnvironment );
            }
            return environment;
        }

        /**
         * Uses the Defaults log level when the options leave it null.
         */
        public static MParticle.LogLevel logLevelFromOptions( PSActivationOptions options ){
            PSLogLevel setLogLevel = options.getLogLevel();
            MParticle.LogLevel logLevel;
            if(setLogLevel== null ){
                logLevel = Converters.convert(PSModuleContentDeliveryPlatformImpl.Defaults.logLevel);
            }else{
                logLevel = Converters.convert( setLogLevel );
            }
            return logLevel;
        }

        /**
         * AutoDetect picks FIRE_OS on Amazon devices and ANDROID elsewhere. The default label
         * shares the Android branch, so any unlisted value yields ANDROID.
         */
        public static MParticle.OperatingSystem operatingSystemFromOptions(PSActivationOptions options, boolean isRunningOnAmazonOS){
            switch (options.getOperatingSystem()){
                case AutoDetect:
                if( isRunningOnAmazonOS ){
                    return MParticle.OperatingSystem.FIRE_OS;
                }
                return  MParticle.OperatingSystem.ANDROID;
                default:
                case Android:
                    return MParticle.OperatingSystem.ANDROID;
                case FireOS:
                    return MParticle.OperatingSystem.FIRE_OS;
            }
        }
    }
}
