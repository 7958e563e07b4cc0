/*
 * Holds shared static state for one decoder: a lock object, an index and a char.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

/**
 * The state RuleBuilder's mixed decoder works in.
 */
final class LcgCipher {

    static final Object lock = new Object();
    static int index;
    static char value;

    private LcgCipher() { }
}
