/*
 * Names the two network environments the SDK distinguishes.
 */
package com.jalriria.playlinksdk.system.enums;

public enum PSNetworkEnvironment {
    Development,
    Production
}
