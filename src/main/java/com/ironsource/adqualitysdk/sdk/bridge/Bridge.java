package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a value and a registry, and answers calls by name through its callbacks: "setValue"
 * (Bridge$1), "lookup" (Bridge$2) and "getValue" (Bridge$5).
 */
public final class Bridge {

    /**
     * A call on the bridge with its arguments.
     */
    interface Callback2 {
        Object apply(List<Object> args, Session session);
    }

    private final Registry registry;
    private final Map<String, Callback2> callbacks = new HashMap<>();
    private String value;

    public Bridge(Registry registry) {
        this.registry = registry;
        callbacks.put("setValue", new Bridge$1(this));
        callbacks.put("lookup", new Bridge$2(this));
        callbacks.put("getValue", new Bridge$5(this));
    }

    /**
     * @return what the named callback gives, or null for a name the bridge does not know
     */
    public Object call(String name, List<Object> args, Session session) {
        Callback2 callback = callbacks.get(name);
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
}
