/*
 * Identity kinds that key PSUserIdentityCredentials; Email backs its setEmailAddress shortcut.
 */
package com.jalriria.playlinksdk.enums;

public enum PSUserIdentityType {
    FacebookID,
    GoogleID,
    AppleID,
    PSUserIdentityTypeJalriria,
    JalriRiaGuestID,
    PhoneNumber,
    Email,
    PlayerID,
    PSSupportCode
}
