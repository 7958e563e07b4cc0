/*
 * Declares a string-keyed object store. Each implementation decides which values it can keep and
 * in what form it returns them.
 */
package com.jalriria.playlinksdk.system.services.persistence.key_value_stores;

public interface PSKeyValueStore {

    /**
     * Stores the value under the key; a null value removes the key.
     *
     * @throws UnsupportedObjectException when the store cannot keep the value
     */
    void setObjectForKey(String key, Object value) throws UnsupportedObjectException;

    Object objectForKey(String key);

    boolean containsValueForKey(String key);

    void removeObjectForKey(String key);
}
