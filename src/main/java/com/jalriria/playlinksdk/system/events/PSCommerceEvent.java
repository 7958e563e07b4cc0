/*
 * Gives commerce events a class of their own, so callbacks can register for this class.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.Date;

public class PSCommerceEvent extends PSEvent {

    public PSCommerceEvent(String name, Date date) {
        super(name, date);
    }
}
