/*
 * Converts SDK objects to and from JSON strings with org.json. Decoders parse the text, copy only
 * the keys present, and turn any parse failure, unknown enum name or null input into a null result
 * instead of throwing. Encoders return the bare literal null for a null object and wrap the
 * checked JSONException in IllegalStateException. Dates leave as whole epoch seconds, so the
 * millisecond part is dropped and does not come back on decode.
 */
package com.jalriria.playlinksdk.NativeConverters;

import com.jalriria.playlinksdk.configuration.PSActivationOptions;
import com.jalriria.playlinksdk.configuration.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.enums.PSAutoLoginOptions;
import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.enums.PSFeatureFlags;
import com.jalriria.playlinksdk.enums.PSLogLevel;
import com.jalriria.playlinksdk.enums.PSOperatingSystem;
import com.jalriria.playlinksdk.enums.PSUserIdentityType;
import com.jalriria.playlinksdk.errors.PSError;
import com.jalriria.playlinksdk.system.enums.PSSupportedServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The JSON that crosses between the SDK and Unity (README: "JSON that crosses to Unity"). Dates
 * are epoch seconds, enums and identity types go by name, and null is written as null.
 */
public final class NativeConverters {

    /**
     * The bare JSON literal, returned instead of an object when there is nothing to encode.
     */
    private static final String NULL = "null";

    private NativeConverters() { }

    // region - Activation options

