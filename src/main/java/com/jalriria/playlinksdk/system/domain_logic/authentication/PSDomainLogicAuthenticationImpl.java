/*
 * Runs the SDK's authentication flows: activation, partner login, anonymous login, login from a
 * JWT, identity modification, merging an anonymous account, and logout. Each public entry point
 * first checks that the content delivery platform module is initialized and that the input is
 * valid. It then converts the public credentials to whitespace-stripped internal credentials and
 * hands them to that module. The caller's callback is wrapped so that a success first publishes
 * analytics events on the event bus and then forwards the result. The login type is written to the
 * on-disk key-value store when a login succeeds and read back when the logout event is built.
 */
package com.jalriria.playlinksdk.system.domain_logic.authentication;

import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.api.PSDomainAuthentication;
import com.jalriria.playlinksdk.configuration.PSActivationOptions;
import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.enums.PSUserIdentityType;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.system.data.PSInternalCredentials;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogicCompact;
import com.jalriria.playlinksdk.system.domain_logic.customer.PSDomainLogicCustomer;
import com.jalriria.playlinksdk.system.enums.PSEventLimitationType;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.events.PSCustomerEvent;
import com.jalriria.playlinksdk.system.events.PSCustomerSupportEvent;
import com.jalriria.playlinksdk.system.events.PSEvent;
import com.jalriria.playlinksdk.system.events.PSInfoEvent;
import com.jalriria.playlinksdk.system.events.PSTechEvent;
import com.jalriria.playlinksdk.system.events.PSUserStateEvent;
import com.jalriria.playlinksdk.system.modules.contentdeliveryplatform.PSModuleContentDeliveryPlatform;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkCallbackListener;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.auth.PSAuthDataModel;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSKeyValueStore;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.UnsupportedObjectException;
import com.jalriria.playlinksdk.system.user.PSCDPUser;
import com.jalriria.playlinksdk.system.utilities.AuthenticationUtilities;
import com.jalriria.playlinksdk.system.utilities.DateUtilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The inner callback wrappers are non-static, so they reach this instance's event helpers and
 * customer logic directly. All collaborators come in through the constructor and are read back
 * through the getters.
 */
public class PSDomainLogicAuthenticationImpl extends PSDomainLogicCompact implements PSDomainLogicAuthentication {
    /**
     * These five fields are assigned only in the constructor; the rest of the class reaches them
     * through the getters below.
     */
    public PSServiceEventBus mEventBus;
    public PSModuleContentDeliveryPlatform mContentDeliveryPlatform;
    public PSNetworkService mNetworkService;
    public PSDomainLogicCustomer mCustomerLogic;
    public PSServicePersistence mServicePersistence;

    private PSServicePersistence getServicePersistence() {
        return mServicePersistence;
    }

    public PSDomainLogicAuthenticationImpl(PSServiceEventBus eventBus, PSModuleContentDeliveryPlatform contentDeliveryPlatform, PSDomainLogicCustomer customerLogic, PSServicePersistence servicePersistence, PSNetworkService network) {
        this.mEventBus = eventBus;
        this.mContentDeliveryPlatform = contentDeliveryPlatform;
        this.mCustomerLogic = customerLogic;
        this.mServicePersistence = servicePersistence;
        this.mNetworkService = network;
    }

    private PSDomainLogicCustomer getCustomerLogic() {
        return mCustomerLogic;
    }

    public PSServiceEventBus getEventBus() {
        return mEventBus;
    }

    public PSModuleContentDeliveryPlatform getContentDeliveryPlatform() {
        return mContentDeliveryPlatform;
    }

    public PSNetworkService getNetworkService() {return mNetworkService; }

    @Override
    public PSUserIdentityCredentials getUserCredentials() {
        // Returns whatever credentials the platform module holds for the current user. login and
        // loginWithAnonymousUser treat a null result as meaning no user is logged in, and then
        // always run a full login.
        return getContentDeliveryPlatform().getUserCredentials();
    }

    @Override
    public boolean wasInitialized() {
        // Every public flow except activation and loginWithJWT checks this first. loginWithJWT
        // reaches the check indirectly through the login method it calls.
        return getContentDeliveryPlatform().isInitialized();
    }

    @Override
    public void activateWithOptionsAndStateListener(PSActivationOptions activationOptions, PlayLinkSDK.ActivationStateListener stateListener, PlayLinkSDK.AttributionListener attributionListener) {
        // With null options nothing happens and neither listener is called.
        if (isObjectNotNull(activationOptions)) {
            // The wrapper publishes the activation event with these options before the caller's
            // listener hears of success; a failure is only forwarded.
            PlayLinkSDK.ActivationStateListener callbackWrapper = new ActivationCallbackWrapper(activationOptions, stateListener);
            getContentDeliveryPlatform().activateWithOptionsAndStateListener(activationOptions, callbackWrapper, attributionListener);
        }
    }

