/*
 * Pairs a called method, known only by its declaring class, with the receiver instance, so a
 * matcher can inspect both; neither can change after construction.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

/**
 * A call a matcher inspects: the method called and the instance it was called on.
 */
public final class Invocation {

    private final Method method;
    private final Object instance;

    public Invocation(Method method, Object instance) {
        this.method = method;
        this.instance = instance;
    }

    public Method getMethod() {
        return method;
    }

    public Object getInstance() {
        return instance;
    }

    /**
     * The called method, known by the type that declares it.
     */
    public static final class Method {

        /**
         * Only the declaring class is kept, so a matcher cannot tell apart two methods of the same
         * class.
         */
        private final Class<?> type;

        public Method(Class<?> type) {
            this.type = type;
        }

        public Class<?> getType() {
            return type;
        }
    }
}
