/*
 * Declares the bus contract. Callbacks register per event class, publishing takes a limitation
 * kind, and the delegate supplies the user id under which limitation records are kept.
 */
package com.jalriria.playlinksdk.system.services.event_bus;

import com.jalriria.playlinksdk.system.enums.PSEventLimitationType;
import com.jalriria.playlinksdk.system.events.PSEvent;
import com.jalriria.playlinksdk.system.services.PSService;

/**
 * Publishes events, within their limitation, to the callbacks registered for their class.
 */
public interface PSServiceEventBus extends PSService {

    /**
     * Lets a caller ask ahead of time whether an event with this parameter would pass the given
     * limitation.
     */
    boolean canPublishEvent(PSEvent event, String eventParam, PSEventLimitationType eventLimitation);

    void publishEvent(String eventName, String eventParam, PSEvent event, PSEventLimitationType eventLimitation);

    /**
     * Publishes with no limitation.
     */
    default void publishEvent(String eventName, String eventParam, PSEvent event) {
        // Forwards with NONE, so callers that need no limitation can drop the last argument.
        publishEvent(eventName, eventParam, event, PSEventLimitationType.NONE);
    }

    void register(Class<? extends PSEvent> psEventClass, EventCallback eventCallback);

    void unregister(EventCallback eventCallback);

    void reset();

    void setDelegate(PSEventBusServiceDelegate delegate);

    interface EventCallback {
        void onEventReceived(PSEvent event);
    }

    /**
     * Gives the id of the current user, which keys the stored limitation records.
     */
    interface PSEventBusServiceDelegate {
        String getStorageUserID();
    }
}
