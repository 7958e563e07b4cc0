/*
 * Authentication error whose shorter constructors chain down to the full one.
 */
package com.jalriria.playlinksdk.errors;

public class PSAuthenticationError extends PSError {

    public PSAuthenticationError(String message) {
        // Without a code the error gets 0, and it carries no third-party detail.
        this(message, 0);
    }

    public PSAuthenticationError(String message, int code) {
        this(message, code, null);
    }

    public PSAuthenticationError(String message, int code, ThirdPartyError thirdPartyError) {
        super(message, code, thirdPartyError);
    }
}
