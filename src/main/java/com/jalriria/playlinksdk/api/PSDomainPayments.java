package com.jalriria.playlinksdk.api;

/**
 * The result tells the caller whether the activation event was handled. StubPayments always
 * answers false.
 */
public interface PSDomainPayments {

    /**
     * When the respective activation or cancellation events are handled, this should be called
     * @return true if the event was handled
     */
    boolean activate(String purchaseToken, int currencyAmount);

}
