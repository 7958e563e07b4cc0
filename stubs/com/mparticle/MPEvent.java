/*
 * Stand-in for mParticle's custom and screen event (see MParticle.java).
 */
package com.mparticle;

import java.util.Map;

public class MPEvent extends BaseEvent {

    public final String mEventName;
    public final MParticle.EventType mEventType;

    private MPEvent(String eventName, MParticle.EventType eventType) {
        mEventName = eventName;
        mEventType = eventType;
    }

    public String getEventName() {
        return mEventName;
    }

    public MParticle.EventType getEventType() {
        return mEventType;
    }

    @Override
    public String toString() {
        return mEventType + " " + mEventName + " " + getCustomAttributes();
    }

    public static class Builder {

        private final MPEvent mEvent;

        public Builder(String eventName, MParticle.EventType eventType) {
            mEvent = new MPEvent(eventName, eventType);
        }

        public Builder customAttributes(Map<String, String> attributes) {
            mEvent.setCustomAttributes(attributes);
            return this;
        }

        /**
         * Returns this builder's single event, so later builder calls change it; mParticle builds
         * a new event each call.
         */
        public MPEvent build() {
            return mEvent;
        }
    }
}
