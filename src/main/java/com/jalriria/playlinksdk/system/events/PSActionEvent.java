/*
 * Gives action events a class of their own, so callbacks can register for this class.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.Date;

public class PSActionEvent extends PSEvent {

    public PSActionEvent(String name, Date date) {
        super(name, date);
    }
}
