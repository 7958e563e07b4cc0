/*
 * Holds a coupon payload that arrives in deep-link events, checks it with the coupon network
 * client once the user is logged in, and keeps the checked coupon on disk. The constructor
 * subscribes to deep-link and user-state events. Either handler calls isPlaylinkCoupon once the
 * logged-in flag is set; the user-state handler also needs a payload in memory. That call
 * validates the payload and then saves or removes the disk copy. The payload sits in the in-memory
 * store under "payload" and the coupon model in the on-disk store under "coupon". validateCoupon
 * and redeemCoupon both read that in-memory payload, so a deep link has to be handled before
 * either can reach the network.
 */
package com.jalriria.playlinksdk.system.domain_logic.coupon;

import com.google.gson.Gson;
import com.jalriria.playlinksdk.api.PSDomainCoupon;
import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.events.PSDeepLinkEvent;
import com.jalriria.playlinksdk.system.events.PSUserStateEvent;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBi;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkCallbackListener;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSKeyValueStore;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.UnsupportedObjectException;
import com.jalriria.playlinksdk.system.utilities.CouponUtilities;

import java.util.HashMap;

public class PSDomainLogicCouponImpl implements PSDomainLogicCoupon {

    /**
     * On-disk store key for the validated coupon model; saved on successful validation and removed
     * on failed validation.
     */
    public static final String COUPON_OBJECT_KEY = "coupon";
    /**
     * In-memory store key for the coupon payload taken from the last deep link.
     */
    public static final String COUPON_PAYLOAD_KEY = "payload";

    public PSNetworkService mNetworkService;
    public PSServicePersistence mServicePersistence;
    public PSServiceBi mServiceBi;

    public final PSServiceEventBus mEventBusService;

    public PSDomainLogicCouponImpl(PSNetworkService psNetworkService,
                                   PSServicePersistence psServicePersistence,
                                   PSServiceEventBus psServiceEventBus,
                                   PSServiceBi psServiceBi) {
        mNetworkService = psNetworkService;
        mServicePersistence = psServicePersistence;
        mEventBusService = psServiceEventBus;
        mServiceBi = psServiceBi;

        // Subscribing here means each instance starts receiving deep-link and user-state events as
        // soon as it is constructed.
        this.registerToEventBusEvents();
    }

    @Override
    public void validateCoupon(final PSDomainCoupon.CouponCallback<PSCouponDataModel, PSCouponError> callback) {
        String payload  = this.restorePayloadFromMemory();
        // Without a payload there is no network call: the caller gets a null model and error code
        // 4000 right away.
        if ( payload == null ) {
            callback.onFailure(null,new PSCouponError(
                    "Coupon not valid", 4000));
            return;
        }

        mNetworkService.getNetworkServiceClient(PSNetworkDomain.Coupon)
                .validateCouponNetworkCall(payload,new PSNetworkCallbackListener<String, PSCouponError, PSCouponDataModel>() {

            @Override
            public void onFailure(String s, PSCouponError psCouponError, PSCouponDataModel psnCoupon) {

                // The raw failure string and error are merged into one PSCouponError, and any
                // model the network returned is dropped, so callers always see a null model on
                // failure.
                PSCouponError error = CouponUtilities.PSDomainLogicCouponErrorMaker(s, psCouponError);

                callback.onFailure(null,error);
            }

            @Override
            public void onSuccess(String s, PSCouponError psCouponError, PSCouponDataModel psnCoupon) {
                callback.onSuccess(psnCoupon);
            }
        });
    }

    @Override
    public void redeemCoupon(final PSDomainCoupon.CouponCallback<PSCouponDataModel, PSCouponError> callback) {
        String payload  = this.restorePayloadFromMemory();
        if ( payload == null ) {
            callback.onFailure(null,new PSCouponError("Coupon not valid", 4000));
            return;
        }

        mNetworkService.getNetworkServiceClient(PSNetworkDomain.Coupon)
                .redeemCouponNetworkCall(payload, new PSNetworkCallbackListener<String, PSCouponError, PSCouponDataModel>() {

            @Override
            public void onFailure(String s, PSCouponError psCouponError, PSCouponDataModel psnCoupon) {
                PSCouponError error = CouponUtilities.PSDomainLogicCouponErrorMaker(s, psCouponError);

                callback.onFailure(null,error);
            }

            @Override
            public void onSuccess(String s, PSCouponError psCouponError, final PSCouponDataModel psCouponDataModel) {
                callback.onSuccess(psCouponDataModel);
                // The BI event is sent after the caller's callback returns, using the model from
                // the response; sendCouponBiEvent reads its fields, so it needs a non-null model.
                sendCouponBiEvent("redeem_coupon",psCouponDataModel);
            }
        });
    }

    @Override
    public PSCouponDataModel getCoupon() {
        // Reads only the disk copy written by a successful isPlaylinkCoupon validation; no network
        // call is made.
        return this.restoreCouponFromDisk();
    }

    @Override
    public String getVersion() {
        // Fixed version string reported by this coupon logic.
        return "1.1.0.692";
    }

    public PSServicePersistence getServicePersistence() {
        return mServicePersistence;
    }

    public PSServiceBi getServiceBi() {
        return mServiceBi;
    }

    public PSServiceEventBus getEventBusService() {
        return mEventBusService;
    }

