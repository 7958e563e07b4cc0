package com.jalriria.playlinksdk.system.services.cookie_jar;

import com.google.gson.Gson;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSKeyValueStore;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.UnsupportedObjectException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar backed by the secured key-value store. Cookies are keyed by name only, so
 * same-named cookies from different hosts replace each other.
 */
public class PSNetworkCookieJar implements CookieJar {

    public final static String COOKIE_OBJECT_KEY = "cookie";
    public PSServicePersistence mServicePersistence;
    public Map<String, Cookie> cookieMap;

    public PSNetworkCookieJar(PSServicePersistence servicePersistence) {

        mServicePersistence = servicePersistence;

        // Load cookies from storage
        cookieMap = loadCookiesFromSecureStorage();

        // A null result means nothing was stored. Starting with an empty map means later calls
        // never see null.
        if (cookieMap == null)
            cookieMap = new HashMap<>();
    }

    private PSServicePersistence getServicePersistence() {
        return mServicePersistence;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {

        List<Cookie> cookies = new ArrayList<>();

        // Only cookies that match the host and path of httpUrl are offered.
        for (Map.Entry<String, Cookie> cookieMapEntry : cookieMap.entrySet()) {

            Cookie cookie = cookieMapEntry.getValue();

            // An expired cookie is not sent; the others still are
            if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(httpUrl)) {
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {

        for (Cookie cookie : cookies) {
            // A later cookie with the same name replaces the earlier one.
            cookieMap.put(cookie.name(), cookie);
        }

        // Save cookies to storage
        saveCookiesToSecureStorage(cookieMap);
    }

    /**
     * Save the Cookies back into the secure key-value store.
     *
     * @param newCookiesMap New Cookies to be be updated with
     */
    public void saveCookiesToSecureStorage(Map<String, Cookie> newCookiesMap) {

        PSKeyValueStore secureKeyValueStore = getServicePersistence().getSecuredKeyValueStore();

        try {
            // Every cookie is written under the one key, as a list.
            secureKeyValueStore.setObjectForKey(COOKIE_OBJECT_KEY, new ArrayList<>(newCookiesMap.values()));
        } catch (UnsupportedObjectException unsupportedObjectException) {
            unsupportedObjectException.printStackTrace();
        }
    }

    /**
     * Load Cookies from the Secure KeyValue Store
     *
     * @return Return Cookies HashMap Object, or null if no cookie is stored
     */
    public HashMap<String, Cookie> loadCookiesFromSecureStorage() {

        PSKeyValueStore secureKeyValueStore = this.getServicePersistence().getSecuredKeyValueStore();

        Gson gson = new Gson();
        // The stored value must be a JSON string: a list of cookies, or the single cookie that was
        // stored before. When nothing is stored, this method returns null.
        String cookieObject = (String)secureKeyValueStore.objectForKey(COOKIE_OBJECT_KEY);

        HashMap<String, Cookie> cookies = new HashMap<String, Cookie>();

        Cookie[] restored = cookieObject == null ? null : cookieObject.startsWith("[")
                ? gson.fromJson(cookieObject, Cookie[].class) : new Cookie[]{gson.fromJson(cookieObject, Cookie.class)};

        if (null != restored) {
            // Each restored cookie is keyed by its own name, as saveFromResponse keys them.
            for (Cookie cookie : restored) {
                cookies.put(cookie.name(), cookie);
            }
            return cookies;
        }

        return null;
    }
}
