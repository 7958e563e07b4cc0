/*
 * Lists the categories a PSFeature can report from getType.
 */
package com.jalriria.playlinksdk.features;

public enum PSFeatureType {

    CustomerSupport,
    Payments
}
