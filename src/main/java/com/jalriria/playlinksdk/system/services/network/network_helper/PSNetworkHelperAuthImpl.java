/*
 * Wraps the authentication domain's Retrofit API. The constructor builds an OkHttp client with a
 * call timeout and the shared cookie jar, and turns it into the API proxy. authenticateWithJWT
 * then sends a token through that proxy asynchronously. Outcomes reach the caller only through the
 * listener, as success with the parsed model or failure with a PSAuthenticationError.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.services.cookie_jar.PSNetworkCookieJar;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkCallbackListener;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkHelperAuthDomainApi;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.auth.PSAuthDataModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PSNetworkHelperAuthImpl implements PSNetworkHelper {
    /**
     * Set only when the constructor receives the Authentication domain; otherwise it stays null
     * and authenticateWithJWT cannot be used.
     */
    public PSNetworkHelperAuthDomainApi mAuthApiService;

    public PSNetworkHelperAuthImpl(String baseUrl, PSNetworkDomain networkDomain, PSNetworkCookieJar cookieJar) {
        // Defaults the timeout to 10, which provideRetrofitBuilder reads as seconds.
        this(baseUrl, networkDomain, 10, cookieJar);
    }

    public PSNetworkHelperAuthImpl(String baseUrl, PSNetworkDomain networkDomain, long timeOut, PSNetworkCookieJar cookieJar) {
        if (networkDomain == PSNetworkDomain.Authentication) {
            // This Gson instance reads and writes only fields marked @Expose, so model fields
            // without it keep their defaults when a response is parsed.
            setAuthApi(provideAuthApi(provideRetrofitBuilder(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create(), timeOut, baseUrl, cookieJar)));
        }
    }

    @Override
    public void authenticateWithJWT(String JWTToken, PSNetworkCallbackListener<String, PSAuthenticationError, PSAuthDataModel> callback) {
        // The raw token gets the Bearer prefix here, so callers pass it without one. enqueue
        // returns at once, and the callbacks run later; on Android, Retrofit runs them on the main
        // thread by default.
        getAuthApi().validateClientJwt("Bearer "+ JWTToken).enqueue(new Callback<PSAuthDataModel>() {
            @Override
            public void onResponse(@NonNull Call<PSAuthDataModel> call, @NonNull Response<PSAuthDataModel> response) {
                // A success status without a body fails with that status.
                if (response.isSuccessful() && response.body() != null) {
                    // The status code is passed as text, for example 200 becomes "200", with the
                    // parsed model as the third argument.
                    callback.onSuccess(String.valueOf(response.code()), null, response.body());
                } else {
                    // HTTP errors such as a 401 carry the response message and status code.
                    PSAuthenticationError error = new PSAuthenticationError(response.message(), response.code());
                    callback.onFailure("auth process", error,null);
                }
            }        @Override
            public void onFailure(@NonNull Call<PSAuthDataModel> call, @NonNull Throwable throwable) {
                // Transport failures, such as the call timeout running out, have no status, so the
                // fixed code 1001 is used for them.
                PSAuthenticationError errors = new PSAuthenticationError(throwable.getLocalizedMessage(),1001);
                callback.onFailure("auth process", errors,null);
            }
        });    }

    public PSNetworkHelperAuthDomainApi provideAuthApi(Retrofit.Builder retrofitBuilder) {
        Retrofit retrofit = retrofitBuilder.build();

        return retrofit.create(PSNetworkHelperAuthDomainApi.class);
    }
    public Retrofit.Builder provideRetrofitBuilder(Gson gson, long timeOut, String BaseUrl, PSNetworkCookieJar cookieJar) {

        // callTimeout bounds the whole call, from connecting to reading the body, rather than each
        // step.
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(timeOut, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .build();

        return new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson));
    }
    public void setAuthApi(PSNetworkHelperAuthDomainApi apiService) {
        mAuthApiService = apiService;
    }

    public PSNetworkHelperAuthDomainApi getAuthApi() {
        return mAuthApiService;
    }
}
