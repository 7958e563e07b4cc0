package com.jalriria.playlinksdk.system.services.event_bus;

import android.content.Context;

import com.jalriria.playlinksdk.configuration.PSActivationOptions;
import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.system.enums.PSEventLimitationType;
import com.jalriria.playlinksdk.system.events.PSEvent;
import com.jalriria.playlinksdk.system.events.PSTechEvent;
import com.jalriria.playlinksdk.system.services.event_bus.event_bus_implementation.EventBus;
import com.jalriria.playlinksdk.system.services.event_bus.event_bus_implementation.ISubscribe;
import com.jalriria.playlinksdk.system.services.event_bus.event_bus_implementation.ThreadMode;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSKeyValueStore;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.UnsupportedObjectException;
import com.jalriria.playlinksdk.system.utilities.DateUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Base class implementation for PSServiceEventBus.
 */
public class PSServiceEventBusImpl implements PSServiceEventBus {

    /**
     * Limits are enforced by default. Only a tech event with a Development environment lifts them,
     * and reset() restores this default.
     */
    public static final boolean DEFAULT_SHOULD_IGNORE_LIMITATIONS = false;

    public Context mContext;
    public PSServicePersistence mServicePersistence;
    /**
     * The delegate is held weakly. Without it, storage keys use an empty user ID, so limit records
     * are shared by every user.
     */
    public WeakReference<PSEventBusServiceDelegate> mDelegate;
    public EventBus mEventBus;
    /**
     * Subscribers are grouped by exact event class. Dispatch looks up event.getClass(), so
     * subscribers of a superclass do not get subclass events.
     */
    public HashMap<Class<? extends PSEvent>, ArrayList<EventCallback>> mCallbacksStorage;
    public volatile boolean mShouldIgnoreLimitations;


    public PSServiceEventBusImpl(Context context, PSServicePersistence persistenceService) {
        mContext = context;
        mServicePersistence = persistenceService;
        mEventBus = new EventBus();
        mCallbacksStorage = new HashMap<>();
        // This object subscribes to its own bus. Every post reaches onEventPosted and is then
        // fanned out to mCallbacksStorage.
        getEventBus().register(this);
        setShouldIgnoreLimitations(DEFAULT_SHOULD_IGNORE_LIMITATIONS);
        // Registered after mCallbacksStorage exists, since register() writes into it.
        register(PSTechEvent.class, psEvent -> handleTechEvent((PSTechEvent)psEvent));
    }

    private boolean canPublishDayEvent(PSEvent event) {
        // Key is user ID plus event name, e.g. "u1" + "Login" gives "u1Login". publishDayEvent
        // writes the same key.
        String key = getStorageUserId() + event.getName();

        return shouldPublishDayEvent(key);
    }

    /**
     * Checks if the Event can be published by comparing the current date with the date of the last publish.
     * @return true if the event can be published, false otherwise.
     */
    private boolean canPublishDayEventPerParam(PSEvent event, String eventParam) {
        String key = getStorageUserId() + event.getName();
        // Parts are joined without a separator, e.g. "u1Login" + "lvl5" gives "u1Loginlvl5".
        key += eventParam;

        return shouldPublishDayEvent(key);
    }

    /**
     * Checks wether a PSEvent can be send, depending on teh info in the local storage.
     * @return true if the event can be published, false otherwise.
     */
    private boolean canPublishOncePerDeviceEvent(PSEvent event) {
        // Same key as the one written by publishOncePerDeviceEvent()
        String key = event.getName();

        // This key has no user ID and lives in the secured store, so one record covers every user
        // on the device.
        boolean contains = getServicePersistence().getSecuredKeyValueStore().containsValueForKey(key);

        return !contains;
    }

    /**
     * Checks wether a PSEvent can be send, depending on the info in the local storage.
     * @return true if the event can be published, false otherwise.
     */
    private boolean canPublishOncePerInstallEvent(PSEvent event) {
        // Only the key's presence matters; the stored date is never read.
        String key = getStorageUserId() + event.getName();

        boolean contains = getServicePersistence().getSecuredKeyValueStore().containsValueForKey(key);

        return !contains;
    }

    /**
     * Checks wether a PSEvent can be send, depending on the info in the local storage.
     * @return true if the event can be published, false otherwise.
     */
    private boolean canPublishSessionEvent(PSEvent event) {
        String key = getStorageUserId() + event.getName();

        // Uses the in-memory store, so the limit lasts only as long as that store keeps its keys.
        boolean contains = getServicePersistence().getInMemoryKeyValueStore().containsValueForKey(key);

        return !contains;
    }

