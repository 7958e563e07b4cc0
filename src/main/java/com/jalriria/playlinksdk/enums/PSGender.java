/*
 * Customer logic stores name(), so renaming a constant breaks values already stored.
 */
package com.jalriria.playlinksdk.enums;

/**
 * The declaration order is the int that crosses to Unity (see PlayLinkUnityProxyCustomer).
 */
public enum PSGender {
    MALE,
    FEMALE,
    UNKNOWN
}
