/*
 * Stand-in for mParticle's failed identity response (see com/mparticle/MParticle.java).
 */
package com.mparticle.identity;

import java.util.List;

public class IdentityHttpResponse {

    public final int mHttpCode;
    public final List<Error> mErrors;

    public IdentityHttpResponse(int httpCode, List<Error> errors) {
        mHttpCode = httpCode;
        mErrors = errors;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public List<Error> getErrors() {
        return mErrors;
    }

    public static class Error {

        public final String code;
        public final String message;

        public Error(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