    /**
     * @return the options, or null when the text is not an options object
     */
    public static PSActivationOptions decodePSActivationOptions(String json) {
        try {
            // Text that is not a JSON object throws JSONException, which ends in the catch below.
            JSONObject object = new JSONObject(json);
            PSActivationOptions options = new PSActivationOptions();
            // A key present with JSON null still reaches valueOf and fails it, so a null setting
            // makes the whole decode return null.
            if (object.has("environment")) {
                // valueOf needs the exact constant name; a name differing only in case throws
                // IllegalArgumentException.
                options.setEnvironment(PSEnvironment.valueOf(object.getString("environment")));
            }
            if (object.has("logLevel")) {
                options.setLogLevel(PSLogLevel.valueOf(object.getString("logLevel")));
            }
            if (object.has("autoLoginType")) {
                options.setAutoLoginType(PSAutoLoginOptions.valueOf(object.getString("autoLoginType")));
            }
            if (object.has("operatingSystem")) {
                options.setOperatingSystem(PSOperatingSystem.valueOf(object.getString("operatingSystem")));
            }
            // optJSONObject gives null when the key is missing or holds a non-object, so such a
            // value is skipped rather than treated as an error.
            JSONObject features = object.optJSONObject("activeFeatures");
            if (features != null) {
                for (Iterator<String> names = features.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // Fills the map the options object returns; an unknown flag name fails the
                    // whole decode.
                    options.getActiveFeatures().put(PSFeatureFlags.valueOf(name), features.getBoolean(name));
                }
            }
            JSONObject services = object.optJSONObject("servicesCredentials");
            if (services != null) {
                for (Iterator<String> names = services.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // Each service entry must itself be an object of string values; an entry
                    // {"k":"v"} puts k=v into that service's map.
                    JSONObject credentials = services.getJSONObject(name);
                    HashMap<String, String> values = new HashMap<>();
                    for (Iterator<String> keys = credentials.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, credentials.getString(key));
                    }
                    options.getServicesCredentials().put(PSSupportedServices.valueOf(name), values);
                }
            }
            return options;
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    // endregion

    // region - Credentials

    /**
     * {"userCreationDate":seconds,"identities":{"PlayerID":"…"}}
     */
    public static String encodeUserIdentityCredentials(PSUserIdentityCredentials credentials) {
        if (credentials == null) {
            // The bare literal rather than a quoted string, so the receiver reads a JSON null.
            return NULL;
        }
        try {
            JSONObject identities = new JSONObject();
            for (Map.Entry<PSUserIdentityType, String> identity : credentials.getUserIdentities().entrySet()) {
                // Keys are enum constant names, which is what the decoder's valueOf expects; a
                // null identity is kept as JSON null rather than dropped.
                identities.put(identity.getKey().name(), identity.getValue() != null ? identity.getValue() : JSONObject.NULL);
            }
            JSONObject object = new JSONObject();
            // Goes through toJSON, so 90500 ms is written as 90 and a missing date as null.
            object.put("userCreationDate", toJSON(credentials.getUserCreationDate()));
            object.put("identities", identities);
            return object.toString();
        } catch (JSONException e) {
            // Rethrown unchecked so callers need not handle the checked JSONException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the credentials, or null when the text is not a credentials object
     */
    public static PSUserIdentityCredentials decodePSUserIdentityCredentials(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PSUserIdentityCredentials credentials = PSUserIdentityCredentials.newIdentity();
            if (object.has("userCreationDate") && !object.isNull("userCreationDate")) {
                // Seconds times 1000 back to milliseconds, so 90 becomes 90000 ms; a missing or
                // null date leaves the date as newIdentity made it.
                credentials.setUserCreationDate(new Date(object.getLong("userCreationDate") * 1000));
            }
            JSONObject identities = object.optJSONObject("identities");
            if (identities != null) {
                for (Iterator<String> names = identities.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // JSON null becomes a Java null identity, mirroring the encoder.
                    String value = identities.isNull(name) ? null : identities.getString(name);
                    credentials.addUserIdentityOfType(PSUserIdentityType.valueOf(name), value);
                }
            }
            return credentials;
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    // endregion

    // region - Errors

    public static String encodeAuthenticationError(PSError error) {
        // Same output shape as encodePsError.
        return encodePsError(error);
    }

    /**
     * {"message":"…","code":n,"thirdPartyError":null or {"httpCode":n,"errors":[{"code","message"}]}}
     */
    public static String encodePsError(PSError error) {
        if (error == null) {
            return NULL;
        }
        try {
            JSONObject object = new JSONObject();
            // A null message is written as JSON null so the key is always present.
            object.put("message", error.getMessage() != null ? error.getMessage() : JSONObject.NULL);
            object.put("code", error.getCode());
            PSError.ThirdPartyError thirdPartyError = error.getThirdPartyError();
            if (thirdPartyError == null) {
                // Written as an explicit null rather than omitted, so the key always exists.
                object.put("thirdPartyError", JSONObject.NULL);
            } else {
                JSONArray errors = new JSONArray();
                for (PSError.ThirdPartyError.ErrorInfo info : thirdPartyError.errors) {
                    // Unlike the top-level message, a null message here leaves its key out, since
                    // put with a null value stores nothing.
                    errors.put(new JSONObject().put("code", info.code).put("message", info.message));
                }
                object.put("thirdPartyError", new JSONObject().put("httpCode", thirdPartyError.httpCode).put("errors", errors));
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region - Values

    public static String encodeString(String value) {
        // quote adds the surrounding quotes and escapes the inside, so the text a"b becomes
        // "a\"b".
        return value != null ? JSONObject.quote(value) : NULL;
    }

    public static String encodeDate(Date date) {
        // A null date gives the text null, from JSONObject.NULL's toString; otherwise the whole
        // seconds, such as 90 for 90500 ms.
        return String.valueOf(toJSON(date));
    }

    public static String encodeDouble(Double value) {
        // String.valueOf on a null box gives the text null, matching the other encoders; the two
        // encoders below behave the same way.
        return String.valueOf(value);
    }

    public static String encodeLong(Long value) {
        return String.valueOf(value);
    }

    public static String encodeInteger(Integer value) {
        return String.valueOf(value);
    }

    /**
     * @return the number, or null when the text is not one
     */
    public static Double decodeDouble(String value) {
        try {
            // Accepts anything Double.valueOf parses, such as "1e3" or "NaN"; a null text is
            // caught and gives null.
            return Double.valueOf(value);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static Object toJSON(Date date) {
        // Integer division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1 rather
        // than -2.
        return date != null ? (Object) (date.getTime() / 1000) : JSONObject.NULL;
    }

    // endregion
}
