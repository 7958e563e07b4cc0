/*
 * Adapts the SDK's authentication domain for a caller that passes strings instead of objects. Each
 * JSON method decodes its credentials through NativeConverters, calls the matching typed method on
 * this same object, and encodes the resulting PSUserIdentityCredentials or PSAuthenticationError
 * back to a string for the caller's callback. Each typed method wraps the caller's callback in an
 * adapter that checks for null and forwards to PlayLinkSDK.auth(). No state is kept between calls,
 * so every operation stands alone and its result reaches the caller only through the callback
 * passed to that call.
 */
package com.jalriria.playlinksdk;

import android.util.Log;

import com.jalriria.playlinksdk.NativeConverters.NativeConverters;
import com.jalriria.playlinksdk.api.PSDomainAuthentication;
import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;

public class PlayLinkUnityProxyAuthentication implements PSDomainAuthentication {

    /**
     * Receives login outcomes as strings: on success, the credentials encoded by
     * encodeUserIdentityCredentials; on failure, the error encoded by encodeAuthenticationError.
     * The merge and modify callbacks below share the same pair of shapes.
     */
    public interface JSONLoginCallback {
        void onJSONSuccess(String jsonResponse);
        void onJSONFailure(String jsonError);
    }

    /**
     * credentialsJSON goes straight to decodePSUserIdentityCredentials, so it must hold encoded
     * credentials. Credentials without a creation date fail with 2002.
     */
    public void loginJSONWithSocial(String credentialsJSON, final JSONLoginCallback callback) {
        // loginWithSocial reads the creation date from these credentials for its log line before
        // anything else, so the decode must yield a non-null object for the call to reach the SDK
        // at all.
        PSUserIdentityCredentials user = NativeConverters.decodePSUserIdentityCredentials(credentialsJSON);
        loginWithSocial(user, new LoginCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                // A null callback means the caller wants no result; the check also skips the
                // encoding step, so nothing is serialized only to be thrown away.
                if (callback != null) {
                    String jsonResponse = NativeConverters.encodeUserIdentityCredentials(user);
                    callback.onJSONSuccess(jsonResponse);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                // Failures follow the same rule: with no callback, the error is neither encoded
                // nor reported anywhere.
                if (callback != null) {
                    String jsonError = NativeConverters.encodeAuthenticationError(error);
                    callback.onJSONFailure(jsonError);
                }
            }
        });
    }

    /**
     * Same shape as loginJSONWithSocial, but through loginWithAnonymousUser.
     */
    public void loginJSONWithAnonymous(String credentialsJSON, final JSONLoginCallback callback) {
        PSUserIdentityCredentials user = NativeConverters.decodePSUserIdentityCredentials(credentialsJSON);
        // loginWithAnonymousUser does not touch the credentials itself, so whatever the decoder
        // returns is handed to the SDK unchanged.
        loginWithAnonymousUser(user, new LoginCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                if (callback != null) {
                    String jsonResponse = NativeConverters.encodeUserIdentityCredentials(user);
                    callback.onJSONSuccess(jsonResponse);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    String jsonError = NativeConverters.encodeAuthenticationError(error);
                    callback.onJSONFailure(jsonError);
                }
            }
        });
    }

    /**
     * The token is forwarded as the raw string with no decoding step; only the outcome is
     * converted, exactly as in the two credential-based JSON logins.
     */
    public void loginJSONWithJWT(String jwtToken, final JSONLoginCallback callback) {
        loginWithJWT(jwtToken, new LoginCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                if (callback != null) {
                    String jsonResponse = NativeConverters.encodeUserIdentityCredentials(user);
                    callback.onJSONSuccess(jsonResponse);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    String jsonError = NativeConverters.encodeAuthenticationError(error);
                    callback.onJSONFailure(jsonError);
                }
            }
        });
    }

    /**
     * Logout success carries no payload, so only the failure side receives an encoded string.
     */
    public interface JSONLogoutCallback {
        void onJSONSuccess();
        void onJSONFailure(String jsonError);
    }
    /**
     * Routes through logout, whose adapter reaches PlayLinkSDK.auth().logout; this layer only adds
     * the error encoding.
     */
    public void logoutJSON(final JSONLogoutCallback callback) {
        logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onJSONSuccess();
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    String jsonError = NativeConverters.encodeAuthenticationError(error);
                    callback.onJSONFailure(jsonError);
                }
            }
        });
    }

    public interface JSONMergeCallback {
        void onJSONSuccess(String jsonResponse);
        void onJSONFailure(String jsonError);
    }
    /**
     * Decodes the credentials to merge, forwards them through mergeAnonymousAccount, and returns
     * the SDK's merged credentials in encoded form. Inside onSuccess, the name user refers to the
     * SDK's credentials, which shadow the JSON string parameter of the same name.
     */
    public void mergeJSON(String user, final JSONMergeCallback callback) {
        PSUserIdentityCredentials u = NativeConverters.decodePSUserIdentityCredentials(user);
        mergeAnonymousAccount(u, new MergeCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                if (callback != null) {
                    String jsonResponse = NativeConverters.encodeUserIdentityCredentials(user);
                    callback.onJSONSuccess(jsonResponse);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    String jsonError = NativeConverters.encodeAuthenticationError(error);
                    callback.onJSONFailure(jsonError);
                }
            }
        });
    }

    public interface JSONModifyCallback {
        void onJSONSuccess(String jsonResponse);
        void onJSONFailure(String jsonError);
    }
    /**
     * Same flow as mergeJSON but through modify; again the inner user parameter shadows the string
     * argument, so the encoded response is what the SDK returned, not the input.
     */
    public void modifyJSON(String user, final JSONModifyCallback callback) {
        PSUserIdentityCredentials u = NativeConverters.decodePSUserIdentityCredentials(user);
        modify(u, new ModifyCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                if (callback != null) {
                    String jsonResponse = NativeConverters.encodeUserIdentityCredentials(user);
                    callback.onJSONSuccess(jsonResponse);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    String jsonError = NativeConverters.encodeAuthenticationError(error);
                    callback.onJSONFailure(jsonError);
                }
            }
        });
    }

    /**
     * user must be non-null. A missing creation date reaches onFailure with 2002 from the domain.
     */
    public void loginWithSocial(PSUserIdentityCredentials user, final LoginCallback callback) {
        Log.d("TEST", "User creation date: " + user.getUserCreationDate());
        // The adapter guarantees the SDK always receives a non-null callback, even when the caller
        // passes null; in that case results are dropped here instead of inside the SDK.
        LoginCallback cb = new LoginCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        };
        // All social and interface logins end here; PlayLinkSDK.auth() decides when and on which
        // thread cb is invoked.
        PlayLinkSDK.auth().login(user, cb);
    }

    /**
     * The interface's login shares loginWithSocial's path.
     */
    @Override
    public void login(PSUserIdentityCredentials user, LoginCallback callback) {
        // Routing through loginWithSocial gives callers of the interface method the same log line
        // and null-safe callback adapter as the proxy's own social login.
        loginWithSocial(user, callback);
    }

    @Override
    public void loginWithAnonymousUser(PSUserIdentityCredentials user, final LoginCallback callback) {
        // Same null-safe adapter as in loginWithSocial but without the log line, so a null user
        // reaches the SDK as is.
        LoginCallback cb = new LoginCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        };
        PlayLinkSDK.auth().loginWithAnonymousUser(user, cb);
    }

    @Override
    public void loginWithJWT(String jwtToken, final LoginCallback callback) {
        // The JWT path needs no conversion here; the adapter only shields the SDK from a null
        // callback.
        LoginCallback cb = new LoginCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        };
        PlayLinkSDK.auth().loginWithJWT(jwtToken, cb);
    }

    @Override
    public void logout(final LogoutCallback callback) {
        // Logout's adapter forwards a payload-free success and the error object, each only when a
        // callback was supplied.
        LogoutCallback cb = new LogoutCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        };
        PlayLinkSDK.auth().logout(cb);
    }

    @Override
    public void modify(PSUserIdentityCredentials user, final ModifyCallback callback) {
        // modify and mergeAnonymousAccount use their own callback types but the same guard: the
        // SDK's result is passed through untouched when the caller's callback exists.
        ModifyCallback cb = new ModifyCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        };
        PlayLinkSDK.auth().modify(user, cb);
    }

    @Override
    public void mergeAnonymousAccount(PSUserIdentityCredentials user, final MergeCallback callback) {
        // The credentials go to the SDK unchanged; this proxy does no check of its own on whether
        // the current user is anonymous.
        MergeCallback cb = new MergeCallback() {
            @Override
            public void onSuccess(PSUserIdentityCredentials user) {
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            @Override
            public void onFailure(PSAuthenticationError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        };
        PlayLinkSDK.auth().mergeAnonymousAccount(user, cb);
    }

}
