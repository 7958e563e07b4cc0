/*
 * Runs the SDK's backend flows end to end against a local PlayLinkBackendServer under Robolectric:
 * JWT login, deep-link delivery, coupon validation and redemption, cookie persistence and link
 * attribution. Each test starts a fresh server and points the SDK at it through the
 * playlink.baseUrl system property. It then activates through the SdkTestSupport helpers and
 * drives the SDK through PlayLinkUnityProxy. Async results come back either through an Outcome,
 * whose await returns the result string, or into lists that await polls. The server's recorded BI
 * events give a second view of what the SDK sent.
 */
package com.jalriria.playlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.google.gson.JsonObject;
import com.jalriria.playlinksdk.system.services.cookie_jar.PSNetworkCookieJar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.PlayLinkBackendServer;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest extends SdkTestSupport {

    private PlayLinkBackendServer server;
    /**
     * Collects every deep-link string handed to the activation callback; JUnit builds a new test
     * instance per test, so each test starts with it empty.
     */
    private final List<String> deepLinks = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new PlayLinkBackendServer("test-secret");
        // Set before any test body calls activate, so every activation in the test uses this
        // server's URL.
        System.setProperty("playlink.baseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Cleared before the server closes, so the property never names the URL of a stopped
        // server.
        System.clearProperty("playlink.baseUrl");
        server.close();
    }

    private void activateWithDeepLinks() {
        // Development options with the true flag; the lambda is the deep-link receiver, so every
        // delivered link lands in deepLinks.
        activate(options("Development", "key", "secret", true), deepLink -> deepLinks.add(deepLink));
    }

    private static void open(String query) {
        Adjust.appWillOpenUrl(Uri.parse("https://play.example/open?" + query), RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a JWT payload for the server to sign; anonymous players get no facebook_id.
     */
    private static JsonObject claims(String player, boolean anonymous, long expiresInSeconds) {
        JsonObject claims = new JsonObject();
        claims.addProperty("player_id", player);
        if (!anonymous) {
            claims.addProperty("facebook_id", "fb-" + player);
        }
        claims.addProperty("is_anonymous", anonymous);
        claims.addProperty("user_creation_date", 1_700_000_000L);
        // Expiry in epoch seconds relative to now: 600 gives a token valid for ten minutes, while
        // -60 gives one that expired a minute ago.
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + expiresInSeconds);
        return claims;
    }

    private String loginWithJWT(String token) {
        Outcome outcome = new Outcome();
        // The proxy reports through the Outcome callback; await returns either the login JSON or a
        // failure string that Outcome.failureCode reads.
        PlayLinkUnityProxy.auth().loginJSONWithJWT(token, outcome);
        return outcome.await();
    }

    @Test
    public void jwtOfASocialPlayerLogsInAsPartner() throws Exception {
        activateWithDeepLinks();
        // A non-anonymous token yields partner identities taken from the claims (PlayerID and
        // FacebookID) and no guest id.
        JSONObject identities = new JSONObject(loginWithJWT(server.issueToken(claims("jwt-1", false, 600))))
                .getJSONObject("identities");
        assertEquals("jwt-1", identities.getString("PlayerID"));
        assertEquals("fb-jwt-1", identities.getString("FacebookID"));
        assertFalse(identities.has("JalriRiaGuestID"));
    }

    @Test
    public void jwtWithTheAnonymousFlagLogsInWithTheGuestId() throws Exception {
        activateWithDeepLinks();
        JSONObject identities = new JSONObject(loginWithJWT(server.issueToken(claims("jwt-2", true, 600))))
                .getJSONObject("identities");
        // With is_anonymous true, the login carries the device's own guest id and the customer
        // becomes anonymous.
        assertEquals(PlayLinkUnityProxy.customer().getCustomerGuestId(), identities.getString("JalriRiaGuestID"));
        assertTrue(PlayLinkUnityProxy.customer().isAnonymous());
    }

    @Test
    public void badSignatureOrExpiredJwtFailsWithTheServersCode() throws Exception {
        activateWithDeepLinks();
        String token = server.issueToken(claims("jwt-3", false, 600));
        // A JWT is three dot-separated parts, with the signature last; this keeps header and
        // payload through the last dot, overwrites the first four signature characters with "AAAA"
        // and keeps the rest.
        String forged = token.substring(0, token.lastIndexOf('.') + 1) + "AAAA" + token.substring(token.lastIndexOf('.') + 5);
        assertEquals(401, Outcome.failureCode(loginWithJWT(forged)));
        String expired = loginWithJWT(server.issueToken(claims("jwt-3", false, -60)));
        assertEquals(401, Outcome.failureCode(expired));
        // Neither the forged nor the expired token may leave a player logged in.
        assertFalse(PlayLinkUnityProxy.customer().isLoggedIn());
    }

    @Test
    public void deepLinkAfterActivationReachesTheGameOnce() throws Exception {
        activateWithDeepLinks();
        open("campaign=spring&level=3");
        await(() -> !deepLinks.isEmpty());
        // Flushing after the first delivery and then checking the size proves the link is not
        // delivered a second time.
        flush();
        assertEquals(1, deepLinks.size());
        JSONObject link = new JSONObject(deepLinks.get(0));
        assertEquals("spring", link.getString("campaign"));
        assertEquals("3", link.getString("level"));
    }

    @Test
    public void deepLinkBeforeActivationIsDeliveredAfterIt() throws Exception {
        open("campaign=early");
        // A link opened before activation must be held rather than dropped or delivered early.
        flush();
        assertTrue(deepLinks.isEmpty());
        activateWithDeepLinks();
        await(() -> !deepLinks.isEmpty());
        flush();
        assertEquals(1, deepLinks.size());
        assertEquals("early", new JSONObject(deepLinks.get(0)).getString("campaign"));
    }

    @Test
    public void couponFromALinkIsValidatedOnLoginAndRedeemedOnce() throws Exception {
        activateWithDeepLinks();
        open("couponId=SPRING25");
        flush();
        // Login is what triggers validation of the coupon id taken from the link.
        loginWithJWT(server.issueToken(claims("jwt-4", false, 600)));
        await(() -> PlayLinkSDK.coupon().getCoupon() != null);
        JSONObject coupon = new JSONObject(PlayLinkUnityProxy.coupon().getCouponString());
        assertEquals("SPRING25", coupon.getString("couponId"));
        assertEquals("Spring sale", coupon.getString("couponName"));
        // rewardsInfo is itself a JSON string inside the coupon JSON, so it is parsed a second
        // time.
        assertEquals(2500, new JSONObject(coupon.getString("rewardsInfo")).getInt("coins"));
        assertFalse(coupon.getBoolean("redemptionSuccessful"));
        // Validation alone records exactly one BI event before any redemption.
        await(() -> server.getBiEvents().size() == 1);

        Outcome redeem = new Outcome();
        PlayLinkUnityProxy.coupon().redeemCoupon(redeem);
        assertTrue(new JSONObject(redeem.await()).getBoolean("redemptionSuccessful"));
        Outcome again = new Outcome();
        PlayLinkUnityProxy.coupon().redeemCoupon(again);
        // The server refuses a second redemption of the same coupon with 409.
        assertEquals(409, Outcome.failureCode(again.await()));

        await(() -> server.getBiEvents().size() == 2);
        // BI events are kept in arrival order: validation first, then the one successful
        // redemption.
        assertEquals("validated_coupon", server.getBiEvents().get(0).get("event").getAsString());
        assertEquals("redeem_coupon", server.getBiEvents().get(1).get("event").getAsString());
        assertEquals("SPRING25", server.getBiEvents().get(1).get("couponId").getAsString());
    }

    @Test
    public void redeemWithoutALinkFailsWith4000() throws Exception {
        activateWithDeepLinks();
        Outcome redeem = new Outcome();
        PlayLinkUnityProxy.coupon().redeemCoupon(redeem);
        // With no coupon link ever opened, redeeming fails with code 4000.
        assertEquals(4000, Outcome.failureCode(redeem.await()));
    }

    @Test
    public void cookiesGoOnlyToTheirHostAndAllOfThemOutliveARestart() {
        HttpUrl backend = HttpUrl.get(server.baseUrl());
        // Two host-only cookies with an hour's Max-Age are saved for the backend URL before the
        // restart.
        PSPlaylinkManager.getInstance().getServiceCookieJar().saveFromResponse(backend,
                Arrays.asList(Cookie.parse(backend, "session=s-1; Max-Age=3600"), Cookie.parse(backend, "region=eu; Max-Age=3600")));
        startApp();
        // The jar is fetched again after startApp, so the checks read the jar the restarted app
        // holds.
        PSNetworkCookieJar jar = PSPlaylinkManager.getInstance().getServiceCookieJar();
        assertEquals(2, jar.loadForRequest(backend).size());
        assertTrue(jar.loadForRequest(HttpUrl.get("http://elsewhere.example/")).isEmpty());
    }

    @Test
    public void linkIsAttributedToItsNetwork() throws Exception {
        List<String> attributions = new ArrayList<>();
        activate(options("Development", "key", "secret", true), new PlayLinkUnityProxy.AttributionListener() {
            @Override
            public void onSuccess(String kitId, String link, String parameters) {
                attributions.add(kitId + " " + link + " " + parameters);
            }

            @Override
            public void onFailure(String kitId, String error) {
                attributions.add("failure " + error);
            }
        }, null);
        // The link carries a network name and a couponId; the attribution listener should see both
        // the link and its parameters.
        open("network=autumn_ads&couponId=WELCOME10");
        await(() -> !attributions.isEmpty());
        // A limit of 3 keeps everything after the second space in the parameters part, even if the
        // JSON has spaces.
        String[] attribution = attributions.get(0).split(" ", 3);
        assertEquals("68", attribution[0]);
        // The link arrives JSON-encoded as a quoted string, so it is wrapped in an object to
        // decode it.
        assertEquals("https://play.example/open?network=autumn_ads&couponId=WELCOME10", new JSONObject("{\"l\":" + attribution[1] + "}").getString("l"));
        assertEquals("autumn_ads", new JSONObject(attribution[2]).getString("network"));
        assertEquals("autumn_ads", PlayLinkUnityProxy.attribution().attributionNetworkID());
        // The attribution device identifier is expected to be exactly 32 characters.
        assertEquals(32, PlayLinkUnityProxy.attribution().attributionDeviceIdentifier().length());
    }
}
