/*
 * Implements advertisement view tracking with methods that ignore every call and record nothing.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainAdvertisement;

public class StubAdvertisement implements PSDomainAdvertisement {

    @Override
    public void viewAttempt() {
        // do nothing
    }

    @Override
    public void viewComplete() {
        // do nothing
    }

}
