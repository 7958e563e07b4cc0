/*
 * Stand-in for Adjust's attribution (see Adjust.java).
 */
package com.adjust.sdk;

public class AdjustAttribution {

    public final String network;

    public AdjustAttribution(String network) {
        this.network = network;
    }
}
