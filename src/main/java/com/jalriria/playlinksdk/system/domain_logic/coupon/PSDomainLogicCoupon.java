/*
 * Adds coupon validation and payload recognition to the public coupon API.
 */
package com.jalriria.playlinksdk.system.domain_logic.coupon;

import com.jalriria.playlinksdk.api.PSDomainCoupon;
import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

public interface PSDomainLogicCoupon extends PSDomainLogic, PSDomainCoupon {

    /**
     * The result arrives through the callback, as either a PSCouponDataModel or a PSCouponError,
     * not as a return value.
     */
    void validateCoupon(PSDomainCoupon.CouponCallback<PSCouponDataModel, PSCouponError> callback);

    /**
     * Answers synchronously with a boolean for the given payload text.
     */
    boolean isPlaylinkCoupon(String payload);
}
