/*
 * Lists the limitation kinds that the event bus takes when deciding whether an event may pass.
 */
package com.jalriria.playlinksdk.system.enums;

/**
 * How often the event bus lets an event through.
 */
public enum PSEventLimitationType {
    NONE,
    SESSION,
    DAY,
    DAY_PER_PARAM,
    ONCE_PER_INSTALL,
    ONCE_PER_DEVICE
}
