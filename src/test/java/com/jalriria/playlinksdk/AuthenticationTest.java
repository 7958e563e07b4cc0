/*
 * Robolectric tests of login, logout, merge and modify through PlayLinkUnityProxy.auth(). They
 * check the identities JSON each call returns, the failure codes, the current user's state and
 * retention events. Each call reports to an Outcome from SdkTestSupport; await returns either the
 * success text or a text starting with "failure: ", whose code failureCode reads. Later steps in a
 * test depend on the user that earlier steps left logged in.
 */
package com.jalriria.playlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest extends SdkTestSupport {

    /**
     * User creation time in seconds since the epoch, shared by every user JSON the tests build.
     */
    private static final long CREATED = 1_700_000_000L;

    private static String user(String identities) {
        // Wraps the given identity pairs in the request shape that every auth call takes.
        return "{\"userCreationDate\":" + CREATED + ",\"identities\":{" + identities + "}}";
    }

    private static JSONObject identities(String json) throws Exception {
        return new JSONObject(json).getJSONObject("identities");
    }

    private static String loginAnonymous(String player) {
        Outcome outcome = new Outcome();
        // An anonymous login sends only a PlayerID.
        PlayLinkUnityProxy.auth().loginJSONWithAnonymous(user("\"PlayerID\":\"" + player + "\""), outcome);
        return outcome.await();
    }

    private static String loginSocial(String identities) {
        Outcome outcome = new Outcome();
        PlayLinkUnityProxy.auth().loginJSONWithSocial(user(identities), outcome);
        return outcome.await();
    }

    @Test
    public void anonymousLoginAddsTheGuestId() throws Exception {
        activate();
        JSONObject identities = identities(loginAnonymous("anon-1"));
        assertEquals("anon-1", identities.getString("PlayerID"));
        // Anonymous results gain a guest id equal to the customer's own guest id.
        assertEquals(PlayLinkUnityProxy.customer().getCustomerGuestId(), identities.getString("JalriRiaGuestID"));
        assertTrue(PlayLinkUnityProxy.customer().isLoggedIn());
        assertTrue(PlayLinkUnityProxy.customer().isAnonymous());
    }

    @Test
    public void anonymousLoginNeedsActivationCreationDateAndPlayerId() throws Exception {
        String beforeActivation = loginAnonymous("anon-2");
        // Calling before activation fails with a message that says so, which is checked by its
        // text.
        assertTrue(beforeActivation, beforeActivation.contains("not activated"));

        activate();
        Outcome noDate = new Outcome();
        PlayLinkUnityProxy.auth().loginJSONWithAnonymous("{\"identities\":{\"PlayerID\":\"anon-2\"}}", noDate);
        // A missing userCreationDate gives 2002, for anonymous and social login alike.
        assertEquals(2002, Outcome.failureCode(noDate.await()));
        Outcome socialNoDate = new Outcome();
        PlayLinkUnityProxy.auth().loginJSONWithSocial("{\"identities\":{\"PlayerID\":\"s-2\",\"GoogleID\":\"g-s-2\"}}", socialNoDate);
        assertEquals(2002, Outcome.failureCode(socialNoDate.await()));
        Outcome noPlayer = new Outcome();
        PlayLinkUnityProxy.auth().loginJSONWithAnonymous(user("\"Email\":\"a@example.com\""), noPlayer);
        // A user with no PlayerID gives 2003; an Email does not stand in for it.
        assertEquals(2003, Outcome.failureCode(noPlayer.await()));
    }

    @Test
    public void socialLoginAndItsRepeatWithoutANewIdentityCall() throws Exception {
        activate();
        JSONObject identities = identities(loginSocial("\"PlayerID\":\"social-1\",\"GoogleID\":\"g-social-1\""));
        assertEquals("g-social-1", identities.getString("GoogleID"));
        // Social results carry no guest id.
        assertFalse(identities.has("JalriRiaGuestID"));
        // The social id must not appear in any log line.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("g-social-1")));
        assertFalse(PlayLinkUnityProxy.customer().isAnonymous());

        // The same hard identities succeed at once: no identity call, whose answer would need the looper.
        Outcome again = new Outcome();
        PlayLinkUnityProxy.auth().loginJSONWithSocial(user("\"PlayerID\":\"social-1\",\"GoogleID\":\"g-social-1\""), again);
        assertTrue(again.done());
        // success already holds the result text, since the outcome arrived during the call.
        assertEquals("social-1", identities(again.success).getString("PlayerID"));
    }

    @Test
    public void socialLoginWithoutASocialIdFailsWith2003() throws Exception {
        activate();
        // A PlayerID alone is not enough for a social login.
        assertEquals(2003, Outcome.failureCode(loginSocial("\"PlayerID\":\"social-2\"")));
    }

    @Test
    public void logoutNeedsALoggedInUser() throws Exception {
        activate();
        Outcome nobody = new Outcome();
        PlayLinkUnityProxy.auth().logoutJSON(nobody);
        // Logging out with nobody logged in fails with 1003.
        assertEquals(1003, Outcome.failureCode(nobody.await()));

        loginAnonymous("anon-3");
        Outcome logout = new Outcome();
        PlayLinkUnityProxy.auth().logoutJSON(logout);
        // A successful logout carries an empty text, and afterwards the credentials serialize to
        // the text null.
        assertEquals("", logout.await());
        assertFalse(PlayLinkUnityProxy.customer().isLoggedIn());
        assertEquals("null", PlayLinkUnityProxy.getCurrentUserCredentials());
    }

    @Test
    public void anonymousUserMergesWithExactlyOneSocialId() throws Exception {
        activate();
        loginAnonymous("anon-4");
        Outcome twoIds = new Outcome();
        PlayLinkUnityProxy.auth().mergeJSON(user("\"GoogleID\":\"g-4\",\"FacebookID\":\"f-4\""), twoIds);
        // Two social ids at once are rejected with 2002, because a merge takes exactly one.
        assertEquals(2002, Outcome.failureCode(twoIds.await()));

        Outcome merge = new Outcome();
        PlayLinkUnityProxy.auth().mergeJSON(user("\"GoogleID\":\"g-4\""), merge);
        JSONObject merged = identities(merge.await());
        assertEquals("g-4", merged.getString("GoogleID"));
        // The merge keeps the anonymous PlayerID and adds the Google id, which ends anonymity.
        assertEquals("anon-4", merged.getString("PlayerID"));
        assertFalse(PlayLinkUnityProxy.customer().isAnonymous());

        Outcome socialUser = new Outcome();
        PlayLinkUnityProxy.auth().mergeJSON(user("\"FacebookID\":\"f-4\""), socialUser);
        // The user is now social, so a second merge fails with 1004.
        assertEquals(1004, Outcome.failureCode(socialUser.await()));
    }

    @Test
    public void modifyAddsSoftAndUnsetHardIdentities() throws Exception {
        activate();
        loginAnonymous("anon-5");
        Outcome modify = new Outcome();
        // Email is a soft identity and FacebookID a hard one not yet set, so both are added.
        PlayLinkUnityProxy.auth().modifyJSON(user("\"Email\":\"five@example.com\",\"FacebookID\":\"f-5\""), modify);
        JSONObject modified = identities(modify.await());
        assertEquals("five@example.com", modified.getString("Email"));
        assertEquals("f-5", modified.getString("FacebookID"));
        // The stored current user matches the modify result exactly.
        assertEquals(modified.toString(), identities(PlayLinkUnityProxy.getCurrentUserCredentials()).toString());
    }

    @Test
    public void modifyRejectsSetHardIdentitiesAndOnesHeldByAnotherUser() throws Exception {
        activate();
        loginSocial("\"PlayerID\":\"other-6\",\"FacebookID\":\"f-6\"");
        // The social user other-6 holds f-6 before the test switches to an anonymous user.
        loginAnonymous("anon-6");

        Outcome alreadySet = new Outcome();
        PlayLinkUnityProxy.auth().modifyJSON(user("\"PlayerID\":\"anon-6-renamed\""), alreadySet);
        // A change to a hard identity that is already set is dropped, and with nothing left the
        // call fails.
        assertTrue(alreadySet.await().contains("No valid identities"));
        Outcome alreadySetAndEmail = new Outcome();
        PlayLinkUnityProxy.auth().modifyJSON(user("\"PlayerID\":\"anon-6\",\"Email\":\"six@example.com\""), alreadySetAndEmail);
        // An unchanged PlayerID is ignored, so the Email alone goes through.
        assertEquals("six@example.com", identities(alreadySetAndEmail.await()).getString("Email"));

        Outcome heldElsewhere = new Outcome();
        PlayLinkUnityProxy.auth().modifyJSON(user("\"FacebookID\":\"f-6\""), heldElsewhere);
        // The failure text is the prefix "failure: " followed by the error JSON.
        JSONObject error = new JSONObject(heldElsewhere.await().substring("failure: ".length()));
        // The code is -1001, with the third-party HTTP status and message list nested under
        // thirdPartyError.
        assertEquals(-1001, error.getInt("code"));
        assertEquals(400, error.getJSONObject("thirdPartyError").getInt("httpCode"));
        assertNotNull(error.getJSONObject("thirdPartyError").getJSONArray("errors").getJSONObject(0).getString("message"));
        // The rejected identity is not added to the current user.
        assertFalse(identities(PlayLinkUnityProxy.getCurrentUserCredentials()).has("FacebookID"));
    }

    @Test
    public void currentUserCredentialsAreTheLoggedInIdentities() throws Exception {
        activate();
        // Before any login the credentials exist but hold no PlayerID.
        assertFalse(identities(PlayLinkUnityProxy.getCurrentUserCredentials()).has("PlayerID"));
        loginSocial("\"PlayerID\":\"social-7\",\"AppleID\":\"apple-7\"");
        JSONObject identities = identities(PlayLinkUnityProxy.getCurrentUserCredentials());
        assertEquals("social-7", identities.getString("PlayerID"));
        assertEquals("apple-7", identities.getString("AppleID"));
        // The creation date sent at login is not kept on the current credentials.
        assertNull(PlayLinkSDK.getCurrentUserCredentials().getUserCreationDate());
    }

    @Test
    public void retentionEventGoesOutOnlyOnItsCalendarDay() {
        activate(options("Production", "key", "secret", true), null);
        // Kept in seconds to match userCreationDate; 86400 seconds is one day.
        long now = System.currentTimeMillis() / 1000;
        Outcome sevenDays = new Outcome();
        PlayLinkUnityProxy.auth().loginJSONWithAnonymous("{\"userCreationDate\":" + (now - 7 * 86400)
                + ",\"identities\":{\"PlayerID\":\"retained-7\"}}", sevenDays);
        sevenDays.await();
        flush();
        // A user created seven days ago triggers retained_d7 once events are flushed.
        assertTrue(loggedEventNames().contains("retained_d7"));

        Outcome logout = new Outcome();
        PlayLinkUnityProxy.auth().logoutJSON(logout);
        logout.await();
        Outcome eightDays = new Outcome();
        PlayLinkUnityProxy.auth().loginJSONWithSocial("{\"userCreationDate\":" + (now - 8 * 86400)
                + ",\"identities\":{\"PlayerID\":\"retained-8\",\"GoogleID\":\"g-retained-8\"}}", eightDays);
        eightDays.await();
        flush();
        // A user created eight days ago adds no retained_ event, so only the day-seven one is
        // counted, while the Google login still logs login_google.
        assertEquals(1, loggedEventNames().stream().filter(name -> name.startsWith("retained_")).count());
        assertTrue(loggedEventNames().contains("login_google"));
    }
}
