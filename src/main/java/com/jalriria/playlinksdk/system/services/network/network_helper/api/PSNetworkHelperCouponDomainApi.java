/*
 * Declares Retrofit calls that look up a coupon by its code and redeem it; both parse the reply
 * into PSCouponDataModel.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.api;

import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PSNetworkHelperCouponDomainApi {

    @GET("v1/coupons/{code}")
    Call<PSCouponDataModel> validateCoupon(@Path("code") String code);

    /**
     * Retrofit URL-encodes the code into the path. Redeem sends a POST with no body.
     */
    @POST("v1/coupons/{code}/redeem")
    Call<PSCouponDataModel> redeemCoupon(@Path("code") String code);
}
