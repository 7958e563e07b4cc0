/*
 * Adds a player id and a customer code to the base event. Both are public and stay null until
 * their setters run, and neither has a getter, so readers use the fields.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.Date;

public class PSCustomerSupportEvent extends PSEvent {

    public String mPlayerId;
    public String mCustomerCode;

    public PSCustomerSupportEvent(String name, Date date) {
        super(name, date);
    }

    public void setPlayerId(String playerId) {
        mPlayerId = playerId;
    }

    public void setCustomerCode(String customerCode) {
        mCustomerCode = customerCode;
    }
}
