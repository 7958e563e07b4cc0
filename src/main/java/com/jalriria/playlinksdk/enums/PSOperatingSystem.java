/*
 * Target platform; PSActivationOptions defaults to AutoDetect rather than naming one.
 */
package com.jalriria.playlinksdk.enums;

public enum PSOperatingSystem {
    AutoDetect,
    Android,
    FireOS
}
