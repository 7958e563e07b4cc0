/*
 * Reports device facts through Android platform calls: a model-product label, the network operator
 * name and country, the secure Android ID, whether notifications are enabled, and whether ad
 * tracking is allowed. Every query reads the context given at construction, and the notification
 * manager is built from that context once. The ad-tracking check runs its lookups inside a
 * runnable handed to the dispatch handler's syncDispatchToBackground. It then reads whatever that
 * runnable collected, trying Google Play Services first and Amazon Fire OS settings only as a
 * fallback.
 */
package com.jalriria.playlinksdk.system.services.device_information;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import com.jalriria.playlinksdk.system.utilities.DispatchHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Helper class allowing access to Device details.
 */
public class PSServiceDeviceInformationImpl implements PSServiceDeviceInformation {

    private static final String TAG = PSServiceDeviceInformationImpl.class.getSimpleName();
    public Context mContext;

    public NotificationManagerCompat mNotificationManager;

    public DispatchHandler mDispatchHandler;

    public PSServiceDeviceInformationImpl(Context context) {
        mContext = context;
        // Created once here and reused by isPushNotificationsEnabled, so the context must be valid
        // at construction.
        mNotificationManager = NotificationManagerCompat.from(context);
        mDispatchHandler = new DispatchHandler();
    }

    /**
     * Any nonzero limit_ad_tracking value counts as limited and gives (null, false); otherwise the
     * stored advertising_id is paired with true. getInt throws SettingNotFoundException when the
     * setting is absent, and the caller catches and logs it.
     */
    private Pair<String, Boolean> getAmazonFireAdvertisingID(Context context) throws Settings.SettingNotFoundException {
        ContentResolver cr = context.getContentResolver();

        if (Settings.Secure.getInt(cr, "limit_ad_tracking") != 0) {
            Log.d(TAG, "Not collecting advertising ID because limit_ad_tracking (Amazon Fire OS) is true.");
            return Pair.create(null, false);
        } else {
            return Pair.create(Settings.Secure.getString(cr, "advertising_id"), true);
        }
    }

    /**
     * The Play Services client is found by name and called by reflection, so this class loads
     * without that library. If the library is absent, Class.forName fails and the throwable
     * reaches the caller unchanged.
     */
    @SuppressWarnings("rawtypes")
    private Pair<String, Boolean> getGooglePlayServicesAdvertisingID(Context context) {
        try {
            Class AdvertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfoMethod = AdvertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);

            // getAdvertisingIdInfo is static, hence the null receiver.
            Object advertisingIdInfo = getAdvertisingIdInfoMethod.invoke(null, context);
            Class advertisingIdInfoClass = advertisingIdInfo.getClass();
            Method isLimitAdTrackingEnabledMethod =  advertisingIdInfoClass.getMethod("isLimitAdTrackingEnabled");
            boolean limitTrackingEnabled = (Boolean) isLimitAdTrackingEnabledMethod.invoke(advertisingIdInfo);

            if (limitTrackingEnabled) {
                Log.d(TAG, "Not collecting advertising ID because isLimitAdTrackingEnabled (Google Play Services) is true.");
                return Pair.create(null, false);
            } else {
                Method getIdMethod =  advertisingIdInfoClass.getMethod("getId");
                return Pair.create((String)getIdMethod.invoke(advertisingIdInfo), true);
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping it, including checked ones such as
            // InvocationTargetException. Writing it as a throw tells the compiler the method ends
            // here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows the given throwable unchanged, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable passes through as it is and the
        // declared throws clause goes unchecked.
        throw (T) thrown;
    }

    private NotificationManagerCompat getNotificationManager() {
        return mNotificationManager;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Retrieve product type associated with the application.
     */
    @Override
    public String getDeviceType() {
        return Build.MODEL + "-" + Build.PRODUCT;
    }

    /**
     * Retrieve carrier associated with the application.
     */
    @Override
    public String getDeviceCarrier() {

        Context context = getContext();

        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String operatorName = telephonyManager.getNetworkOperatorName();

        return operatorName;
    }

    /**
     * Retrieve the country code associated with the application.
     */
    @Override
    public String getDeviceCountryCode() {

        Context context = getContext();

        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String countryIso = telephonyManager.getNetworkCountryIso();

        return countryIso;
    }

    /**
     * Retrieve the current unique identifier for the application.
     */
    @Override
    public String getIdentifierForVendor() {
        Context context = getContext();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Check if advertising tracking is enabled.
     */
    @Override
    public boolean isAdvertisingTrackingEnabled() {

        // A final list carries the result out of the anonymous runnable, which cannot assign to a
        // local variable. At most one pair is ever added, because the Amazon branch runs only
        // while the list is still empty.
        final ArrayList<Pair<String, Boolean>> info = new ArrayList<>();

        mDispatchHandler.syncDispatchToBackground(new Runnable() {
            @Override
            public void run() {
                Pair<String, Boolean> amazonFireAdvertisingID;
                Context context = getContext();

                // Get advertising ID from Google Play Services.
                try {
                    Pair<String, Boolean> gPCAdvertisingID = getGooglePlayServicesAdvertisingID(context);
                    if (gPCAdvertisingID != null) {
                        info.add(gPCAdvertisingID);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to collect advertising ID from Google Play Services.", e);
                }

                // Get advertising ID from Amazon Fire OS.
                try {
                    // A Play Services failure is caught above, so on a Fire device without that
                    // library this fallback still runs.
                    if (info.isEmpty() && isRunningOnAmazonOS()) {
                        amazonFireAdvertisingID = getAmazonFireAdvertisingID(context);
                        if (amazonFireAdvertisingID != null) {
                            info.add(amazonFireAdvertisingID);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to collect advertising ID from Amazon Fire OS.", e);
                }
            };
        });

        if (!info.isEmpty()) {
            // Only the Boolean half is returned and the advertising ID is dropped. For example,
            // Play Services reporting limited tracking yields (null, false) and the method returns
            // false.
            return info.get(0).second;
        } else {
            Log.d(TAG, "Unable to collect advertising ID from Amazon Fire OS and Google Play Services.");
            return false;
        }
    }

    /**
     * Check if push notifications are enabled.
     */
    @Override
    public boolean isPushNotificationsEnabled() {

        NotificationManagerCompat notificationManager = getNotificationManager();

        return notificationManager.areNotificationsEnabled();
    }

    @Override
    public boolean isRunningOnAmazonOS() {
        // Both comparisons are case-sensitive: manufacturer "Amazon" with model "KFTT" matches,
        // but "amazon" does not.
        return (Build.MANUFACTURER.equals("Amazon") &&
                (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
    }

    @Override
    public String getVersion() {
        return "1.1.0.692";
    }
}
