/*
 * Wraps the coupon domain's Retrofit API with two asynchronous calls, redeem and validate, which
 * share one API proxy built in the constructor. Each call sends a successful response with a body
 * to onSuccess. Anything else goes to onFailure with a PSCouponError tagged with the call's name:
 * an HTTP error, an empty body or a transport failure. The client setup matches the authentication
 * helper: a 10 second default call timeout, the shared cookie jar and Gson limited to @Expose
 * fields.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.services.cookie_jar.PSNetworkCookieJar;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkCallbackListener;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkHelperCouponDomainApi;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PSNetworkHelperCouponImpl implements PSNetworkHelper {
    /**
     * Null unless the constructor got the Coupon domain, and both calls dereference it.
     */
    public PSNetworkHelperCouponDomainApi mCouponApiService;

    public PSNetworkHelperCouponImpl(String baseUrl, PSNetworkDomain networkDomain, PSNetworkCookieJar cookieJar) {
        this(baseUrl, networkDomain, 10, cookieJar);
    }

    public PSNetworkHelperCouponImpl(String baseUrl, PSNetworkDomain networkDomain, long timeOut, PSNetworkCookieJar cookieJar) {
        // Only a Coupon helper opens a client. The service passes the domain it caches under, so
        // its Coupon entry is built.
        if (networkDomain == PSNetworkDomain.Coupon) {
            setCouponApi(provideCouponApi(provideRetrofitBuilder(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create(), timeOut, baseUrl, cookieJar)));
        }
    }

    public PSNetworkHelperCouponDomainApi provideCouponApi(Retrofit.Builder retrofitBuilder) {
        Retrofit retrofit = retrofitBuilder.build();

        return retrofit.create(PSNetworkHelperCouponDomainApi.class);
    }

    /**
     * Returns an unbuilt builder so provideCouponApi can build it and create the proxy. Each
     * helper makes its own OkHttpClient, so no connection pool is shared with the other helpers.
     */
    public Retrofit.Builder provideRetrofitBuilder(Gson gson, long timeOut, String BaseUrl, PSNetworkCookieJar cookieJar) {

        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(timeOut, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .build();

        return new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    @Override
    public void redeemCouponNetworkCall(String couponCode, PSNetworkCallbackListener<String, PSCouponError, PSCouponDataModel> callback) {
        getCouponApi().redeemCoupon(couponCode).enqueue(new Callback<PSCouponDataModel>() {
            @Override
            public void onResponse(@NonNull Call<PSCouponDataModel> call, @NonNull Response<PSCouponDataModel> response) {
                // A success status without a body fails with that status.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body().toString(), null, response.body());
                } else {
                    // A 2xx with an empty body arrives here too, for example a 204 gives a
                    // PSCouponError with code 204.
                    PSCouponError couponError = new PSCouponError(response.message(), response.code());
                    callback.onFailure("redeemCoupon",couponError,null);
                }
            }        @Override
            public void onFailure(@NonNull Call<PSCouponDataModel> call, @NonNull Throwable throwable) {
                // A transport failure has no HTTP status, so 1001 is used as the code.
                PSCouponError errors = new PSCouponError(throwable.getLocalizedMessage(),1001);
                callback.onFailure("redeemCoupon",errors,null);
            }
        });
    }

    @Override
    public void validateCouponNetworkCall(String couponCode, PSNetworkCallbackListener<String, PSCouponError, PSCouponDataModel> callback) {
        getCouponApi().validateCoupon(couponCode).enqueue(new Callback<PSCouponDataModel>() {
            @Override
            public void onResponse(@NonNull Call<PSCouponDataModel> call, @NonNull Response<PSCouponDataModel> response) {
                // As with redeem, a success status without a body is reported as a failure
                // carrying that status.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body().toString(), null, response.body());
                } else {
                    PSCouponError couponError = new PSCouponError(response.message(), response.code());
                    callback.onFailure("validateCoupon",couponError,null);
                }
            }        @Override
            public void onFailure(@NonNull Call<PSCouponDataModel> call, @NonNull Throwable throwable) {
                // Transport failures again get the fixed code 1001 and the localized exception
                // message.
                PSCouponError errors = new PSCouponError(throwable.getLocalizedMessage(),1001);
                callback.onFailure("validateCoupon",errors,null);
            }
        });
    }

    /**
     * Returns null for a helper built with any domain other than Coupon.
     */
    public PSNetworkHelperCouponDomainApi getCouponApi() {
        return mCouponApiService;
    }

    public void setCouponApi(PSNetworkHelperCouponDomainApi couponDomainApi) {
        mCouponApiService = couponDomainApi;
    }

}
