package com.jalriria.playlinksdk.system.services.network.network_helper;

import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.services.cookie_jar.PSNetworkCookieJar;

/**
 * Holds where its domain's calls would go; none of its calls is used yet, so it keeps the
 * interface's empty defaults.
 */
public class PSNetworkHelperIdentityImpl implements PSNetworkHelper {

    public final String mBaseUrl;
    public final PSNetworkDomain mNetworkDomain;
    public final PSNetworkCookieJar mCookieJar;

    public PSNetworkHelperIdentityImpl(String baseUrl, PSNetworkDomain networkDomain, PSNetworkCookieJar cookieJar) {
        mBaseUrl = baseUrl;
        mNetworkDomain = networkDomain;
        mCookieJar = cookieJar;
    }
}
