package com.ironsource.adqualitysdk.sdk.bridge;

/**
 * The environment an executable runs in; callers pass it through.
 */
public final class Environment {
}
