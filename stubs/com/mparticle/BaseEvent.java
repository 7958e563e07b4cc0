/*
 * Stand-in for mParticle's event base class (see MParticle.java).
 */
package com.mparticle;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseEvent {

    public Map<String, String> mCustomAttributes = new HashMap<>();

    public Map<String, String> getCustomAttributes() {
        return mCustomAttributes;
    }

    public void setCustomAttributes(Map<String, String> customAttributes) {
        mCustomAttributes = customAttributes != null ? new HashMap<>(customAttributes) : new HashMap<>();
    }
}
