/*
 * Gives informational events a class of their own, so callbacks can register for this class.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.Date;

public class PSInfoEvent extends PSEvent {

    public PSInfoEvent(String name, Date date) {
        super(name, date);
    }
}
