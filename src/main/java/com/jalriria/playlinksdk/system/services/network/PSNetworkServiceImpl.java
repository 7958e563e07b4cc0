/*
 * Keeps one network helper per domain, creating each on first request and reusing it afterwards.
 * getNetworkServiceClient picks the helper class for the domain and hands it a base URL and the
 * cookie jar given to the constructor. It then caches the helper in mNetworkClients.
 * setNetworkEnvironment stores the environment that the creation branches test. That value is only
 * read while a helper is being built, so a later change leaves cached helpers as they are.
 * Development helpers get a fixed URL, and the other four domains get apiBaseUrl().
 */
package com.jalriria.playlinksdk.system.services.network;

import android.content.Context;

import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.enums.PSNetworkEnvironment;
import com.jalriria.playlinksdk.system.services.cookie_jar.PSNetworkCookieJar;
import com.jalriria.playlinksdk.system.services.network.network_helper.PSNetworkHelper;
import com.jalriria.playlinksdk.system.services.network.network_helper.PSNetworkHelperAuthImpl;
import com.jalriria.playlinksdk.system.services.network.network_helper.PSNetworkHelperBIImpl;
import com.jalriria.playlinksdk.system.services.network.network_helper.PSNetworkHelperCouponImpl;
import com.jalriria.playlinksdk.system.services.network.network_helper.PSNetworkHelperIdentityImpl;
import com.jalriria.playlinksdk.system.services.network.network_helper.PSNetworkHelperImpl;

import java.util.HashMap;

public class PSNetworkServiceImpl implements PSNetworkService {
    /**
     * Holds at most one helper per domain; entries are never removed, so each helper lives as long
     * as this service.
     */
    public HashMap<PSNetworkDomain, PSNetworkHelper> mNetworkClients;
    public PSNetworkCookieJar mNetworkCookieJar;
    /**
     * Stays null until setNetworkEnvironment is called, and while null the Production tests below
     * are false.
     */
    public PSNetworkEnvironment mNetworkEnvironment;
    public final Context mContext;

    public PSNetworkServiceImpl(Context context, PSNetworkCookieJar cookieJar) {
        mContext = context;
        mNetworkClients = new HashMap<>();
        mNetworkCookieJar = cookieJar;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public PSNetworkCookieJar getNetworkCookieJar() {
        return mNetworkCookieJar;
    }

    public PSNetworkEnvironment getNetworkEnvironment() {
        return mNetworkEnvironment;
    }

    /**
     * Returns the cached helper for the domain, or null for a null domain or one matching no case,
     * since default adds nothing. Example: the first call with Coupon builds a
     * PSNetworkHelperCouponImpl under the Coupon key. It then falls into the Authentication and BI
     * blocks, which find the Coupon key filled and skip. A second Coupon call finds the entry and
     * only returns it.
     */
    @Override
    public PSNetworkHelper getNetworkServiceClient(PSNetworkDomain networkDomain) {
        if (networkDomain == null) {
            return null;
        }
        // Cases fall through; each block only creates a client when none is cached yet.
        switch (networkDomain) {
            case Development:
                if (mNetworkClients.get(networkDomain) == null) {
                    // Development is the only domain given a fixed URL instead of apiBaseUrl(),
                    // and its helper is the plain PSNetworkHelperImpl.
                    mNetworkClients.put(networkDomain, new PSNetworkHelperImpl("https://jsonplaceholder.typicode.com/", networkDomain, getNetworkCookieJar()));
                }
            case Identity:
                if (mNetworkClients.get(networkDomain) == null) {
                    if (getNetworkEnvironment() == PSNetworkEnvironment.Production) {
                        mNetworkClients.put(networkDomain, new PSNetworkHelperIdentityImpl(apiBaseUrl(), networkDomain, getNetworkCookieJar()));
                    } else {
                        mNetworkClients.put(networkDomain, new PSNetworkHelperIdentityImpl(apiBaseUrl(), networkDomain, getNetworkCookieJar()));
                    }
                }
            case Coupon:
                if (mNetworkClients.get(networkDomain) == null) {
                    if (getNetworkEnvironment() == PSNetworkEnvironment.Production) {
                        mNetworkClients.put(networkDomain, new PSNetworkHelperCouponImpl(apiBaseUrl(), networkDomain, getNetworkCookieJar()));
                    } else {
                        mNetworkClients.put(networkDomain, new PSNetworkHelperCouponImpl(apiBaseUrl(), networkDomain, getNetworkCookieJar()));
                    }
                }
            case Authentication:
                if (mNetworkClients.get(networkDomain) == null) {
                    if (getNetworkEnvironment() == PSNetworkEnvironment.Production) {
                        mNetworkClients.put(networkDomain, new PSNetworkHelperAuthImpl(apiBaseUrl(), networkDomain, getNetworkCookieJar()));
                    } else {
                        mNetworkClients.put(networkDomain, new PSNetworkHelperAuthImpl(apiBaseUrl(), networkDomain, getNetworkCookieJar()));
                    }
                }
            case BI:
                if (mNetworkClients.get(networkDomain) == null) {
                    if (getNetworkEnvironment() == PSNetworkEnvironment.Production) {
                        mNetworkClients.put(networkDomain, new PSNetworkHelperBIImpl(apiBaseUrl(), networkDomain, getNetworkCookieJar()));
                    } else {
                        mNetworkClients.put(networkDomain, new PSNetworkHelperBIImpl(apiBaseUrl(), networkDomain, getNetworkCookieJar()));
                    }
                }
            default:
        }
        // Read back from the map, so a repeat call returns the same instance built earlier.
        return mNetworkClients.get(networkDomain);
    }

    /**
     * Maps the public environment to the network one. A null argument throws NullPointerException
     * from the enum switch, and any value without a case leaves the field as it was.
     */
    @Override
    public void setNetworkEnvironment(PSEnvironment environment) {
        switch (environment) {
            case Production:
                mNetworkEnvironment = PSNetworkEnvironment.Production;
                break;
            case Development:
                mNetworkEnvironment = PSNetworkEnvironment.Development;
                break;
        }
    }

    // The four API helpers' base URL; the system property playlink.baseUrl points them elsewhere.
    private static String apiBaseUrl() {
        // Read on every helper creation, so setting the property after a domain's helper is cached
        // does not change that helper's URL. A base URL with a path must end in '/', which
        // Retrofit checks when the helper is built.
        return System.getProperty("playlink.baseUrl", "https://api.network.example/");
    }

    @Override
    public String getVersion() {
        // A fixed string returned as is, not read from build metadata.
        return "1.1.0.692";
    }
}
