package com.jalriria.playlinksdk.api;

/**
 * Video ad tracking. The stub implementation ignores both calls.
 */
public interface PSDomainAdvertisement {

    /**
     * Tracks an attempted view, meaning a video has been tapped on and started playing
     */
    void viewAttempt();

    /**
     * Tracks a completed view, meaning a video has played to completion
     */
    void viewComplete();

}
