/*
 * Declares what callers need from the current CDP user: its numeric id, its login and anonymity
 * state, keyed attributes and tags.
 */
package com.jalriria.playlinksdk.system.user;

/**
 * The CDP's current user and its attributes.
 */
public interface PSCDPUser {

    long getUserId();

    boolean isLoggedIn();

    boolean isAnonymous();

    void setUserAttribute(String key, Object value);

    Object getUserAttribute(String key);

    void removeUserAttribute(String key);

    void setUserTag(String tag);
}
