/*
 * Sends BI payloads through Retrofit. The constructor builds an OkHttp client that carries the
 * cookie jar and a ten-second limit, then builds a Gson-converting service from it.
 * sendDataToTheBi enqueues one POST and maps its outcome onto the three-value listener.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.services.cookie_jar.PSNetworkCookieJar;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkCallbackListener;

import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts BI data as JSON. Success reports (true, null, headers); failure reports (false, message,
 * headers), with null headers when no HTTP response arrived.
 */
public class PSNetworkHelperBIImpl implements PSNetworkHelper {

    public interface PSNetworkHelperBIDomainApi {
        /**
         * The path is relative and resolves against the base URL. Retrofit requires that base to
         * end with a slash, so a base ending in api/ sends to api/v1/bi.
         */
        @POST("v1/bi")
        Call<Void> sendData(@Body JsonObject data);
    }

    public PSNetworkHelperBIDomainApi mBiApiService;

    public PSNetworkHelperBIImpl(String baseUrl, PSNetworkDomain networkDomain, PSNetworkCookieJar cookieJar) {
        // For any other domain the service is never built and stays null, so sendDataToTheBi may
        // only be called on a helper built with BI.
        if (networkDomain == PSNetworkDomain.BI) {
            // callTimeout bounds the whole call, from connecting through reading the response, at
            // ten seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .callTimeout(10, TimeUnit.SECONDS)
                    .cookieJar(cookieJar)
                    .build();
            mBiApiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PSNetworkHelperBIDomainApi.class);
        }
    }

    @Override
    public void sendDataToTheBi(JsonObject data, PSNetworkCallbackListener<Boolean, String, Headers> callback) {
        mBiApiService.sendData(data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // isSuccessful covers status codes 200 through 299. A 404, for example, goes to
                // onFailure with its status message and headers.
                if (response.isSuccessful()) {
                    callback.onSuccess(true, null, response.headers());
                } else {
                    callback.onFailure(false, response.message(), response.headers());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable throwable) {
                // This runs when no response arrived, for example after a network error, a timeout
                // or a cancellation. The localized message may be null.
                callback.onFailure(false, throwable.getLocalizedMessage(), null);
            }
        });
    }
}
