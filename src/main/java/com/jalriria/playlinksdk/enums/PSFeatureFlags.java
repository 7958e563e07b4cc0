/*
 * Feature switches set through PSActivationOptions' active-features map; only Events exists.
 */
package com.jalriria.playlinksdk.enums;

public enum PSFeatureFlags {
    Events
}
