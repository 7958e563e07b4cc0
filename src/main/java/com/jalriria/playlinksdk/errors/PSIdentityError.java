/*
 * Identity error with a message and a code; it never carries third-party detail.
 */
package com.jalriria.playlinksdk.errors;

public class PSIdentityError extends PSError {

    public PSIdentityError(String message, int code) {
        super(message, code, null);
    }
}
