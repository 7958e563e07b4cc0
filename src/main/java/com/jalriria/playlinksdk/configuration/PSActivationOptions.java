/*
 * Holds the settings read at activation: environment, log level, auto-login mode, operating
 * system, feature switches and per-service credentials. Every field starts at a default, so a
 * freshly built object means Production, log level None, no auto-login and automatic OS detection.
 * Scalar settings change through the setters, while the two maps have no setters and are filled in
 * place through their getters.
 */
package com.jalriria.playlinksdk.configuration;

import com.jalriria.playlinksdk.enums.PSAutoLoginOptions;
import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.enums.PSFeatureFlags;
import com.jalriria.playlinksdk.enums.PSLogLevel;
import com.jalriria.playlinksdk.enums.PSOperatingSystem;
import com.jalriria.playlinksdk.system.enums.PSSupportedServices;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Options for activation. Serializable, so the manager can deep-copy them. The CDP entry of the
 * services credentials is a HashMap of String to String holding PS_PlayLink_MParticleKey and
 * PS_PlayLink_MParticleSecret.
 */
public class PSActivationOptions implements Serializable {

    /**
     * Shared with the field initializer below, so the default environment is defined in one place.
     */
    public static final PSEnvironment DEFAULT_ENVIRONMENT = PSEnvironment.Production;
    /**
     * Defaults to None, the highest value (6) in PSLogLevel.
     */
    public static final PSLogLevel DEFAULT_LOG_LEVEL = PSLogLevel.None;

    public PSEnvironment mEnvironment = DEFAULT_ENVIRONMENT;
    public PSLogLevel mLogLevel = DEFAULT_LOG_LEVEL;
    public PSAutoLoginOptions mAutoLoginType = PSAutoLoginOptions.None;
    public PSOperatingSystem mOperatingSystem = PSOperatingSystem.AutoDetect;
    /**
     * Keyed by flag; a flag with no entry is absent, which is not the same as a flag mapped to
     * false.
     */
    public HashMap<PSFeatureFlags, Boolean> mActiveFeatures = new HashMap<>();
    /**
     * Values are typed Object, so a serialization-based copy succeeds only if every value is
     * itself Serializable, as the String-to-String HashMap for the CDP entry is.
     */
    public HashMap<PSSupportedServices, Object> mServicesCredentials = new HashMap<>();

    public PSEnvironment getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(PSEnvironment environment) {
        mEnvironment = environment;
    }

    public PSLogLevel getLogLevel() {
        return mLogLevel;
    }

    public void setLogLevel(PSLogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public PSAutoLoginOptions getAutoLoginType() {
        return mAutoLoginType;
    }

    public void setAutoLoginType(PSAutoLoginOptions autoLoginType) {
        mAutoLoginType = autoLoginType;
    }

    public PSOperatingSystem getOperatingSystem() {
        return mOperatingSystem;
    }

    public void setOperatingSystem(PSOperatingSystem operatingSystem) {
        mOperatingSystem = operatingSystem;
    }

    /**
     * Returns the live map, not a copy, so entries put into it change these options; the same
     * holds for getServicesCredentials below.
     */
    public HashMap<PSFeatureFlags, Boolean> getActiveFeatures() {
        return mActiveFeatures;
    }

    public HashMap<PSSupportedServices, Object> getServicesCredentials() {
        return mServicesCredentials;
    }
}
