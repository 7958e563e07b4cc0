/*
 * Implements the coupon interface with a fixed coupon model and a redeem step that does nothing.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainCoupon;
import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

public class StubCoupon implements PSDomainCoupon {

    @Override
    public PSCouponDataModel getCoupon() {
        // Builds a new model from the same literals on each call, so repeated calls return
        // distinct objects holding equal values.
        return new PSCouponDataModel(
                "a",
                "b",
                null,
                true,
                "c",
                "d"
        );
    }

    /**
     * The callback is never invoked, so neither onSuccess nor onFailure runs.
     */
    @Override
    public void redeemCoupon(CouponCallback<PSCouponDataModel, PSCouponError> callBack) {
        // do nothing
    }

}
