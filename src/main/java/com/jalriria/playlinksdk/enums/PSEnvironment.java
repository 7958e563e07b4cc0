/*
 * Two environments, each carrying a fixed int; PSActivationOptions defaults to Production (1).
 */
package com.jalriria.playlinksdk.enums;

/**
 * The environment the SDK runs in; value is what crosses to Unity.
 */
public enum PSEnvironment {
    Development(0),
    Production(1);

    public final int value;

    PSEnvironment(int value) {
        this.value = value;
    }
}
