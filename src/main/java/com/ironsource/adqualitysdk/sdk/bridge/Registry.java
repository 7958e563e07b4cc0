/*
 * Maps names to executables in a concurrent map, so registration and lookup can run on different
 * threads.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Executables by name.
 */
public final class Registry {

    private final Map<String, Executable> executables = new ConcurrentHashMap<>();

    public void register(String name, Executable executable) {
        // Replaces any earlier executable under the same name; a null name or executable throws
        // NullPointerException.
        executables.put(name, executable);
    }

    public Executable lookup(String name) {
        return executables.get(name);
    }
}
