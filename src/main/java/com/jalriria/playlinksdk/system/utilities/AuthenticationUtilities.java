/*
 * Static helpers for the authentication flow. They turn a validated JWT's data model into identity
 * credentials, report whether that JWT is anonymous, strip whitespace from ids, and keep or build
 * an authentication error. They hold no state, and the private constructor stops anyone creating
 * an instance.
 */
package com.jalriria.playlinksdk.system.utilities;

import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.enums.PSUserIdentityType;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.auth.PSAuthDataModel;

import java.util.Date;

public final class AuthenticationUtilities {

    private AuthenticationUtilities() { }

    public static String removeWhiteSpaceFromId(String id) {
        // Removes every regex whitespace character anywhere in the id, including tabs and line
        // breaks, so " p 1\n" becomes "p1"; a null id is returned as null.
        return id == null ? null : id.replaceAll("\\s", "");
    }

    /**
     * The credentials a validated JWT names; identities it lacks are left out.
     */
    public static PSUserIdentityCredentials PSDomainAuthenticationCredentialsMaker(PSAuthDataModel authData) {
        // Starts from an empty identity set, then each present field adds one identity through
        // addIfPresent, in a fixed order.
        PSUserIdentityCredentials credentials = PSUserIdentityCredentials.newIdentity();
        addIfPresent(credentials, PSUserIdentityType.PlayerID, authData.getPlayerId());
        addIfPresent(credentials, PSUserIdentityType.FacebookID, authData.getFacebookId());
        addIfPresent(credentials, PSUserIdentityType.GoogleID, authData.getGoogleId());
        addIfPresent(credentials, PSUserIdentityType.AppleID, authData.getAppleId());
        addIfPresent(credentials, PSUserIdentityType.PSUserIdentityTypeJalriria, authData.getJalririaId());
        addIfPresent(credentials, PSUserIdentityType.Email, authData.getEmail());
        // The creation date is optional; its value is treated as seconds since the epoch and
        // multiplied by 1000 to give the milliseconds Date takes.
        if (authData.getUserCreationDate() != null) {
            credentials.setUserCreationDate(new Date(authData.getUserCreationDate() * 1000));
        }
        return credentials;
    }

    private static void addIfPresent(PSUserIdentityCredentials credentials, PSUserIdentityType type, String value) {
        // A null field is skipped, so the credentials hold only the identities the JWT names; an
        // empty string is still added.
        if (value != null) {
            credentials.addUserIdentityOfType(type, value);
        }
    }

    /**
     * @return true when the JWT names an anonymous player
     */
    public static boolean PSDomainAuthenticationLoginType(PSAuthDataModel authData) {
        return authData.isAnonymous();
    }

    /**
     * Returns the given error, or one built from the text when it is null.
     */
    public static PSAuthenticationError PSDomainAuthenticationErrorMaker(String text, PSAuthenticationError error) {
        // An existing error is kept so its details survive; the text is used only when no error
        // was given.
        return error != null ? error : new PSAuthenticationError(text);
    }
}
