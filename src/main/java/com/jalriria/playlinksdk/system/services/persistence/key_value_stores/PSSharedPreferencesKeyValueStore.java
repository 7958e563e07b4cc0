/*
 * Encodes each value as one string in SharedPreferences: a two-character tag that marks it as a
 * string, a date or JSON, followed by the text. setObjectForKey picks the tag by the value's type
 * and commits. objectForKey reads the tag back, parses a date from its milliseconds and strips the
 * tag from anything else.
 */
package com.jalriria.playlinksdk.system.services.persistence.key_value_stores;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Date;

/**
 * Keeps values in a SharedPreferences file. A String comes back as that String and a Date as an
 * equal Date; any other object is kept as its Gson JSON text and comes back as that String.
 */
public class PSSharedPreferencesKeyValueStore implements PSKeyValueStore {

    private static final String STRING_PREFIX = "s:";
    private static final String DATE_PREFIX = "d:";
    private static final String JSON_PREFIX = "j:";

    public final SharedPreferences mPreferences;
    public final Gson mGson = new Gson();

    public PSSharedPreferencesKeyValueStore(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    @Override
    public void setObjectForKey(String key, Object value) throws UnsupportedObjectException {
        if (value == null) {
            removeObjectForKey(key);
            return;
        }
        String stored;
        if (value instanceof String) {
            stored = STRING_PREFIX + value;
        } else if (value instanceof Date) {
            // A date becomes its epoch milliseconds, so new Date(5000) is stored as d:5000 and
            // read back as an equal Date.
            stored = DATE_PREFIX + ((Date) value).getTime();
        } else {
            try {
                // Any other object becomes JSON text; the Integer 7 is stored as j:7 and read back
                // as the String "7". A Gson failure is rethrown as UnsupportedObjectException with
                // the class and the key.
                stored = JSON_PREFIX + mGson.toJson(value);
            } catch (RuntimeException e) {
                throw new UnsupportedObjectException("Cannot store a " + value.getClass().getName() + " under " + key, e);
            }
        }
        // commit writes synchronously, on the calling thread, before it returns.
        mPreferences.edit().putString(key, stored).commit();
    }

    @Override
    public Object objectForKey(String key) {
        String stored = mPreferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        if (stored.startsWith(DATE_PREFIX)) {
            return new Date(Long.parseLong(stored.substring(DATE_PREFIX.length())));
        }
        // A String, or an object's JSON text; both prefixes are two characters long.
        return stored.substring(stored.startsWith(JSON_PREFIX) ? JSON_PREFIX.length() : STRING_PREFIX.length());
    }

    @Override
    public boolean containsValueForKey(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public void removeObjectForKey(String key) {
        mPreferences.edit().remove(key).commit();
    }

    public void clear() {
        mPreferences.edit().clear().commit();
    }
}
