/*
 * Describes a feature by its PSFeatureType category and its name.
 */
package com.jalriria.playlinksdk.features;

public interface PSFeature {

    PSFeatureType getType();
    String getName();

}
