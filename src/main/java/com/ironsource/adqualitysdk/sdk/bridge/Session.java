package com.ironsource.adqualitysdk.sdk.bridge;

/**
 * The session a bridge call runs in; callers pass it through.
 */
public final class Session {
}
