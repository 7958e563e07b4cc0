/*
 * Lists the services the SDK supports, with CDP as the only entry.
 */
package com.jalriria.playlinksdk.system.enums;

public enum PSSupportedServices {
    CDP
}
