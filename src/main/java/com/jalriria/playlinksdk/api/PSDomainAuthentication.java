/*
 * Declares the calls that change who the current user is, each reporting through its own callback
 * type. Every callback has a success method and a failure method taking a PSAuthenticationError,
 * so a caller handles one of two outcomes per call.
 */
package com.jalriria.playlinksdk.api;

import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;

/**
 * Login, logout and identity changes of the current user.
 */
public interface PSDomainAuthentication {

    void login(PSUserIdentityCredentials user, LoginCallback callback);

    void loginWithAnonymousUser(PSUserIdentityCredentials user, LoginCallback callback);

    /**
     * The only login that takes a token string instead of credentials.
     */
    void loginWithJWT(String jwtToken, LoginCallback callback);

    /**
     * Its success callback carries no user, unlike the other three.
     */
    void logout(LogoutCallback callback);

    void modify(PSUserIdentityCredentials user, ModifyCallback callback);

    /**
     * Success returns a PSUserIdentityCredentials, as login and modify do.
     */
    void mergeAnonymousAccount(PSUserIdentityCredentials user, MergeCallback callback);

    interface LoginCallback {
        void onSuccess(PSUserIdentityCredentials user);

        void onFailure(PSAuthenticationError error);
    }

    interface LogoutCallback {
        void onSuccess();

        void onFailure(PSAuthenticationError error);
    }

    interface ModifyCallback {
        void onSuccess(PSUserIdentityCredentials user);

        void onFailure(PSAuthenticationError error);
    }

    interface MergeCallback {
        void onSuccess(PSUserIdentityCredentials user);

        void onFailure(PSAuthenticationError error);
    }
}