    @Override
    public void loginWithAnonymousUser(PSUserIdentityCredentials userIdentityCredential, PSDomainAuthentication.LoginCallback loginCallback) {
        // The not-activated failure is built without an error code, unlike the 2002 and 2003
        // validation errors below.
        if (!wasInitialized()) {
            if (isObjectNotNull(loginCallback)) {
                loginCallback.onFailure( new PSAuthenticationError("The SDK was not activated, please activate the SDK and try again") );
            }
            return;
        }

        // A null credential returns silently, and loginCallback is never called.
        if (!isObjectNotNull(userIdentityCredential)) {
            return;
        }

        //Populate the credential with the guest id before proceeding
        PSUserIdentityCredentials userIdentityHardCredentials = userIdentityCredential;
        // The guest id is added to the caller's own credential object, not to a copy, so the
        // caller sees the extra JalriRiaGuestID entry after this call.
        userIdentityHardCredentials = adjustUserCredentials(userIdentityHardCredentials);

        // This check runs after adjustUserCredentials, so even a rejected call has already added
        // the guest id to the caller's object.
        if (hasNoUserCreationDate(userIdentityHardCredentials)) {
            if (isObjectNotNull(loginCallback)) {
                    loginCallback.onFailure( new PSAuthenticationError("Unable to locate UserCreationDate in passed credentials, this is a required parameter", 2002));
            }
            return;
        }


        // Anonymous login requires only a PlayerID key; unlike login, no social identity is
        // needed.
        if (hasNoPlayerId(userIdentityHardCredentials)) {
            if (isObjectNotNull(loginCallback)) {
                loginCallback.onFailure(new PSAuthenticationError("Unable to locate required credentials combination. \n" +
                        "PlayerID is mandatory. \n" +
                        "For better performance you may report the following optional values: an email, phone number.", 2003));
            }
            return;
        }

        PSUserIdentityCredentials alreadyLoggedInUserCredentials = getUserCredentials();
        Date creationDate = userIdentityHardCredentials.getUserCreationDate();
        // Unlike login, the guest id added above is kept in the internal copy. With only
        // {PlayerID, JalriRiaGuestID} the login type below comes out as "anon".
        PSInternalCredentials internalCredentials = convertToInternalCredentials(userIdentityHardCredentials);
        String loginType = getLoginTypeFromCredentials(internalCredentials);
        LoginCallbackWrapper callbackWrapper = new LoginCallbackWrapper(creationDate,loginType,loginCallback);

        //if there are already credentials in our module, and they match the new login credentials, just do success callback
        if ( isObjectNotNull(alreadyLoggedInUserCredentials) && haveSameHardIdentities(alreadyLoggedInUserCredentials,userIdentityCredential)) {
            // On a match no request reaches the platform and no customer support event is sent,
            // but the wrapper still publishes the login events. The caller receives the platform's
            // stored credentials, not the ones passed in.
            callbackWrapper.onSuccess(getContentDeliveryPlatform().getUserCredentials());
        } else {
            internalLogin(internalCredentials, callbackWrapper);
            // The support event is published right after the login is handed to the platform,
            // without waiting for the result it reports.
            this.triggerCustomerSupportEvent(internalCredentials);
        }
    }

    @Override
    public void login(PSUserIdentityCredentials userIdentityCredential, PSDomainAuthentication.LoginCallback loginCallback) {
        if(!wasInitialized()){
            if (isObjectNotNull(loginCallback)) {
            loginCallback.onFailure( new PSAuthenticationError("The SDK was not activated, please activate the SDK and try again") );
            }
            return;
        }
        if(!isObjectNotNull(userIdentityCredential)){
            return;
        }
        if(hasNoUserCreationDate(userIdentityCredential)) {
         if(isObjectNotNull(loginCallback)) {
            loginCallback.onFailure( new PSAuthenticationError("Unable to locate UserCreationDate in passed credentials, this is a required parameter", 2002) );
         }
            return;
        }

        // Presence of the key is what counts; a PlayerID mapped to null passes this check.
        if(hasNoPlayerId(userIdentityCredential) || !hasAtLeastOneSocialId(userIdentityCredential)) {
            if(isObjectNotNull(loginCallback)) {
                loginCallback.onFailure( new PSAuthenticationError("Unable to locate required credentials combination. \n" +
                        "PlayerID is mandatory, additionally you must provide one of the following identity types: FacebookID, AppleID, GoogleID. \n" +
                        "For better performance you may report the following optional values: an email, phone number. \n", 2003) );
            }
            return;
        }

        PSUserIdentityCredentials alreadyLoggedInUserCredentials = getUserCredentials();
        Date creationDate = userIdentityCredential.getUserCreationDate();
        PSInternalCredentials internalCredentials = convertToInternalCredentials(userIdentityCredential);
        // the guest id is cleared for a login with partner credentials
        internalCredentials.addUserIdentityOfType (PSUserIdentityType.JalriRiaGuestID, null);
        // Taken after the guest id is cleared, so only the social identity types decide between a
        // named type and "anon".
        String loginType = getLoginTypeFromCredentials(internalCredentials);
        LoginCallbackWrapper callbackWrapper = new LoginCallbackWrapper(creationDate, loginType, loginCallback);

        //if there are already credentials in our module, and they match the new login credentials, just do success callback
        if(isObjectNotNull(alreadyLoggedInUserCredentials)){
            // This compares against the caller's credential, which still carries any guest id it
            // had, and not the internal copy. For example, if the stored credentials hold guest id
            // "g" and the caller's hold none, the hard identities differ and a full login runs.
            if (haveSameHardIdentities(alreadyLoggedInUserCredentials,userIdentityCredential)) {
                callbackWrapper.onSuccess(getContentDeliveryPlatform().getUserCredentials());
            } else {
                internalLogin(internalCredentials,callbackWrapper);
                this.triggerCustomerSupportEvent(internalCredentials);
            }
        }
        else{
            internalLogin(internalCredentials, callbackWrapper);
            this.triggerCustomerSupportEvent(internalCredentials);
        }

    }

