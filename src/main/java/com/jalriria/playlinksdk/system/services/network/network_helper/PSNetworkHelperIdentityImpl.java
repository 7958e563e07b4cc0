/*
 * Gives the Identity domain its own helper type; it keeps the base class's stored URL, domain and
 * cookie jar and adds nothing.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper;

import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.services.cookie_jar.PSNetworkCookieJar;

/**
 * The Identity domain's helper; as with PSNetworkHelperImpl, none of its calls is used yet.
 */
public class PSNetworkHelperIdentityImpl extends PSNetworkHelperImpl {

    public PSNetworkHelperIdentityImpl(String baseUrl, PSNetworkDomain networkDomain, PSNetworkCookieJar cookieJar) {
        super(baseUrl, networkDomain, cookieJar);
    }
}
