/*
 * Declares the Retrofit call that posts a client JWT for validation and parses the reply into
 * PSAuthDataModel.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.api;

import com.jalriria.playlinksdk.system.services.network.network_helper.data.auth.PSAuthDataModel;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PSNetworkHelperAuthDomainApi {

    /**
     * The Authorization header carries the string exactly as passed, with no scheme prefix added.
     */
    @POST("v1/auth/jwt/validate")
    Call<PSAuthDataModel> validateClientJwt(@Header("Authorization") String authorization);
}
