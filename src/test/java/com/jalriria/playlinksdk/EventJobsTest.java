/*
 * Verifies that the proxy's ads, gaming, eCommerce, notification, payments and customer-support
 * calls reach the mParticle instance. The checks cover the expected named events, commerce events,
 * user tags and push state, read from fields such as mUploadedBatches and mPendingEvents.
 * loggedEvents merges uploaded and pending events in order, logged finds the first MPEvent with a
 * name, and count tallies names from loggedEventNames. Most tests activate in Production so event
 * limits apply, and flush runs before each read so queued work has landed.
 */
package com.jalriria.playlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalriria.playlinksdk.stubs.StubCustomerSupport;
import com.jalriria.playlinksdk.stubs.StubPayments;
import com.mparticle.BaseEvent;
import com.mparticle.MParticle;
import com.mparticle.MPEvent;
import com.mparticle.commerce.CommerceEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest extends SdkTestSupport {

    private static void activateProduction() {
        // Production options, so limits hold; Development lets blocked events through tagged with
        // a mode attribute.
        activate(options("Production", "key", "secret", true), null);
    }

    private static List<BaseEvent> loggedEvents() {
        List<BaseEvent> events = new ArrayList<>();
        // Uploaded batches come first, then pending events, which keeps the order that index-based
        // assertions rely on.
        MParticle.getInstance().mUploadedBatches.forEach(events::addAll);
        events.addAll(MParticle.getInstance().mPendingEvents);
        return events;
    }

    /**
     * Returns the earliest MPEvent with that name in loggedEvents order, or null when none was
     * logged.
     */
    private static MPEvent logged(String name) {
        for (BaseEvent event : loggedEvents()) {
            if (event instanceof MPEvent && ((MPEvent) event).getEventName().equals(name)) {
                return (MPEvent) event;
            }
        }
        return null;
    }

    private static long count(String name) {
        return loggedEventNames().stream().filter(name::equals).count();
    }

    @Test
    public void adViewsAreLoggedAndTagTheUser() {
        activateProduction();
        PlayLinkUnityProxy.ads().viewAttempt();
        PlayLinkUnityProxy.ads().viewComplete();
        flush();
        assertTrue(loggedEventNames().containsAll(Arrays.asList("view_ad_attempt", "view_ad_complete")));
        // Tags are added in call order: the attempt gives "ad_attempter" and the completion gives
        // "ad_viewer".
        assertEquals(Arrays.asList("ad_attempter", "ad_viewer"), MParticle.getInstance().Identity().getCurrentUser().mUserTags);
    }

    @Test
    public void gamingCallsLogTheirEventsWithinTheirLimits() {
        activateProduction();
        // The startup argument becomes the event name, logged with type Navigation.
        PlayLinkUnityProxy.game().startup("email");
        // Every level-up logs level_up, but only level 5 adds "level5".
        PlayLinkUnityProxy.game().levelUp(5);
        PlayLinkUnityProxy.game().levelUp(6);
        // Three plays over two games give two played_game events, so a repeat of the same game is
        // held back; "Spin" is logged lower-cased.
        PlayLinkUnityProxy.game().play("slots", "Spin");
        PlayLinkUnityProxy.game().play("slots", "Spin");
        PlayLinkUnityProxy.game().play("poker", "Deal");
        // Of two wins, only one won_game passes its limit.
        PlayLinkUnityProxy.game().won("slots", 100.0);
        PlayLinkUnityProxy.game().won("slots", 200.0);
        // Two no-balance calls give one no_balance and one first_no_balance.
        PlayLinkUnityProxy.game().noBalance("coins", "Spin");
        PlayLinkUnityProxy.game().noBalance("coins", "Spin");
        // Milestone events are named "milestone_" + kind + "_" + id. The two-argument form sets no
        // goal, and the numeric form logs goal and current_value as strings.
        PlayLinkUnityProxy.game().milestoneComplete("chapter", "1");
        PlayLinkUnityProxy.game().milestoneComplete("chapter", "2", 10L, 3L);
        // Each daily bonus is logged, but only the first adds first_collect_daily_bonus.
        PlayLinkUnityProxy.game().collectDailyBonus(100, null);
        PlayLinkUnityProxy.game().collectDailyBonus(100, null);
        PlayLinkUnityProxy.game().collectTimeReward(5, null);
        // Custom game events are logged with an "app_" prefix and keep their attributes.
        PlayLinkUnityProxy.game().logEvent("shop_open", new HashMap<>(Collections.singletonMap("shelf", "top")));
        PlayLinkUnityProxy.game().finishedGuide();
        flush();

        MPEvent startup = logged("email");
        assertEquals(MParticle.EventType.Navigation, startup.getEventType());
        assertEquals(2, count("level_up"));
        assertEquals(1, count("level5"));
        assertEquals(2, count("played_game"));
        assertEquals("spin", logged("played_game").getCustomAttributes().get("action_name"));
        assertEquals(1, count("playing_user"));
        assertEquals(1, count("won_game"));
        assertEquals(1, count("no_balance"));
        assertEquals(1, count("first_no_balance"));
        assertFalse(logged("milestone_chapter_1").getCustomAttributes().containsKey("goal"));
        assertEquals("10", logged("milestone_chapter_2").getCustomAttributes().get("goal"));
        assertEquals("3", logged("milestone_chapter_2").getCustomAttributes().get("current_value"));
        assertEquals(2, count("collect_daily_bonus"));
        assertEquals(1, count("first_collect_daily_bonus"));
        assertEquals(1, count("first_collect_time_reward"));
        assertEquals("top", logged("app_shop_open").getCustomAttributes().get("shelf"));
        assertEquals(1, count("finish_guide"));
    }

    @Test
    public void developmentLetsBlockedEventsThroughTaggedWithMode() {
        activate(options("Development", "key", "secret", true), null);
        PlayLinkUnityProxy.game().won("slots", 100.0);
        PlayLinkUnityProxy.game().won("slots", 200.0);
        flush();
        // In Development both wins are logged, even though Production allows only one.
        assertEquals(2, count("won_game"));
        List<String> modes = new ArrayList<>();
        for (BaseEvent event : loggedEvents()) {
            if (event instanceof MPEvent && ((MPEvent) event).getEventName().equals("won_game")) {
                modes.add(event.getCustomAttributes().get("mode"));
            }
        }
        // Only the second win, the one the limit would block, carries the dev-purpose mode.
        assertNull(modes.get(0));
        assertEquals("time limit overwrite for dev purpose", modes.get(1));
    }

    @Test
    public void eCommerceLogsPurchasesAndDeposits() {
        activateProduction();
        PlayLinkUnityProxy.eCommerce().storeView("main");
        PlayLinkUnityProxy.eCommerce().attempt("coins_100", "Coins", "USD", 0.99);
        // The repeated attempt adds no second view_detail, so three commerce events result: one
        // view and two purchases.
        PlayLinkUnityProxy.eCommerce().attempt("coins_100", "Coins", "USD", 0.99);
        PlayLinkUnityProxy.eCommerce().complete("coins_100", "Coins", "order-1", "USD", 0.99, null, null);
        // This overload takes no transaction id, so the SDK makes one starting with "PL-".
        PlayLinkUnityProxy.eCommerce().complete("coins_100", "Coins", "EUR", 1.99, null, null);
        flush();

        assertEquals("main", logged("store_view").getCustomAttributes().get("store_view"));
        List<CommerceEvent> commerce = new ArrayList<>();
        loggedEvents().stream().filter(event -> event instanceof CommerceEvent).forEach(event -> commerce.add((CommerceEvent) event));
        assertEquals(3, commerce.size());
        assertEquals("view_detail", commerce.get(0).mProductAction);
        assertEquals("coins_100", commerce.get(0).mProduct.mSku);
        assertEquals("purchase", commerce.get(1).mProductAction);
        assertEquals("order-1", commerce.get(1).mTransactionAttributes.mId);
        assertEquals("USD", commerce.get(1).mCurrency);
        assertEquals(1.99, commerce.get(2).mProduct.mUnitPrice, 0);
        assertTrue(commerce.get(2).mTransactionAttributes.mId.startsWith("PL-"));
        assertEquals(2, count("sale"));
        // Two completed purchases count as a first and a second deposit, one each.
        assertEquals(1, count("first_time_deposit"));
        assertEquals(1, count("second_time_deposit"));
    }

    @Test
    public void completeJSONNeedsEveryKey() {
        activateProduction();
        PlayLinkUnityProxy.eCommerce().completeJSON("{\"key_sku\":\"coins_100\",\"key_bundle\":\"Coins\",\"key_currency_type\":\"USD\","
                + "\"key_amount\":0.99,\"key_total_count\":5,\"key_total_mount\":4.95,\"key_transactionID\":\"order-7\"}");
        // This record lacks the currency, totals and transaction id, so it logs nothing.
        PlayLinkUnityProxy.eCommerce().completeJSON("{\"key_sku\":\"coins_100\",\"key_bundle\":\"Coins\",\"key_amount\":0.99}");
        flush();
        assertEquals(1, count("sale"));
        assertEquals(5L, (long) PlayLinkUnityProxy.customer().getTotalPurchaseCount());
        assertTrue(loggedEventNames().toString().contains("transaction order-7"));
    }

    @Test
    public void pauseUploadsOnlyWithTheEventsFeature() {
        // With the last options flag false, pausing uploads nothing, and the one ad event stays
        // pending.
        activate(options("Production", "key", "secret", false), null);
        PlayLinkUnityProxy.ads().viewAttempt();
        flush();
        PlayLinkUnityProxy.postLifeCycleOnPauseEvent();
        assertTrue(MParticle.getInstance().mUploadedBatches.isEmpty());
        assertEquals(1, MParticle.getInstance().mPendingEvents.size());

        activateProduction();
        // After activation with the flag true, the same pause uploads one batch and empties the
        // pending list.
        PlayLinkUnityProxy.postLifeCycleOnPauseEvent();
        assertEquals(1, MParticle.getInstance().mUploadedBatches.size());
        assertTrue(MParticle.getInstance().mPendingEvents.isEmpty());
    }

    @Test
    public void notificationsReachTheCDP() {
        activateProduction();
        // The single-argument form stores the token on Messaging and enables push.
        PlayLinkUnityProxy.notifications().activatePushNotifications("token-1");
        assertEquals("token-1", MParticle.getInstance().Messaging().mPushToken);
        assertTrue(MParticle.getInstance().Messaging().mPushEnabled);
        // The sender-id form stores both values on the instance's push registration fields.
        PlayLinkUnityProxy.notifications().activatePushNotifications("sender-1", "token-2");
        assertEquals("token-2", MParticle.getInstance().mPushRegistrationToken);
        assertEquals("sender-1", MParticle.getInstance().mPushRegistrationSenderId);
        PlayLinkUnityProxy.notifications().deactivatePushNotifications();
        assertFalse(MParticle.getInstance().Messaging().mPushEnabled);
        Intent push = new Intent("push");
        // Received and presented notifications are forwarded as the same Intent, each to its own
        // list.
        PlayLinkUnityProxy.notifications().notificationReceived(push);
        PlayLinkUnityProxy.notifications().notificationPresented(push);
        assertEquals(Collections.singletonList(push), MParticle.getInstance().mReceivedNotifications);
        assertEquals(Collections.singletonList(push), MParticle.getInstance().mOpenedNotifications);
    }

    @Test
    public void paymentsAndCustomerSupportFallBackToStubs() {
        activateProduction();
        // With no real payments or customer-support module, both SDK and proxy return stubs, and
        // stub activation returns false.
        assertTrue(PlayLinkSDK.payments() instanceof StubPayments);
        assertFalse(PlayLinkSDK.payments().activate("token", 100));
        assertFalse(PlayLinkUnityProxy.payments().activate("token", 100));
        assertTrue(PlayLinkSDK.customerSupport() instanceof StubCustomerSupport);
        assertTrue(PlayLinkUnityProxy.customerSupport() instanceof StubCustomerSupport);
    }
}
