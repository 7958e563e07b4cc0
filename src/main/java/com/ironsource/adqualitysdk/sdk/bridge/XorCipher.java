/*
 * Holds shared static state for one decoder, a lock, an index and an offset, plus a helper that
 * pads data.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.Arrays;

/**
 * The state RuleBuilder's keyed decoder works in.
 */
final class XorCipher {

    static final Object lock = new Object();
    static int index;
    static int offset;

    private XorCipher() { }

    /**
     * Four zero chars, then a copy of the data; it decodes nothing.
     */
    static char[] prepare(long key, char[] data, int shift) {
        // For data of length 3 the result has length 7, with the data at indices 4 to 6.
        char[] prepared = new char[data.length + 4];
        System.arraycopy(data, 0, prepared, 4, data.length);
        return prepared;
    }
}
