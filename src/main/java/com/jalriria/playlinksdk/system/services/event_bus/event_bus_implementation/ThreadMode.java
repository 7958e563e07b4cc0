/*
 * The mode is read from each @ISubscribe at registration and checked by EventBus.post on every
 * delivery.
 */
package com.jalriria.playlinksdk.system.services.event_bus.event_bus_implementation;

/**
 * POSTING delivers on the posting thread. BACKGROUND delivers an event posted from the main
 * thread, in order, on one background thread, and any other on the posting thread.
 */
public enum ThreadMode {
    POSTING,
    BACKGROUND
}
