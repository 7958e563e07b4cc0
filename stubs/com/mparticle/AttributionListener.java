/*
 * Stand-in for mParticle's attribution listener (see MParticle.java).
 */
package com.mparticle;

public interface AttributionListener {

    void onResult(AttributionResult result);

    void onError(AttributionError error);
}
