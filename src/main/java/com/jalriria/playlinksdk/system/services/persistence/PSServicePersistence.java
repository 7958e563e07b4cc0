/*
 * Declares a persistence service that hands out three separate stores and can wipe all of them in
 * one call.
 */
package com.jalriria.playlinksdk.system.services.persistence;

import com.jalriria.playlinksdk.system.services.PSService;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSKeyValueStore;

/**
 * Three key-value stores: on disk, secured (kept apart from the disk store), and in memory.
 */
public interface PSServicePersistence extends PSService {

    PSKeyValueStore getOnDiskKeyValueStore();

    PSKeyValueStore getSecuredKeyValueStore();

    PSKeyValueStore getInMemoryKeyValueStore();

    void clearAllStores();
}
