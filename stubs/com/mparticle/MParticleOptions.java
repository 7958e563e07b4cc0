/*
 * Stand-in for mParticle's start options (see MParticle.java).
 */
package com.mparticle;

import android.content.Context;

import com.mparticle.identity.BaseIdentityTask;
import com.mparticle.identity.IdentityApiRequest;

public class MParticleOptions {

    public Context mContext;
    public MParticle.Environment mEnvironment;
    public MParticle.LogLevel mLogLevel;
    public String mApiKey;
    public String mApiSecret;
    public boolean mAndroidIdEnabled;
    public String mDataplanId;
    public Integer mDataplanVersion;
    public int mUploadInterval;
    public IdentityApiRequest mIdentifyRequest;
    public MParticle.OperatingSystem mOperatingSystem;
    public BaseIdentityTask mIdentifyTask;
    public AttributionListener mAttributionListener;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final MParticleOptions mOptions = new MParticleOptions();

        Builder(Context context) {
            mOptions.mContext = context;
        }

        public Builder environment(MParticle.Environment environment) {
            mOptions.mEnvironment = environment;
            return this;
        }

        public Builder logLevel(MParticle.LogLevel logLevel) {
            mOptions.mLogLevel = logLevel;
            return this;
        }

        public Builder credentials(String apiKey, String apiSecret) {
            mOptions.mApiKey = apiKey;
            mOptions.mApiSecret = apiSecret;
            return this;
        }

        public Builder androidIdEnabled(boolean enabled) {
            mOptions.mAndroidIdEnabled = enabled;
            return this;
        }

        public Builder dataplan(String dataplanId, Integer dataplanVersion) {
            mOptions.mDataplanId = dataplanId;
            mOptions.mDataplanVersion = dataplanVersion;
            return this;
        }

        /**
         * The interval is only stored: events leave only through upload(), never on a timer as
         * with the mParticle client.
         */
        public Builder uploadInterval(int uploadInterval) {
            mOptions.mUploadInterval = uploadInterval;
            return this;
        }

        public Builder identify(IdentityApiRequest request) {
            mOptions.mIdentifyRequest = request;
            return this;
        }

        public Builder operatingSystem(MParticle.OperatingSystem operatingSystem) {
            mOptions.mOperatingSystem = operatingSystem;
            return this;
        }

        public Builder identifyTask(BaseIdentityTask task) {
            mOptions.mIdentifyTask = task;
            return this;
        }

        public Builder attributionListener(AttributionListener listener) {
            mOptions.mAttributionListener = listener;
            return this;
        }

        public MParticleOptions build() {
            return mOptions;
        }
    }
}
