/*
 * Declares coupon access: getCoupon returns a coupon model, and redeemCoupon reports its outcome
 * through a CouponCallback, whose onFailure gets both the model and a PSCouponError.
 */
package com.jalriria.playlinksdk.api;

import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

public interface PSDomainCoupon {

    PSCouponDataModel getCoupon();

    void redeemCoupon(CouponCallback<PSCouponDataModel, PSCouponError> callBack);

    interface CouponCallback<T, K> {

        void onSuccess(T response);

        void onFailure(T response, K error);
    }

}
