/*
 * Stand-in for the mParticle CDP client and its identity and event server, which cannot be had
 * here. Identity calls run against an in-memory user directory and report later on the main
 * looper; a start without an identify request goes on with the device's most recent user (a new
 * user when there is none), which reset forgets; logged events are kept until upload(), which
 * prints and clears them.
 */
package com.mparticle;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mparticle.identity.IdentityApi;
import com.mparticle.messaging.MPMessagingAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MParticle {

    public enum Environment { AutoDetect, Development, Production }

    public enum LogLevel { NONE, ERROR, WARNING, DEBUG, VERBOSE, INFO }

    public enum IdentityType { Other, CustomerId, Facebook, Google, Email, MobileNumber, Other2, Other3 }

    public enum EventType { Navigation, Transaction, Other }

    public enum OperatingSystem { ANDROID, FIRE_OS }

    private static volatile MParticle sInstance;

    public final MParticleOptions mOptions;
    public final IdentityApi mIdentityApi = new IdentityApi();
    public final MPMessagingAPI mMessaging = new MPMessagingAPI();
    /** Events logged since the last upload. */
    public final List<BaseEvent> mPendingEvents = new ArrayList<>();
    /** Every batch upload() sent, oldest first. */
    public final List<List<BaseEvent>> mUploadedBatches = new ArrayList<>();
    public final List<Intent> mReceivedNotifications = new ArrayList<>();
    public final List<Intent> mOpenedNotifications = new ArrayList<>();
    public String mPushRegistrationToken;
    public String mPushRegistrationSenderId;

    private MParticle(MParticleOptions options) {
        mOptions = options;
    }

    public static MParticle getInstance() {
        return sInstance;
    }

    public static void setInstance(MParticle instance) {
        sInstance = instance;
    }

    /**
     * Starts the client once: identifies with the options' request, or without one as the device's
     * most recent user, and reports the result to the options' identify task.
     */
    public static void start(MParticleOptions options) {
        if (sInstance != null) {
            return;
        }
        MParticle instance = new MParticle(options);
        sInstance = instance;
        instance.mIdentityApi.identify(options.mIdentifyRequest, options.mIdentifyTask);
        com.adjust.sdk.Adjust.onKitStarted();
    }

    /**
     * Drops the client and what it kept on the device (its current user); the server keeps its users.
     */
    public static void reset(Context context) {
        sInstance = null;
        IdentityApi.forgetDeviceUser();
    }

    public IdentityApi Identity() {
        return mIdentityApi;
    }

    public MPMessagingAPI Messaging() {
        return mMessaging;
    }

    public MParticleOptions getOptions() {
        return mOptions;
    }

    /**
     * Kept in memory until upload(); the mParticle client also sends batches on its own schedule.
     */
    public synchronized void logEvent(BaseEvent event) {
        mPendingEvents.add(event);
    }

    public synchronized void logScreen(String screenName, Map<String, String> attributes) {
        mPendingEvents.add(new MPEvent.Builder(screenName, EventType.Navigation).customAttributes(attributes).build());
    }

    public synchronized void upload() {
        List<BaseEvent> batch = new ArrayList<>(mPendingEvents);
        mPendingEvents.clear();
        mUploadedBatches.add(batch);
        System.out.println("[mParticle] upload " + batch);
    }

    /**
     * Only records the token and sender, which the mParticle client would report to its server.
     */
    public synchronized void logPushRegistration(String token, String senderId) {
        mPushRegistrationToken = token;
        mPushRegistrationSenderId = senderId;
    }

    public synchronized void logNotificationOpened(Intent intent) {
        mOpenedNotifications.add(intent);
    }

    synchronized void notificationReceived(Intent intent) {
        mReceivedNotifications.add(intent);
    }

    /**
     * Results the real client delivers later arrive on the main looper.
     */
    public static void postToMainLooper(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
