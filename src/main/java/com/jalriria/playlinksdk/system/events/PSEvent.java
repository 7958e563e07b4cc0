/*
 * Holds an event's fixed name and date plus a mutable map of string attributes that every subclass
 * inherits and that publishers fill after construction.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.Date;
import java.util.HashMap;

/**
 * An event on the SDK's event bus: a name, the date it happened, and string attributes.
 */
public class PSEvent {

    public final String mName;
    public final Date mDate;
    /**
     * getAttributes returns this map live. It is a plain HashMap, so a repeated key overwrites the
     * earlier value, null keys and values are allowed, and writers on several threads need outside
     * locking.
     */
    public final HashMap<String, String> mAttributes = new HashMap<>();

    public PSEvent(String name, Date date) {
        mName = name;
        mDate = date;
    }

    public String getName() {
        return mName;
    }

    public void addAttribute(String key, String value) {
        mAttributes.put(key, value);
    }

    public String getAttribute(String key) {
        return mAttributes.get(key);
    }

    public HashMap<String, String> getAttributes() {
        return mAttributes;
    }
}
