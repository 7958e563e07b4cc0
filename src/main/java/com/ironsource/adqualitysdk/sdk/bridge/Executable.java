/*
 * Defines something a Registry stores and runs with an environment, the registry itself and
 * arguments, returning a Result that wraps one value.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * Something a registry holds under a name.
 */
public interface Executable {

    Result execute(Environment environment, Registry registry, List<Object> args);

    final class Result {

        private final Object value;

        public Result(Object value) {
            this.value = value;
        }

        /**
         * True for Boolean.TRUE, a non-zero number, or the text "true".
         */
        public boolean asBoolean() {
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Number) {
                // Any non-zero value counts, so 0.5 gives true, while -0.0 gives false because
                // -0.0 != 0 is false.
                return ((Number) value).doubleValue() != 0;
            }
            // parseBoolean ignores case, so "TRUE" is true and "yes" is false; null and other
            // types give false.
            return value instanceof String && Boolean.parseBoolean((String) value);
        }
    }
}
