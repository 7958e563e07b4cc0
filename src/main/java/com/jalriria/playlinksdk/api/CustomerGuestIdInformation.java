/*
 * Declares a single accessor that returns the guest id as a String.
 */
package com.jalriria.playlinksdk.api;

/**
 * Gives the guest id the SDK made for this installation.
 */
public interface CustomerGuestIdInformation {

    String getCustomerGuestId();
}