    /**
     * Builds a new internal object and leaves the caller's object unchanged. The creation date is
     * copied as is, and each identity value is passed through the whitespace-removal utility. For
     * example, PlayerID " p 1 " becomes "p1".
     */
    private static PSInternalCredentials convertToInternalCredentials(PSUserIdentityCredentials credentials) {
        PSInternalCredentials returnCredential = PSInternalCredentials.newIdentity();
        returnCredential.setUserCreationDate(credentials.getUserCreationDate());

        Map<PSUserIdentityType, String> currentCredentialsMap = credentials.getUserIdentities();
        for (Map.Entry<PSUserIdentityType, String> identityEntry : currentCredentialsMap.entrySet()) {
            returnCredential.addUserIdentityOfType(identityEntry.getKey(), AuthenticationUtilities.removeWhiteSpaceFromId(identityEntry.getValue()));
        }

        return returnCredential;
    }

    /**
     * True when the creation date is null. Both login flows reject that with error 2002.
     */
    private boolean hasNoUserCreationDate(PSUserIdentityCredentials credential) {
        return !isObjectNotNull(credential.getUserCreationDate());
    }

    /**
     * Checks only for the key; the value is not inspected.
     */
    private boolean hasNoPlayerId(PSUserIdentityCredentials credential) {
        return !credential.getUserIdentities().containsKey(PSUserIdentityType.PlayerID);
    }

    /**
     * Any one of Facebook, Google, Apple or PSUserIdentityTypeJalriria satisfies login, and the
     * key alone is enough.
     */
    private boolean hasAtLeastOneSocialId(PSUserIdentityCredentials credential) {
        Map<PSUserIdentityType, String> id_map = credential.getUserIdentities();
        boolean aFB = id_map.containsKey(PSUserIdentityType.FacebookID);
        boolean aGL = id_map.containsKey(PSUserIdentityType.GoogleID);
        boolean aAp = id_map.containsKey(PSUserIdentityType.AppleID);
        boolean aPS = id_map.containsKey(PSUserIdentityType.PSUserIdentityTypeJalriria);
        return (aGL||aFB||aAp||aPS);
    }

    /**
     * The platform reports the result through the given callback, which in both login flows is a
     * LoginCallbackWrapper.
     */
    private void internalLogin(PSInternalCredentials credentials, PSDomainAuthentication.LoginCallback callback) {
        getContentDeliveryPlatform().loginWithUserCredential(credentials, callback);
    }

    /**
     * Mutates and returns the same object that was passed in. The guest id comes from the customer
     * logic and is stored even if that id is null.
     */
    private PSUserIdentityCredentials adjustUserCredentials(PSUserIdentityCredentials identity){
        String guestid = getCustomerLogic().getCustomerGuestId();
        identity.addUserIdentityOfType(PSUserIdentityType.JalriRiaGuestID, guestid);
        return identity;
    }


    /**
     * Only the six hard types in Constants.hardUserIdentityTypes are compared, and a type missing
     * from both maps counts as equal. Soft types are ignored, so {PlayerID:"p1", Email:"a"} and
     * {PlayerID:"p1", Email:"b"} match.
     */
    private boolean haveSameHardIdentities(PSUserIdentityCredentials credentials, PSUserIdentityCredentials credentials2) {
        Map<PSUserIdentityType, String> creds1Map = credentials.getUserIdentities();
        Map<PSUserIdentityType, String> creds2Map = credentials2.getUserIdentities();


        for (PSUserIdentityType type : Constants.hardUserIdentityTypes) {
            if(!Objects.equals(creds1Map.get(type), creds2Map.get(type))){
                return false;
            }
        }
        return true;
    }

    @Override
    public void loginWithJWT(String jwt, PSDomainAuthentication.LoginCallback loginCallback) {
        // No initialization check happens here; the JWT goes straight to the authentication
        // network client, and the check happens later inside login or loginWithAnonymousUser.
        getNetworkService().getNetworkServiceClient(PSNetworkDomain.Authentication)
                .authenticateWithJWT(jwt, new PSNetworkCallbackListener<String, PSAuthenticationError, PSAuthDataModel>() {
            @Override
            public void onSuccess(String s, PSAuthenticationError psAuthenticationError, PSAuthDataModel authData) {
                PSUserIdentityCredentials credentials = AuthenticationUtilities.PSDomainAuthenticationCredentialsMaker(authData);
                // A true flag routes to anonymous login, which keeps and fills the guest id; false
                // routes to partner login, which needs a social identity.
                boolean mergeResolver = AuthenticationUtilities.PSDomainAuthenticationLoginType(authData);
                if(mergeResolver){
                    PSDomainLogicAuthenticationImpl.this.loginWithAnonymousUser(credentials, loginCallback);
                } else {
                    PSDomainLogicAuthenticationImpl.this.login(credentials, loginCallback);
                }
                // Published as soon as the nested login has been started, not after that login
                // reports its own success or failure.
                PSDomainLogicAuthenticationImpl.this.sendUserStateEvents(true);
            }
            @Override
            public void onFailure(String s, PSAuthenticationError psNetworkServiceResponseCode, PSAuthDataModel authData) {
                PSAuthenticationError err = AuthenticationUtilities.PSDomainAuthenticationErrorMaker(s,psNetworkServiceResponseCode);
                // loginCallback must be non-null on this path, because it is called here without
                // the null check that the other flows use.
                loginCallback.onFailure(err);
                PSDomainLogicAuthenticationImpl.this.sendUserStateEvents(false);
            }
        });

    }