    private PSEventBusServiceDelegate getDelegate() {
        // Null when no delegate was set or the referenced delegate has been collected.
        PSEventBusServiceDelegate delegate = mDelegate == null ? null : mDelegate.get();
        return delegate;
    }

    /**
     * Returns the storage user ID from the delegate, or an empty string if there is no delegate.
     */
    private String getStorageUserId() {

        PSEventBusServiceDelegate delegate = getDelegate();
        return delegate != null ? delegate.getStorageUserID() : "";
    }

    private void notifySubscribersOfEventType(Class<? extends PSEvent> eventType, PSEvent event) {

        // Deliver event to subscribers
        ArrayList<EventCallback> subscribers = getCallbacksStorage().get(eventType);

        if (subscribers != null) {
            // Callbacks run one after another in registration order, on the thread that delivers
            // onEventPosted. They run from a copy, so a callback may register or unregister.
            for (EventCallback subscriber : new ArrayList<>(subscribers)) {
                subscriber.onEventReceived(event);
            }
        }
    }

    /**
     * Publishes a PSEvent and puts the current date in the local storage.
     */
    private void publishDayEvent(PSEvent event) {
        // An empty param gives the same key as canPublishDayEvent, so DAY and DAY_PER_PARAM with
        // "" share one record.
        publishDayPerParamEvent(event, "");
    }

    /**
     * Publishes a PSEvent and puts the current date in the local storage for a particular param.
     */
    private void publishDayPerParamEvent(PSEvent event, String eventParam) {
        PSKeyValueStore onDiskKeyVal = getServicePersistence().getOnDiskKeyValueStore();

        String key = getStorageUserId() + event.getName();
        key += eventParam;
        Date date = new Date(System.currentTimeMillis());

        // The record is written before posting. If the store rejects it, the event is not posted.
        onDiskKeyVal.setObjectForKey(key, date);

        publishEvent(event);
    }

    private void publishEventInDevMode(PSEvent event) {
        // A blocked event goes out only while limits are ignored. It is tagged with a "mode"
        // attribute and updates no stored record.
        if (shouldIgnoreEventLimitations()) {
            event.addAttribute("mode", "time limit overwrite for dev purpose");
            publishEvent(event);
        }
    }

    /**
     * Publishes an once per device PSEvent and puts the current date in the local storage database for that key.
     */
    private void publishOncePerDeviceEvent(PSEvent event) {
        PSKeyValueStore keyVal = mServicePersistence.getSecuredKeyValueStore();
        Date date = new Date(System.currentTimeMillis());
        // The key is the event name alone, matching canPublishOncePerDeviceEvent.
        keyVal.setObjectForKey(event.getName(), date);
        publishEvent(event);
    }

    /**
     * Publishes an once per installation PSEvent and puts the current date in the local storage database for that key.
     */
    private void publishOncePerInstallationEvent(PSEvent event) {
        String key = getStorageUserId() + event.getName();
        Date date = new Date(System.currentTimeMillis());

        mServicePersistence.getSecuredKeyValueStore().setObjectForKey(key, date);

        publishEvent(event);
    }

    private void publishSessionEvent(PSEvent event) {

        PSKeyValueStore sessionKeyStore = getServicePersistence().getInMemoryKeyValueStore();

        String key = getStorageUserId() + event.getName();

        // The stored value is irrelevant; only the key's presence is checked.
        sessionKeyStore.setObjectForKey(key, key);

        publishEvent(event);
    }

    private void setShouldIgnoreLimitations(boolean shouldIgnoreLimitations) {
        mShouldIgnoreLimitations = shouldIgnoreLimitations;
    }

    private boolean shouldIgnoreEventLimitations() {
        return mShouldIgnoreLimitations;
    }

    /**
     * Check if PSEvent should be published.
     * @return True if the publish should go through, false otherwise.
     */
    private boolean shouldPublishDayEvent(String key) {

        PSKeyValueStore keyValueStore = mServicePersistence.getOnDiskKeyValueStore();
        Date currentDate = new Date(System.currentTimeMillis());

        // If key is not present return true to say that the event hasn't been published.
        if (!keyValueStore.containsValueForKey(key)) {
            return true;
        }

        // The stored value must be a Date. Publishing is allowed again once it and now fall on
        // different calendar days as DateUtilities judges them.
        Date previousDate = (Date)keyValueStore.objectForKey(key);
        return !DateUtilities.isSameCalendarDay(previousDate, currentDate);
    }

