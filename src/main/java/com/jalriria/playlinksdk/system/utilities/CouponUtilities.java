/*
 * Static helper that returns a given coupon error, or builds one from the text with code 0 when
 * the error is null.
 */
package com.jalriria.playlinksdk.system.utilities;

import com.jalriria.playlinksdk.errors.PSCouponError;

public final class CouponUtilities {

    private CouponUtilities() { }

    /**
     * Returns the given error, or one built from the text when it is null.
     */
    public static PSCouponError PSDomainLogicCouponErrorMaker(String text, PSCouponError error) {
        return error != null ? error : new PSCouponError(text, 0);
    }
}
