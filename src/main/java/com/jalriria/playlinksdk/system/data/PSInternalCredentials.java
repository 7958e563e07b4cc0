/*
 * Holds the same identity map and creation date as the public credentials, but under a separate
 * type.
 */
package com.jalriria.playlinksdk.system.data;

import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;

/**
 * Credentials as the SDK passes them to the CDP, after the public ones were cleaned up.
 */
public class PSInternalCredentials extends PSUserIdentityCredentials {

    /**
     * Hides the parent's static factory so that callers get this subtype.
     */
    public static PSInternalCredentials newIdentity() {
        return new PSInternalCredentials();
    }
}