    @Override
    public void modify(PSUserIdentityCredentials userIdentityCredential, PSDomainAuthentication.ModifyCallback modifyCallback) {
        if (!wasInitialized()) {
            if (isObjectNotNull(modifyCallback)) {
                modifyCallback.onFailure(new PSAuthenticationError("The SDK was not activated, please activate the SDK and try again"));
            }
            return;
        }
        PSCDPUser currentUser = getContentDeliveryPlatform().getCurrentUser();
        // The current user is dereferenced directly here, so the platform must return a non-null
        // user once it is initialized.
        if (!currentUser.isLoggedIn()) {
            if (isObjectNotNull(modifyCallback)) {
                modifyCallback.onFailure(new PSAuthenticationError("No user is currently logged in, please login with a valid user before trying to access the modify functionality.", 1003));
            }
            return;
        }
        // With no hard types present, every incoming identity is sent unfiltered. Null values are
        // kept as well, because only the filtering path below drops them.
        if (!haveAnyHardIdentityTypes(userIdentityCredential)) {
            ModifyCallbackWrapper callbackWrapper = new ModifyCallbackWrapper(modifyCallback);
            internalModifyUserIdentity(convertToInternalCredentials(userIdentityCredential), callbackWrapper);
            return;
        }

        /*we need to filter the hard credentials to get only the types that can be modified*/
        PSUserIdentityCredentials filteredIdentityCredentials = extractIdentitiesForModification(userIdentityCredential);

        // Filtering can leave only soft identities, and those are still sent. For example,
        // incoming {PlayerID, Email} against a user who already has a PlayerID filters to {Email}.
        // Only when nothing is left does the call fail.
        if (filteredIdentityCredentials.getUserIdentities().isEmpty()) {
            if (isObjectNotNull(modifyCallback)) {
                modifyCallback.onFailure(new PSAuthenticationError("No valid identities found. The following identities cannot be modified after they were set: Apple, Facebook, Google, Guest ID, Player ID"));
            }
            return;
        }

        ModifyCallbackWrapper callbackWrapper = new ModifyCallbackWrapper(modifyCallback);
        internalModifyUserIdentity(convertToInternalCredentials(filteredIdentityCredentials), callbackWrapper);

    }

