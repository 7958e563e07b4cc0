/*
 * Stand-in for Adjust's deep link listener (see Adjust.java).
 */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {

    /**
     * @return true when Adjust should open the link itself
     */
    boolean launchReceivedDeeplink(Uri deeplink);
}
