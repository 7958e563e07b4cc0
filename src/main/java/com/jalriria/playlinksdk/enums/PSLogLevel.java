/*
 * Values rise with severity from Verbose (0) to None (6); PSActivationOptions defaults to None.
 */
package com.jalriria.playlinksdk.enums;

/**
 * The SDK's log level; value is what crosses to Unity.
 */
public enum PSLogLevel {
    Verbose(0),
    Debug(1),
    Info(2),
    Warning(3),
    Error(4),
    Assert(5),
    None(6);

    public final int value;

    PSLogLevel(int value) {
        this.value = value;
    }
}
