/*
 * Adds the name of the screen navigated to; it is fixed at construction and read through
 * getScreenName.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.Date;

public class PSNavigationEvent extends PSEvent {

    public final String mScreenName;

    public PSNavigationEvent(String name, Date date, String screenName) {
        super(name, date);
        mScreenName = screenName;
    }

    public String getScreenName() {
        return mScreenName;
    }
}
