/*
 * Implements payment activation by always returning false, meaning the event is reported as not
 * handled.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainPayments;

public class StubPayments implements PSDomainPayments {

    @Override
    public boolean activate(String purchaseToken, int currencyAmount) {
        return false;
    }

}
