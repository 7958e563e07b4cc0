/*
 * Builds the three stores once, at construction, and returns the same instances on every get. The
 * disk and secured stores wrap two SharedPreferences files that are opened the same way and differ
 * only in name, and the memory store is a concurrent map.
 */
package com.jalriria.playlinksdk.system.services.persistence;

import android.content.Context;

import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSInMemoryKeyValueStore;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSKeyValueStore;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSSharedPreferencesKeyValueStore;

/**
 * The disk and secured stores are two separate SharedPreferences files; the memory store is a map.
 */
public class PSServicePersistenceImpl implements PSServicePersistence {

    public static final String ON_DISK_STORE_NAME = "pssdk_on_disk_store";
    public static final String SECURED_STORE_NAME = "pssdk_secured_store";

    public final Context mContext;
    public final PSSharedPreferencesKeyValueStore mOnDiskKeyValueStore;
    public final PSSharedPreferencesKeyValueStore mSecuredKeyValueStore;
    public final PSInMemoryKeyValueStore mInMemoryKeyValueStore;

    public PSServicePersistenceImpl(Context context) {
        mContext = context;
        // MODE_PRIVATE limits the file to the app's own user id.
        mOnDiskKeyValueStore = new PSSharedPreferencesKeyValueStore(context.getSharedPreferences(ON_DISK_STORE_NAME, Context.MODE_PRIVATE));
        mSecuredKeyValueStore = new PSSharedPreferencesKeyValueStore(context.getSharedPreferences(SECURED_STORE_NAME, Context.MODE_PRIVATE));
        mInMemoryKeyValueStore = new PSInMemoryKeyValueStore();
    }

    @Override
    public PSKeyValueStore getOnDiskKeyValueStore() {
        return mOnDiskKeyValueStore;
    }

    @Override
    public PSKeyValueStore getSecuredKeyValueStore() {
        return mSecuredKeyValueStore;
    }

    @Override
    public PSKeyValueStore getInMemoryKeyValueStore() {
        return mInMemoryKeyValueStore;
    }

    @Override
    public void clearAllStores() {
        // Each SharedPreferences clear is committed synchronously, so this call blocks on disk
        // writes on the calling thread; the memory map is emptied last.
        mOnDiskKeyValueStore.clear();
        mSecuredKeyValueStore.clear();
        mInMemoryKeyValueStore.clear();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getVersion() {
        // A fixed string, the same one the rewards domain reports.
        return "1.1.0.692";
    }
}
