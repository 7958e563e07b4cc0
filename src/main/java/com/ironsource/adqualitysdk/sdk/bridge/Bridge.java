/*
 * Dispatches a call by name to one of three callbacks, each holding the bridge that made it. The
 * setValue callback stores the first String argument in the bridge's single value field and
 * returns it, getValue returns that field, and lookup asks the shared Registry for an executable
 * named by the first argument. The map is filled once in the constructor, so the set of answerable
 * names is fixed for the bridge's life and the value is shared by every caller.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a value and a registry, and answers calls by name through its callbacks: "setValue"
 * (SetValueCallback), "lookup" (LookupCallback) and "getValue" (GetValueCallback).
 */
public final class Bridge {

    /**
     * A call on the bridge with its arguments.
     */
    interface Callback2 {
        Object apply(List<Object> args, Session session);
    }

    private final Registry registry;
    /**
     * Filled only in the constructor; any other name reaches call and yields null.
     */
    private final Map<String, Callback2> callbacks = new HashMap<>();
    /**
     * Starts as null, so getValue before any setValue returns null.
     */
    private String value;

    public Bridge(Registry registry) {
        this.registry = registry;
        callbacks.put("setValue", new SetValueCallback(this));
        callbacks.put("lookup", new LookupCallback(this));
        callbacks.put("getValue", new GetValueCallback(this));
    }

    /**
     * @return what the named callback gives, or null for a name the bridge does not know
     */
    public Object call(String name, List<Object> args, Session session) {
        Callback2 callback = callbacks.get(name);
        // The session is passed to the callback, but none of the three callbacks here read it.
        return callback != null ? callback.apply(args, session) : null;
    }

    void setValue(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }

    /**
     * @return the first argument of the type, or null when there is none
     */
    static Object getArgument(List<Object> args, Class<?> type) {
        // Scans in list order, so the earliest match wins; a null element never matches because
        // isInstance(null) is false.
        for (Object arg : args) {
            if (type.isInstance(arg)) {
                return arg;
            }
        }
        return null;
    }

    static Object getResult(Bridge bridge) {
        return bridge.value;
    }

    static Executable lookup(Bridge bridge, String name) {
        return bridge.registry.lookup(name);
    }

    static final class SetValueCallback implements Callback2 {
        private Bridge bridge;

        SetValueCallback(final Bridge bridge) {
            this.bridge = bridge;
        }

        @Override
        public final Object apply(final List<Object> list, final Session session) {
            // With no String among the arguments the stored value becomes null; for ["a", 1, "b"]
            // it becomes "a".
            this.bridge.setValue((String) Bridge.getArgument(list, String.class));
            // Reads the field straight back, so the call returns exactly what was just stored.
            return Bridge.getResult(this.bridge);
        }
    }

    static final class LookupCallback implements Callback2 {
        private Bridge bridge;

        LookupCallback(final Bridge bridge) {
            this.bridge = bridge;
        }

        @Override
        public final Object apply(final List<Object> list, final Session session) {
            // Reads position 0 without checks, so an empty list throws IndexOutOfBoundsException
            // and a non-String first argument throws ClassCastException.
            return Bridge.lookup(this.bridge, (String) list.get(0));
        }
    }

    static final class GetValueCallback implements Callback2 {
        private Bridge bridge;

        GetValueCallback(final Bridge bridge) {
            this.bridge = bridge;
        }

        @Override
        public final Object apply(final List<Object> list, final Session session) {
            // Ignores the arguments entirely.
            return this.bridge.getValue();
        }
    }
}