    @Override
    public boolean canPublishEvent(PSEvent event, String eventParam, PSEventLimitationType eventLimitation) {

        // A null eventLimitation throws NullPointerException here. Any value without a case
        // returns false.
        switch (eventLimitation) {
            case NONE:
                return true;

            case SESSION:
                return canPublishSessionEvent(event);

            case DAY:
                return canPublishDayEvent(event);

            case DAY_PER_PARAM:
                return canPublishDayEventPerParam(event, eventParam);

            case ONCE_PER_INSTALL:
                return canPublishOncePerInstallEvent(event);

            case ONCE_PER_DEVICE:
                return canPublishOncePerDeviceEvent(event);
        }

        return false;
    }

    public HashMap<Class<? extends PSEvent>, ArrayList<EventCallback>> getCallbacksStorage() {
        return mCallbacksStorage;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public PSServicePersistence getServicePersistence() {
        return mServicePersistence;
    }

    public void handleTechEvent(PSTechEvent psTechEvent) {
        PSActivationOptions psActivationOptions = psTechEvent.getActivationOptions();

        if (psActivationOptions != null) {
            // A Development environment lifts limits and any other environment restores them. Null
            // options leave the setting unchanged.
            setShouldIgnoreLimitations(psActivationOptions.getEnvironment() == PSEnvironment.Development);
        }
    }

    // Prints the stack trace of an unsupported object exception
    public void handleUnsupportedObjectException(UnsupportedObjectException exception) {
        exception.printStackTrace();
    }

    /**
     * Annotated for background delivery; receives every PSEvent posted on this bus.
     */
    @ISubscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventPosted(PSEvent event) {
        notifySubscribersOfEventType(event.getClass(), event);
    }

    @Override
    public void publishEvent(String eventName, String eventParam, PSEvent event, PSEventLimitationType eventLimitation) {

        if (canPublishEvent(event, eventParam, eventLimitation)) {

            try {
                // Each branch records its limit and then posts, mirroring the cases in
                // canPublishEvent.
                switch (eventLimitation) {
                    case NONE:
                        publishEvent(event);
                        break;

                    case SESSION:
                        publishSessionEvent(event);
                        break;

                    case DAY:
                        publishDayEvent(event);
                        break;

                    case DAY_PER_PARAM:
                        publishDayPerParamEvent(event, eventParam);
                        break;

                    case ONCE_PER_INSTALL:
                        publishOncePerInstallationEvent(event);
                        break;

                    case ONCE_PER_DEVICE:
                        publishOncePerDeviceEvent(event);
                        break;
                }

            } catch (UnsupportedObjectException exception) {
                handleUnsupportedObjectException(exception);
            }
        } else {
            publishEventInDevMode(event);
        }
    }

    public void publishEvent(PSEvent event) {
        EventBus eventBus = getEventBus();

        eventBus.post(event);
    }

    @Override
    public void register(Class<? extends PSEvent> psEventClass, EventCallback eventCallback) {
        ArrayList<EventCallback> callback = getCallbacksStorage().get(psEventClass);
        if (callback == null) {
            callback = new ArrayList<>();
            getCallbacksStorage().put(psEventClass, callback);
        }
        // Duplicates are kept: a callback registered twice is called twice. unregister removes
        // only one occurrence per event class.
        callback.add(eventCallback);
    }

    @Override
    public void reset() {
        setShouldIgnoreLimitations(DEFAULT_SHOULD_IGNORE_LIMITATIONS);
        // A WeakReference to null makes getDelegate() return null, so keys fall back to an empty
        // user ID. Registered callbacks stay in place.
        setDelegate(null);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setDelegate(PSEventBusServiceDelegate delegate) {
        mDelegate = new WeakReference<>(delegate);
    }

    public void setEventBus(EventBus eventService) {
        mEventBus = eventService;
    }

    public void setServicePersistence(PSServicePersistence servicePersistence) {
        mServicePersistence = servicePersistence;
    }

    @Override
    public void unregister(EventCallback eventCallback) {
        Collection<ArrayList<EventCallback>> values = getCallbacksStorage().values();

        for (ArrayList<EventCallback> eventCallbacksList : values) {
            eventCallbacksList.remove(eventCallback);
        }
    }

    @Override
    public String getVersion() {
        return "1.1.0.692";
    }
}
