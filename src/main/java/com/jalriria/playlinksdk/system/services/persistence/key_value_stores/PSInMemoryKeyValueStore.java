/*
 * Keeps values in a concurrent map as the same object references until they are removed or
 * cleared, or the process ends.
 */
package com.jalriria.playlinksdk.system.services.persistence.key_value_stores;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps objects as they are, for the life of the process.
 */
public class PSInMemoryKeyValueStore implements PSKeyValueStore {

    public final ConcurrentHashMap<String, Object> mValues = new ConcurrentHashMap<>();

    @Override
    public void setObjectForKey(String key, Object value) {
        // ConcurrentHashMap rejects null values, so a null value removes the key instead. A null
        // key throws in either branch.
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    @Override
    public Object objectForKey(String key) {
        return mValues.get(key);
    }

    @Override
    public boolean containsValueForKey(String key) {
        return mValues.containsKey(key);
    }

    @Override
    public void removeObjectForKey(String key) {
        mValues.remove(key);
    }

    /**
     * Empties the map in one call; clearAllStores relies on it.
     */
    public void clear() {
        mValues.clear();
    }
}
