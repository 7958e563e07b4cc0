/*
 * Builds a user's identity set one entry at a time through addUserIdentityOfType or
 * setEmailAddress, plus an optional creation date.
 */
package com.jalriria.playlinksdk.configuration;

import com.jalriria.playlinksdk.enums.PSUserIdentityType;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user's identities by type, and the user's creation date. A null value is kept as a null entry.
 */
public class PSUserIdentityCredentials {

    /**
     * A LinkedHashMap keeps identities in the order first added, and adding a type again replaces
     * its value without moving its position.
     */
    public final Map<PSUserIdentityType, String> mUserIdentities = new LinkedHashMap<>();
    public Date mUserCreationDate;

    /**
     * Returns an empty set; PSInternalCredentials hides this static factory with its own.
     */
    public static PSUserIdentityCredentials newIdentity() {
        return new PSUserIdentityCredentials();
    }

    public void addUserIdentityOfType(PSUserIdentityType type, String value) {
        mUserIdentities.put(type, value);
    }

    public Map<PSUserIdentityType, String> getUserIdentities() {
        return mUserIdentities;
    }

    public Date getUserCreationDate() {
        return mUserCreationDate;
    }

    public void setUserCreationDate(Date userCreationDate) {
        mUserCreationDate = userCreationDate;
    }

    /**
     * Shortcut for the Email type, so a second call overwrites the earlier address.
     */
    public void setEmailAddress(String emailAddress) {
        addUserIdentityOfType(PSUserIdentityType.Email, emailAddress);
    }
}
