/*
 * Adds an optional tag to the base event. The tag is public and null until set, and it can be
 * written directly or through setTag.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.Date;

/**
 * Carries profile values for the current user; the tag, if any, becomes a user tag.
 */
public class PSCustomerEvent extends PSEvent {

    public String mTag;

    public PSCustomerEvent(String name, Date date) {
        super(name, date);
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }
}
