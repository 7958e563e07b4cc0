/*
 * Names the server domains for which a network helper can be requested.
 */
package com.jalriria.playlinksdk.system.enums;

public enum PSNetworkDomain {
    Development,
    Identity,
    Coupon,
    Authentication,
    BI
}