    /**
     * Returns true at the first key found in the hard-type list. An empty identity map gives
     * false, which sends the request down the unfiltered path in modify.
     */
    private boolean haveAnyHardIdentityTypes(PSUserIdentityCredentials credentials) {
        Set<PSUserIdentityType> identityTypes = credentials.getUserIdentities().keySet();

        Iterator<PSUserIdentityType> itr = identityTypes.iterator();
        while (itr.hasNext()) {
            if (Constants.hardUserIdentityTypes.contains(itr.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Soft types are always kept, and hard types are kept only if the logged-in credentials lack
     * that key; null values are dropped. For example, stored {PlayerID, GoogleID} and incoming
     * {GoogleID:"x", AppleID:"y", Email:null, PhoneNumber:"1"} give {AppleID:"y",
     * PhoneNumber:"1"}.
     */
    private PSUserIdentityCredentials extractIdentitiesForModification(PSUserIdentityCredentials userIdentityCredential) {
        PSUserIdentityCredentials alreadyLoggedInUserCredentials = getUserCredentials();
        PSUserIdentityCredentials filteredIdentityCredentials = PSUserIdentityCredentials.newIdentity();

        // With no logged-in credentials an empty map is used, so every incoming hard type counts
        // as not yet set.
        Map<PSUserIdentityType, String> alreadyPresentIdentities =
                (isObjectNotNull(alreadyLoggedInUserCredentials)) ? alreadyLoggedInUserCredentials.getUserIdentities() :
                Collections.<PSUserIdentityType, String>emptyMap();
        Map<PSUserIdentityType, String> incomingIdentities = userIdentityCredential.getUserIdentities();

        // hard identities that are already set are skipped
        for (PSUserIdentityType identityType : incomingIdentities.keySet()) {
            boolean hasInvalidType = !(Constants.hardUserIdentityTypes.contains(identityType));
            // containsKey is used, so a stored hard key holding a null value still blocks the
            // incoming value for that type.
            boolean hasType = alreadyPresentIdentities.containsKey(identityType);
            if (hasInvalidType || !hasType) {
                String identityValue = incomingIdentities.get(identityType);
                if (isObjectNotNull(identityValue)) {
                    filteredIdentityCredentials.addUserIdentityOfType(identityType, identityValue);
                }
            }
        }

        return filteredIdentityCredentials;
    }

    /**
     * Shared by modify, which passes a ModifyCallbackWrapper, and mergeAnonymousAccount, which
     * passes a MergeCallbackWrapper.
     */
    private void internalModifyUserIdentity(PSInternalCredentials credentials, PSDomainAuthentication.ModifyCallback callback) {
        getContentDeliveryPlatform().modifyUserIdentity(credentials, callback);
    }

    /**
     * The logout event is built first because it reads the saved login type from disk. The
     * logged-out user-state event is published before the platform logout reports back. This
     * method is public and skips the checks done in logout.
     */
    public void internalLogout(PSDomainAuthentication.LogoutCallback callback) {
        triggerLogoutEvent();
        sendUserStateEvents(false);
        getContentDeliveryPlatform().logout(callback);
    }

    @Override

    public void logout(PSDomainAuthentication.LogoutCallback callback) {
        if (!wasInitialized()) {
            if (isObjectNotNull(callback)) {
                callback.onFailure(new PSAuthenticationError("The SDK was not activated, please activate the SDK and try again"));
            }
            return;
        }
        PSCDPUser currentUser = getContentDeliveryPlatform().getCurrentUser();

        // Unlike modify, a null current user is handled here and reported with the same 1003 error
        // as a user who is not logged in.
        if (!isObjectNotNull(currentUser)||!currentUser.isLoggedIn()){
            if (isObjectNotNull(callback)) {
                callback.onFailure(new PSAuthenticationError("No user is currently logged in, please login with a valid user before trying to access the modify functionality.", 1003));
            }
            return;
        }

        internalLogout(new LogoutCallbackWrapper(callback));
    }

    @Override
    public void mergeAnonymousAccount(PSUserIdentityCredentials userIdentityCredentials, PSDomainAuthentication.MergeCallback mergeCallback) {
        if (!wasInitialized()) {
            if (isObjectNotNull(mergeCallback)) {
                mergeCallback.onFailure(new PSAuthenticationError("The SDK was not activated, please activate the SDK and try again"));
            }
            return ;
        }
        PSCDPUser currentUser = getContentDeliveryPlatform().getCurrentUser();

        // The checks run in this order: current user present, logged in, then anonymous. Only the
        // last one uses code 1004.
        if (!isObjectNotNull(currentUser)) {
            if (isObjectNotNull(mergeCallback)) {
                mergeCallback.onFailure(new PSAuthenticationError("No user is currently logged in, please login with a valid user before trying to access the modify functionality.", 1003));
            }
            return ;
        }
        if (!currentUser.isLoggedIn()){
            if (isObjectNotNull(mergeCallback)) {
                mergeCallback.onFailure(new PSAuthenticationError("No user is currently logged in, please login with a valid user before trying to access the modify functionality.", 1003));
            }
            return;
        }
        if (!currentUser.isAnonymous()){
            if (isObjectNotNull(mergeCallback)) {
                mergeCallback.onFailure(new PSAuthenticationError("The method is available only for anonymous users, provide a valid user and try again", 1004));
            }
            return;
        }

        /*exactly one social login identifier is allowed for a merge*/
        int amount = countSocialIdsInCredentials(userIdentityCredentials);
        // Only Facebook, Google and Apple ids are counted, so both zero and two or more are
        // rejected with 2002. A PSUserIdentityTypeJalriria id, which login accepts as a social
        // id, is not counted here.
        if(amount!=1){
            if (isObjectNotNull(mergeCallback)) {
                mergeCallback.onFailure( new PSAuthenticationError("Multiple social login identifiers detected, merge operation aborted. \n" +
                        "You may merge account with only one social credential", 2002));
            }
            return ;
        }

        // No creation date or PlayerID is required for a merge. The converted identities go to the
        // platform's modify call rather than a login.
        PSInternalCredentials internalCredentials = convertToInternalCredentials(userIdentityCredentials);
        // The guest id is cleared as in login; the merge event later reports the guest id
        // separately, read from the customer logic.
        internalCredentials.addUserIdentityOfType (PSUserIdentityType.JalriRiaGuestID, null);
        // The one social type counted above usually decides this. But a PSUserIdentityTypeJalriria
        // key is not counted, so if present it may be chosen instead, depending on map iteration
        // order.
        String loginType = getLoginTypeFromCredentials(internalCredentials);
        MergeCallbackWrapper callbackWrapperForInternal = new MergeCallbackWrapper(mergeCallback,loginType);
        internalModifyUserIdentity(internalCredentials,callbackWrapperForInternal);

    }

    /**
     * Keys are counted regardless of their values, so a FacebookID mapped to null still counts as
     * one.
     */
    private int countSocialIdsInCredentials(PSUserIdentityCredentials conf) {
        int returnVal = 0;
        Map<PSUserIdentityType, String> currentCredentialsMap = conf.getUserIdentities();
        for (Map.Entry<PSUserIdentityType, String> concreteCredential : currentCredentialsMap.entrySet()) {
            switch (concreteCredential.getKey()) {
                case FacebookID:
                case GoogleID:
                case AppleID:
                    ++returnVal;
                    break;
                case JalriRiaGuestID:
                case PSUserIdentityTypeJalriria:
                case PhoneNumber:
                case Email:
                case PlayerID:
                case PSSupportCode:
                    break;
            }
        }
        return returnVal;
    }

    /**
     * Keeps the activation options so that the activation event can carry them once activation
     * succeeds.
     */
    public class ActivationCallbackWrapper implements PlayLinkSDK.ActivationStateListener {
        private final PlayLinkSDK.ActivationStateListener mCallback;
        private final PSActivationOptions mOptions;

        public ActivationCallbackWrapper(PSActivationOptions options, PlayLinkSDK.ActivationStateListener callback) {
            this.mCallback = callback;
            this.mOptions = options;
        }

        private PlayLinkSDK.ActivationStateListener getCallback() {
            return mCallback;
        }

        private PSActivationOptions getOptions() {
            return mOptions;
        }

        @Override
        public void onSuccess() {
            // The event is published before the caller's listener runs, and only on success.
            triggerActivationEvent(getOptions());
            PlayLinkSDK.ActivationStateListener callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onSuccess();
            }
        }

        @Override
        public void onFailure(PSAuthenticationError error) {
            PlayLinkSDK.ActivationStateListener callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onFailure(error);
            }
        }
    }

    /**
     * Captures the creation date and login type when the login starts, because the platform's
     * success callback supplies only the credentials.
     */
    public class LoginCallbackWrapper implements PSDomainAuthentication.LoginCallback {
        private final PSDomainAuthentication.LoginCallback mCallback;
        private final Date mUserCreationDate;
        private final String mLoginType;

        public LoginCallbackWrapper(Date creationDate, String loginType, PSDomainAuthentication.LoginCallback callback) {
            this.mCallback = callback;
            this.mUserCreationDate = creationDate;
            this.mLoginType = loginType;
        }

        private PSDomainAuthentication.LoginCallback getCallback() {
            return mCallback;
        }

        private Date getUserCreationDate() {
            return mUserCreationDate;
        }

        private String getLoginType() {
            return mLoginType;
        }

        @Override
        public void onSuccess(PSUserIdentityCredentials userCredentials) {
            // Login events, which include saving the login type to disk, run before the caller is
            // told of success; a failure produces no events.
            triggerLoginEvents(getUserCreationDate(), getLoginType());
            PSDomainAuthentication.LoginCallback callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onSuccess(userCredentials);
            }
        }

        @Override
        public void onFailure(PSAuthenticationError error) {
            PSDomainAuthentication.LoginCallback callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onFailure(error);
            }
        }

    }