    public PSNetworkService getNetworkService() {
        return mNetworkService;
    }

    public String restorePayloadFromMemory() {
        Object object =  getServicePersistence().getInMemoryKeyValueStore()
                .objectForKey(COUPON_PAYLOAD_KEY);
        // The stored object is cast to String, so a non-String value under this key would throw
        // ClassCastException.
        return (String) object;
    }

    public void savePayloadInMemory(String payload) {
        PSKeyValueStore inMemoryStore = getServicePersistence().getInMemoryKeyValueStore();
        try {
            // payload can be null when the deep link had no couponId; a later validate or redeem
            // then fails with code 4000.
            inMemoryStore.setObjectForKey(COUPON_PAYLOAD_KEY,payload);
        } catch (UnsupportedObjectException e) {
            // The failure is only printed: the payload is not stored and the caller is not told.
            e.printStackTrace();
        }
    }

    public void savePSCouponDataModelToDisk(PSCouponDataModel psCoupon) {
        PSKeyValueStore diskStore = getServicePersistence().getOnDiskKeyValueStore();
        try {
            diskStore.setObjectForKey(COUPON_OBJECT_KEY, psCoupon);
        } catch (UnsupportedObjectException e) {
            e.printStackTrace();
        }
    }

    public PSCouponDataModel restoreCouponFromDisk () {
        PSKeyValueStore diskStore = getServicePersistence().getOnDiskKeyValueStore();
        String couponJson = (String) diskStore.objectForKey(COUPON_OBJECT_KEY);
        // Gson returns null for a null JSON string, so getCoupon returns null when nothing is
        // stored under the key.
        PSCouponDataModel coupon = new Gson().fromJson(couponJson, PSCouponDataModel.class);
        return coupon;
    }

    public void removePreviousCouponInfo() {
        PSServicePersistence persistenceService = this.getServicePersistence();
        // Only the disk copy is removed; the in-memory payload stays, so a later login event
        // validates it again.
        persistenceService.getOnDiskKeyValueStore().removeObjectForKey(COUPON_OBJECT_KEY);
    }

    public void sendCouponBiEvent(final String biEventName, final PSCouponDataModel coupon) {
        HashMap<String, String> couponAttributeMap = new HashMap<>();
        couponAttributeMap.put("event", biEventName);
        couponAttributeMap.put("appId", coupon.appId);
        couponAttributeMap.put("couponId", coupon.couponId);
        couponAttributeMap.put("coupon_name", coupon.couponName);
        couponAttributeMap.put("server_payload", coupon.serverPayload);
        // The boolean becomes "true" or "false" because every BI attribute is a string.
        couponAttributeMap.put("redemption_successful", String.valueOf(coupon.redemptionSuccessful));

        PSServiceBi bi = getServiceBi();
        bi.sendClientDataToBi (couponAttributeMap);
    }

    /**
     * Static, so all instances share it; only user-state events change it, and the deep-link
     * handler reads it to decide whether to validate at once.
     */
    private static boolean isLoggedIn = false;

    private void registerToEventBusEvents() {
        PSServiceEventBus eventBus = this.getEventBusService();

        // Each lambda casts to the event class it is registered for before handing off.
        eventBus.register(PSDeepLinkEvent.class, event -> handleDeepLinkEvent((PSDeepLinkEvent) event));

        eventBus.register(PSUserStateEvent.class, event -> handleUserStateEvent((PSUserStateEvent) event));
    }

    public void handleUserStateEvent(PSUserStateEvent psEvent) {
        isLoggedIn = psEvent.getIsUserLogged();

        // Validates a payload that arrived before login, so a deep link received while logged out
        // is not lost.
        if (isLoggedIn && restorePayloadFromMemory() != null) {
            isPlaylinkCoupon(restorePayloadFromMemory());
        }
    }

    public void handleDeepLinkEvent(PSDeepLinkEvent psEvent) {
        HashMap<String, String> result = psEvent.getNotificationPayload();

        if ((result != null) && (!result.isEmpty())) {
            String payload = null;
            // If couponId is missing, null is still saved and replaces any earlier payload.
            if (result.containsKey("couponId")) {
                payload = result.get("couponId");
            }

            savePayloadInMemory(payload);
            if (isLoggedIn) {
                isPlaylinkCoupon(payload);
            }
        }
    }

    @Override
    public boolean isPlaylinkCoupon(String payload) {
        // Ties the validation result to disk state: success stores the model and reports
        // "validated_coupon" to BI; failure deletes the stored coupon.
        PSDomainCoupon.CouponCallback<PSCouponDataModel, PSCouponError> listener = new PSDomainCoupon.CouponCallback<PSCouponDataModel, PSCouponError>() {
            @Override
            public void onFailure(PSCouponDataModel psCouponDataModel, PSCouponError psCouponError) {
                // After this, getCoupon returns null until a later validation succeeds.
                removePreviousCouponInfo();
            }

            @Override
            public void onSuccess(PSCouponDataModel psCouponDataModel) {
                savePSCouponDataModelToDisk(psCouponDataModel);
                sendCouponBiEvent("validated_coupon",psCouponDataModel);
            }
        };
        this.validateCoupon(listener);

        // true is returned before the network call finishes; the real outcome reaches only the
        // listener above.
        return true;
    }
}
