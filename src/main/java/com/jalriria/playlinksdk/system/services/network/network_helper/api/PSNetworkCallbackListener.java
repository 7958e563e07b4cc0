/*
 * Reports a network call's outcome as three generic values, using the same three types for success
 * and for failure.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.api;

/**
 * The outcome of a network call; each helper says what its three values carry.
 */
public interface PSNetworkCallbackListener<A, B, C> {

    void onSuccess(A first, B second, C third);

    void onFailure(A first, B second, C third);
}
