/*
 * Stand-in for the Singular attribution service, which cannot be had here: keeps the custom user
 * id it is given.
 */
package com.singular.sdk;

public class Singular {

    public static volatile String customUserId;

    public static void setCustomUserId(String userId) {
        customUserId = userId;
    }

    public static void unsetCustomUserId() {
        customUserId = null;
    }
}
