/*
 * Records whether the user is logged in. The flag is public and reads false until setIsUserLogged
 * changes it.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.Date;

public class PSUserStateEvent extends PSEvent {

    public boolean mIsUserLogged;

    public PSUserStateEvent(String name, Date date) {
        super(name, date);
    }

    public boolean getIsUserLogged() {
        return mIsUserLogged;
    }

    public void setIsUserLogged(boolean isUserLogged) {
        mIsUserLogged = isUserLogged;
    }
}
