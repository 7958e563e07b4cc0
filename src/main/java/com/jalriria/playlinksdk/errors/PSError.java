/*
 * The base error type shared by the SDK domains; each subclass decides which of code and
 * third-party detail it fills. It is a plain value object, not a Throwable, so it travels as a
 * value, for example through CouponCallback, instead of being thrown.
 */
package com.jalriria.playlinksdk.errors;

import java.util.ArrayList;

/**
 * An SDK error: a message, a code, and what a third-party system reported, if anything.
 */
public class PSError {

    public final String mMessage;
    public final int mCode;
    public final ThirdPartyError mThirdPartyError;

    public PSError(String message, int code, ThirdPartyError thirdPartyError) {
        mMessage = message;
        mCode = code;
        mThirdPartyError = thirdPartyError;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getCode() {
        return mCode;
    }

    public ThirdPartyError getThirdPartyError() {
        return mThirdPartyError;
    }

    /**
     * What a remote service reported: its HTTP status plus a list of code and message pairs, with
     * the list kept as given rather than copied.
     */
    public static class ThirdPartyError {

        public final int httpCode;
        public final ArrayList<ErrorInfo> errors;

        public ThirdPartyError(int httpCode, ArrayList<ErrorInfo> errors) {
            this.httpCode = httpCode;
            this.errors = errors;
        }

        /**
         * One code and message pair; its code is text, unlike the int code of PSError.
         */
        public static class ErrorInfo {

            public final String code;
            public final String message;

            public ErrorInfo(String code, String message) {
                this.code = code;
                this.message = message;
            }
        }
    }
}
