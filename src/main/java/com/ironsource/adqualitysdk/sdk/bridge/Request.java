package com.ironsource.adqualitysdk.sdk.bridge;

/**
 * The request a pipeline is built for.
 */
public final class Request {
}
