/*
 * Declares every call a domain helper can make, each with an empty default body. An implementation
 * overrides only the calls of its own domain. Calling a method a helper does not override does
 * nothing and never invokes the callback. Callers must therefore ask the service for the helper of
 * the matching domain.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper;

import com.google.gson.JsonObject;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.errors.PSIdentityError;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkCallbackListener;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.auth.PSAuthDataModel;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.development.DevelopmentModel;

import okhttp3.Headers;

public interface PSNetworkHelper {
    /**
     * The listener's type arguments are the success payload, the error and extra data. The shown
     * helpers pass a status or body string, a null error and the parsed model on success.
     */
    default void developmentCall(PSNetworkCallbackListener<DevelopmentModel, String, Headers> callback) {
    }

    default void authenticateWithJWT(String jwtToken, PSNetworkCallbackListener<String, PSAuthenticationError, PSAuthDataModel> callback) {
    }

    default void redeemCouponNetworkCall(String couponId, PSNetworkCallbackListener<String, PSCouponError, PSCouponDataModel> callback) {
    }

    default void sendDataToTheBi(JsonObject data, PSNetworkCallbackListener<Boolean, String, Headers> callback) {
    }

    default void identityByEmailNetworkCall(String email, PSNetworkCallbackListener<String, PSIdentityError, Headers> callback) {
    }

    default void validateEmailNetworkCall(String code, String challengeCode, String deviceId, PSNetworkCallbackListener<String, PSIdentityError, Headers> callback) {
    }

    default void validateIdentityJWT(String jwtToken, PSNetworkCallbackListener<String, PSIdentityError, Headers> callback) {
    }

    default void validateCouponNetworkCall(String couponCode, PSNetworkCallbackListener<String, PSCouponError, PSCouponDataModel> callback) {
    }
}
