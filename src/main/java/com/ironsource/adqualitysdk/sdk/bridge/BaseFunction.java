/*
 * Gives subclasses one typed read of a call argument by its position.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

public abstract class BaseFunction {

    /**
     * The argument at the index, as the type.
     *
     * @throws ClassCastException when the argument is not of that type
     */
    protected final <T> T getArg(List<Object> args, int index, Class<T> type) {
        // An index outside the list throws IndexOutOfBoundsException, and a null argument passes
        // the cast and comes back as null.
        return type.cast(args.get(index));
    }
}