    /**
     * Adds only tolerance for a null caller callback; modify publishes no events of its own.
     */
    public class ModifyCallbackWrapper implements PSDomainAuthentication.ModifyCallback {
        private final PSDomainAuthentication.ModifyCallback mCallback;

        public ModifyCallbackWrapper(PSDomainAuthentication.ModifyCallback callback) {
            this.mCallback = callback;
        }

        private PSDomainAuthentication.ModifyCallback getCallback() {
            return mCallback;
        }

        @Override
        public void onSuccess(PSUserIdentityCredentials userCredentials) {
            PSDomainAuthentication.ModifyCallback callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onSuccess(userCredentials);
            }
        }

        @Override
        public void onFailure(PSAuthenticationError error) {
            PSDomainAuthentication.ModifyCallback callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onFailure(error);
            }
        }

    }

    /**
     * Implements ModifyCallback so that it can be passed to the platform's modify call, while
     * forwarding results to the caller's MergeCallback.
     */
    public class MergeCallbackWrapper implements PSDomainAuthentication.ModifyCallback {
        private final PSDomainAuthentication.MergeCallback mCallback;
        private final String mLoginType;

        public MergeCallbackWrapper(PSDomainAuthentication.MergeCallback callback, String loginType) {
            this.mCallback = callback;
            this.mLoginType = loginType;
        }

        private PSDomainAuthentication.MergeCallback getCallback() {
            return mCallback;
        }

        private String getLoginType() {
            return mLoginType;
        }

        @Override
        public void onSuccess(PSUserIdentityCredentials userCredentials) {
            // The guest id is read when this callback fires, not when the merge started. The merge
            // event lists the identities returned by the platform.
            triggerMergeAccountEvent(userCredentials, getCustomerLogic().getCustomerGuestId(), getLoginType());

            PSDomainAuthentication.MergeCallback callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onSuccess(userCredentials);
            }
        }

        @Override
        public void onFailure(PSAuthenticationError error) {
            PSDomainAuthentication.MergeCallback callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onFailure(error);
            }
        }

    }

    /**
     * Only forwards the result, because internalLogout has already published the logout and
     * user-state events before the platform call.
     */
    public class LogoutCallbackWrapper implements PSDomainAuthentication.LogoutCallback {
        private final PSDomainAuthentication.LogoutCallback mCallback;

        public LogoutCallbackWrapper(PSDomainAuthentication.LogoutCallback callback) {
            this.mCallback = callback;
        }

        private PSDomainAuthentication.LogoutCallback getCallback() {
            return mCallback;
        }


        @Override
        public void onSuccess() {
            PSDomainAuthentication.LogoutCallback callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onSuccess();
            }
        }

        @Override
        public void onFailure(PSAuthenticationError error) {
            PSDomainAuthentication.LogoutCallback callback = getCallback();
            if (isObjectNotNull(callback)) {
                callback.onFailure(error);
            }
        }

    }

    /*
     * Helper methods
     */
    @Override
    public String logTAG() {
        return TAG;
    }

    /**
     * Uses the three-argument publish overload, unlike the login and logout events, which pass
     * PSEventLimitationType.NONE explicitly.
     */
    public void sendUserStateEvents(boolean isUserLoggedIn){
            Date currentDate = new Date();
            PSUserStateEvent userStateEvent = new PSUserStateEvent(Constants.EVENT_USER_STATE, currentDate);
            userStateEvent.setIsUserLogged(isUserLoggedIn);
            getEventBus().publishEvent(userStateEvent.getName(), null, userStateEvent);
        }
    public void triggerActivationEvent(PSActivationOptions options) {
        Date currentDate = new Date();
        PSTechEvent activation_event = new PSTechEvent(Constants.EVENT_SDK_ACTIVATION, currentDate);
        activation_event.setActivationOptions(options);
        getEventBus().publishEvent(activation_event.getName(), null, activation_event);
    }

    /**
     * Reads the whitespace-stripped PlayerID and support code; a missing support code is set as
     * null. The event is always published under the PlayerID event name.
     */
    public void triggerCustomerSupportEvent(PSInternalCredentials conf) {
        String customerSupportPlayerID = conf.getUserIdentities().get(PSUserIdentityType.PlayerID);
        String customerSupportSupportCode = conf.getUserIdentities().get(PSUserIdentityType.PSSupportCode);
        Date currentDate = new Date();
        PSCustomerSupportEvent psCustomerSupportEvent = new PSCustomerSupportEvent(Constants.EVENT_CUSTOMER_SUPPORT_PLAYERID,currentDate);
        psCustomerSupportEvent.setPlayerId(customerSupportPlayerID);
        psCustomerSupportEvent.setCustomerCode(customerSupportSupportCode);
        getEventBus().publishEvent(psCustomerSupportEvent.getName(),null,psCustomerSupportEvent);
    }

    /**
     * Returns the type for the first social key met in the map's iteration order, and "anon" if
     * none is found. For example, {PlayerID, GoogleID} gives "google", while {PlayerID, Email,
     * JalriRiaGuestID} gives "anon".
     */
    public String getLoginTypeFromCredentials(PSInternalCredentials conf) {
        Map<PSUserIdentityType, String> currentCredentialsMap =
                conf.getUserIdentities();
        for (Map.Entry<PSUserIdentityType, String> identityEntry : currentCredentialsMap.entrySet()) {
            switch (identityEntry.getKey()) {
                case FacebookID:
                    return "facebook";
                case GoogleID:
                    return "google";
                case AppleID:
                    return "apple";
                case PSUserIdentityTypeJalriria:
                    return "jalriria_identity";
                case JalriRiaGuestID:
                case PhoneNumber:
                case Email:
                case PlayerID:
                case PSSupportCode:
                default:
                break;
            }
        }
        return "anon";
    }
    public void triggerLoginEvents(Date userCreationDate, String loginType) {
        Date currentDate = new Date();
        // Formatted once and reused, so all three events carry the same creation time string.
        String formattedDate= DateUtilities.getISO8601StringFromTimestamp(userCreationDate);
        PSEvent psEvent_main = new PSInfoEvent(Constants.EVENT_LOGIN_TYPE,currentDate);
        psEvent_main.addAttribute(Constants.ATTRIBUTE_USER_CREATION_TIME,formattedDate);
        // The sub-event name joins the type, so "login" + "_" + "google" gives "login_google". It
        // is published under the bus name EVENT_LOGIN ("login_").
        PSEvent psEvent_sub = new PSInfoEvent(Constants.EVENT_LOGIN_TYPE+"_"+loginType,currentDate);
        psEvent_sub.addAttribute(Constants.ATTRIBUTE_USER_CREATION_TIME,formattedDate);

        // loginType must be non-null, since isEmpty is called on it directly. An empty type leaves
        // both info events without the login type attribute, but it is still saved to disk.
        if(!loginType.isEmpty()){
            psEvent_main.addAttribute(Constants.ATTRIBUTE_LOGIN_TYPE,loginType);
            psEvent_sub.addAttribute(Constants.ATTRIBUTE_LOGIN_TYPE,loginType);
        }
        //here save info for logout
        saveLoginTypeOnDisk(loginType);

        PSCustomerEvent psCustomerEvent = new PSCustomerEvent(Constants.EVENT_LOGIN_TYPE,currentDate);
        // The customer event uses the creation_time attribute name rather than user_creation_time.
        psCustomerEvent.addAttribute(Constants.ATTRIBUTE_CREATION_TIME,formattedDate);
        // By the time these publishes run, the login type is already on disk. The main and
        // customer events go out under "login" and the sub-event under "login_".
        getEventBus().publishEvent(Constants.EVENT_LOGIN_TYPE,null,psEvent_main, PSEventLimitationType.NONE);
        getEventBus().publishEvent(Constants.EVENT_LOGIN_TYPE,null,psCustomerEvent, PSEventLimitationType.NONE);
        getEventBus().publishEvent(Constants.EVENT_LOGIN,null,psEvent_sub, PSEventLimitationType.NONE);
        // Extra events fire only for exact counts of 1, 7, 14 or 30; any other count, including 0
        // for a user created today, adds nothing. For example, a count of 7 publishes retained_d7.
        int countDays = DateUtilities.countCalendarDaysBetweenDates(userCreationDate,currentDate);
        switch (countDays){
            case 1:
                sendAdditionalLoginEvents(Constants.EVENT_RETAINED_D1,currentDate);
                break;
            case 7:
                sendAdditionalLoginEvents(Constants.EVENT_RETAINED_D7,currentDate);
                break;
            case 14:
                sendAdditionalLoginEvents(Constants.EVENT_RETAINED_D14,currentDate);
                break;
            case 30:
                sendAdditionalLoginEvents(Constants.EVENT_RETAINED_D30,currentDate);
                break;

        }
    }
    /**
     * Publishes an info event and a customer event, both under the same name; the customer event
     * also carries that name as its tag.
     */
    public void sendAdditionalLoginEvents(String eventName,Date currentDate){
        PSEvent simple_event = new PSInfoEvent(eventName,currentDate);
        PSCustomerEvent customer_event = new PSCustomerEvent(eventName,currentDate);
        customer_event.setTag(eventName);
        getEventBus().publishEvent(eventName,null,simple_event,PSEventLimitationType.NONE);
        getEventBus().publishEvent(eventName,null,customer_event, PSEventLimitationType.NONE);
    }
    public void triggerLogoutEvent() {
        Date currentDate = new Date();
        //recover from disk
        String loginType = restoreLoginTypeFromDisk();
        PSEvent psEvent = new PSInfoEvent(Constants.EVENT_LOGOUT,currentDate);
        // If no login type was stored, or an empty one was, the logout event is sent without the
        // login type attribute.
        if (isObjectNotNull(loginType)&&!loginType.isEmpty()){
            psEvent.addAttribute(Constants.ATTRIBUTE_LOGIN_TYPE,loginType);
        }

        getEventBus().publishEvent(Constants.EVENT_LOGOUT,null,psEvent, PSEventLimitationType.NONE);
    }

    public void triggerMergeAccountEvent(PSUserIdentityCredentials conf, String PS_GUEST_ID,String loginType) {
        Date currentDate = new Date();
        PSEvent psEvent = new PSInfoEvent(Constants.EVENT_ACCOUNT_MERGE,currentDate);
        // The login type and guest id are added even when null. Identity attributes follow, in the
        // map's iteration order.
        psEvent.addAttribute(Constants.ATTRIBUTE_LOGIN_TYPE,loginType);
        psEvent.addAttribute(Constants.ATTRIBUTE_PS_GUEST_ID,PS_GUEST_ID);
        Map<PSUserIdentityType,String> credentials = conf.getUserIdentities();
        // Identities map to lower-case attribute names. Guest id and support code entries are
        // skipped, so the guest id appears only under the psguestid attribute.
        for (Map.Entry<PSUserIdentityType, String> entry: credentials.entrySet()){
            switch (entry.getKey()) {
                case FacebookID:
                    psEvent.addAttribute("facebook", entry.getValue());
                    break;
                case JalriRiaGuestID:
                    break;
                case GoogleID:
                    psEvent.addAttribute("google", entry.getValue());
                    break;
                case AppleID:
                    psEvent.addAttribute("apple",entry.getValue());
                    break;
                case PhoneNumber:
                    psEvent.addAttribute("phone_number",entry.getValue());
                    break;
                case Email:
                    psEvent.addAttribute("email",entry.getValue());
                    break;
                case PlayerID:
                    psEvent.addAttribute("player_id",entry.getValue());
                    break;
                case PSSupportCode:
                    break;
                case PSUserIdentityTypeJalriria:
                    psEvent.addAttribute("jalriria_id",entry.getValue());
                    break;
            }
        }
        getEventBus().publishEvent(Constants.EVENT_ACCOUNT_MERGE,null,psEvent, PSEventLimitationType.NONE);

    }

    // Saves the login type on disk so that the logout event can report it.
    public void saveLoginTypeOnDisk(String loginType) {
        PSKeyValueStore diskStore = getServicePersistence().getOnDiskKeyValueStore();
        // If the store rejects the value, the exception is only printed and not rethrown, so login
        // events still publish and the logout event may lack this login type.
        try {
            diskStore.setObjectForKey(Constants.LOGIN_TYPE_KEY, loginType);

        } catch (UnsupportedObjectException e) {
            e.printStackTrace();
        }
    }

    public String restoreLoginTypeFromDisk(){
        PSKeyValueStore diskStore = getServicePersistence().getOnDiskKeyValueStore();
        // The cast assumes the stored value is a String, which is what saveLoginTypeOnDisk writes
        // under this key.
        String res = (String)(diskStore.objectForKey(Constants.LOGIN_TYPE_KEY));
        return res;
    }

    /**
     * Returned by logTAG as the simple class name.
     */
    private static final String TAG = PSDomainLogicAuthenticationImpl.class.getSimpleName();

    /**
     * The hard-type list holds six types. It drives identity matching in haveSameHardIdentities,
     * the choice of path in modify, and the filtering in extractIdentitiesForModification.
     * Arrays.asList gives it a fixed size.
     */
    public static class Constants {

        /*
         * Hard identity types, which cannot be modified once they are set
                 */
        public static final List<PSUserIdentityType> hardUserIdentityTypes =
                Arrays.asList(PSUserIdentityType.AppleID, PSUserIdentityType.FacebookID,
                        PSUserIdentityType.GoogleID, PSUserIdentityType.JalriRiaGuestID, PSUserIdentityType.PlayerID, PSUserIdentityType.PSUserIdentityTypeJalriria);

        /**
         * Used both as the main login event name and as the prefix of each per-type sub-event
         * name.
         */
        public static final String EVENT_LOGIN_TYPE = "login";
        /**
         * The bus name under which the per-type login sub-event is published.
         */
        public static final String EVENT_LOGIN = "login_";
        /**
         * Name of the event published after a successful anonymous account merge.
         */
        public static final String EVENT_ACCOUNT_MERGE = "auth_modify";
        public static final String EVENT_CUSTOMER_SUPPORT_PLAYERID = "SDK customer support playerid";
        public static final String EVENT_CUSTOMER_SUPPORT_SUPPORTCODE = "SDK customer support supportcode";
        public static final String EVENT_LOGOUT = "logout";
        public static final String EVENT_SDK_ACTIVATION = "SDK Activation";
        /**
         * Retention events, chosen by the exact calendar-day count between user creation and
         * login.
         */
        public static final String EVENT_RETAINED_D1 = "retained_d1";
        public static final String EVENT_RETAINED_D7 = "retained_d7";
        public static final String EVENT_RETAINED_D14 = "retained_d14";
        public static final String EVENT_RETAINED_D30 = "retained_d30";
        /**
         * Event name carrying the logged-in flag, sent after a JWT login starts or fails and on
         * logout.
         */
        public static final String EVENT_USER_STATE = "SDK User_state";

        /**
         * Attribute names shared by the login, logout and merge events.
         */
        public static final String ATTRIBUTE_USER_CREATION_TIME = "user_creation_time";
        public static final String ATTRIBUTE_LOGIN_TYPE = "login_type";
        public static final String ATTRIBUTE_CREATION_TIME = "creation_time";
        public static final String ATTRIBUTE_PS_GUEST_ID = "psguestid";

        /**
         * Key in the on-disk key-value store holding the last successful login type, read when the
         * logout event is built.
         */
        public static final String LOGIN_TYPE_KEY = "login_type_key";
    }
    }
