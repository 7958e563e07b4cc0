/*
 * Coupon error with a message and a code; its third-party detail is always null.
 */
package com.jalriria.playlinksdk.errors;

public class PSCouponError extends PSError {

    public PSCouponError(String message, int code) {
        super(message, code, null);
    }
}
