package com.jalriria.playlinksdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.google.gson.JsonObject;
import com.meldavia.androidnativelib.purchase.PurchaseManager;
import com.mparticle.MParticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import backend.PlayLinkBackendServer;

/**
 * Plays the Unity game's part: starts the SDK as Android does, makes the calls a game makes, and
 * prints every callback and what reaches the stand-ins. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample extends SdkTestSupport {

    private static void say(String line) {
        System.out.println("[game] " + line);
    }

    private static void sayOutcome(String call, Outcome outcome) {
        say(call + ": " + outcome.await());
    }

    @Test
    public void playTheGame() throws Exception {
        try (PlayLinkBackendServer server = new PlayLinkBackendServer("example-secret")) {
            System.setProperty("playlink.baseUrl", server.baseUrl());

            // The game is opened by a link before it activates the SDK.
            Adjust.appWillOpenUrl(Uri.parse("https://play.example/open?network=spring_campaign&couponId=WELCOME10"),
                    RuntimeEnvironment.getApplication());

            say("SDK " + PlayLinkUnityProxy.getVersion() + ", initialized " + PlayLinkUnityProxy.isInitialized()
                    + ", environment " + PlayLinkUnityProxy.getEnvironment() + ", log level " + PlayLinkUnityProxy.getLogLevel());
            PlayLinkUnityProxy.activateWithOptionsAndStateListener(options("Development", "app-key", "app-secret", true),
                    new PlayLinkUnityProxy.InstallationListener() {
                        @Override
                        public boolean isNewInstall() {
                            say("asked whether this is a new install: yes");
                            return true;
                        }

                        @Override
                        public long newInstallDate() {
                            return System.currentTimeMillis() / 1000;
                        }
                    },
                    new PlayLinkUnityProxy.ActivationStateListener() {
                        @Override
                        public void onSuccess() {
                            say("activation succeeded");
                        }

                        @Override
                        public void onFailure(String error) {
                            say("activation failed: " + error);
                        }
                    },
                    new PlayLinkUnityProxy.AttributionListener() {
                        @Override
                        public void onSuccess(String kitId, String link, String parameters) {
                            say("attributed by kit " + kitId + " to " + link + " " + parameters);
                        }

                        @Override
                        public void onFailure(String kitId, String error) {
                            say("attribution failed: " + kitId + " " + error);
                        }
                    },
                    deepLink -> {
                        say("deep link: " + deepLink);
                        return true;
                    });
            await(PlayLinkUnityProxy::isInitialized);
            flush();
            say("initialized " + PlayLinkUnityProxy.isInitialized() + ", environment " + PlayLinkUnityProxy.getEnvironment()
                    + ", log level " + PlayLinkUnityProxy.getLogLevel());
            say("install: new " + PlayLinkSDK.getAppInstallationInformation().isNewInstall() + ", date "
                    + PlayLinkSDK.getAppInstallationInformation().getInstallDate());
            say("attribution network " + PlayLinkUnityProxy.attribution().attributionNetworkID() + ", device "
                    + PlayLinkUnityProxy.attribution().attributionDeviceIdentifier());

            // Authentication
            long created = System.currentTimeMillis() / 1000 - 7 * 86400;
            Outcome anonymous = new Outcome();
            PlayLinkUnityProxy.auth().loginJSONWithAnonymous("{\"userCreationDate\":" + created
                    + ",\"identities\":{\"PlayerID\":\"player-1\"}}", anonymous);
            sayOutcome("anonymous login", anonymous);
            say("credentials " + PlayLinkUnityProxy.getCurrentUserCredentials());
            Outcome modify = new Outcome();
            PlayLinkUnityProxy.auth().modifyJSON("{\"identities\":{\"Email\":\"player1@example.com\"}}", modify);
            sayOutcome("modify", modify);
            flush();
            Outcome merge = new Outcome();
            PlayLinkUnityProxy.auth().mergeJSON("{\"identities\":{\"GoogleID\":\"google-1\"}}", merge);
            sayOutcome("merge", merge);
            flush();
            say("anonymous after merge: " + PlayLinkUnityProxy.customer().isAnonymous());

            // Customer profile
            PlayLinkUnityProxy.customer().setFirstName("Ada");
            PlayLinkUnityProxy.customer().setBirthDate(631152000L);
            PlayLinkUnityProxy.customer().setGender(1);
            PlayLinkUnityProxy.customer().setCustomAppAttributeJSONDouble("coins", "12.5");
            PlayLinkUnityProxy.game().levelUp(5);
            PlayLinkUnityProxy.eCommerce().complete("coins_100", "Coins", "order-1", "USD", 0.99, 3L, 2.97);
            flush();
            say("customer " + PlayLinkUnityProxy.customer().getFirstName() + ", born " + PlayLinkUnityProxy.customer().getBirthDateJSON()
                    + ", gender " + PlayLinkUnityProxy.customer().getGenderInt() + ", level " + PlayLinkUnityProxy.customer().getLevelJSON()
                    + ", purchases " + PlayLinkUnityProxy.customer().getTotalPurchaseCountJSON() + ", coins "
                    + PlayLinkUnityProxy.customer().getCustomAppAttribute("coins") + ", guest " + PlayLinkUnityProxy.customer().getCustomerGuestId());
            PlayLinkUnityProxy.customer().globalEmailUnsubscribe(true);
            flush();
            say("attribution session parameters " + Adjust.sessionCallbackParameters);

            // Events
            PlayLinkUnityProxy.ads().viewAttempt();
            PlayLinkUnityProxy.ads().viewComplete();
            PlayLinkUnityProxy.game().startup("push");
            PlayLinkUnityProxy.game().play("slots", "Spin");
            PlayLinkUnityProxy.game().won("slots", 250.0);
            PlayLinkUnityProxy.game().noBalance("coins", "Spin");
            PlayLinkUnityProxy.game().milestoneComplete("chapter", "3", 10L, 4L);
            PlayLinkUnityProxy.game().collectDailyBonus(100, null);
            PlayLinkUnityProxy.game().collectTimeReward(50, null);
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("shelf", "top");
            PlayLinkUnityProxy.game().logEvent("shop_open", attributes);
            PlayLinkUnityProxy.game().finishedGuide();
            PlayLinkUnityProxy.eCommerce().storeView("main_store");
            PlayLinkUnityProxy.eCommerce().attempt("coins_100", "Coins", "USD", 0.99);
            PlayLinkUnityProxy.eCommerce().completeJSON("{\"key_sku\":\"coins_1000\",\"key_bundle\":\"Chest\",\"key_currency_type\":\"USD\",\"key_amount\":7.99}");
            flush();
            PlayLinkUnityProxy.postLifeCycleOnPauseEvent();

            // Push notifications
            PlayLinkUnityProxy.notifications().activatePushNotifications("sender-1", "push-token-1");
            PlayLinkUnityProxy.notifications().notificationReceived(new Intent("push").putExtra("message", "hello"));
            PlayLinkUnityProxy.notifications().notificationPresented(new Intent("push").putExtra("message", "hello"));
            say("push token " + MParticle.getInstance().mPushRegistrationToken + ", received "
                    + MParticle.getInstance().mReceivedNotifications.size() + ", opened " + MParticle.getInstance().mOpenedNotifications.size());

            // JWT login and the coupon the opening link carried
            JsonObject claims = new JsonObject();
            claims.addProperty("player_id", "player-2");
            claims.addProperty("facebook_id", "facebook-2");
            claims.addProperty("user_creation_date", created);
            claims.addProperty("exp", System.currentTimeMillis() / 1000 + 600);
            Outcome jwtLogin = new Outcome();
            PlayLinkUnityProxy.auth().loginJSONWithJWT(server.issueToken(claims), jwtLogin);
            sayOutcome("JWT login", jwtLogin);
            await(() -> PlayLinkSDK.coupon().getCoupon() != null);
            say("coupon " + PlayLinkUnityProxy.coupon().getCouponString());
            Outcome redeem = new Outcome();
            PlayLinkUnityProxy.coupon().redeemCoupon(redeem);
            sayOutcome("redeem", redeem);
            await(() -> server.getBiEvents().size() >= 2);
            Outcome logout = new Outcome();
            PlayLinkUnityProxy.auth().logoutJSON(logout);
            sayOutcome("logout", logout);
            flush();
            say("payments handled: " + PlayLinkUnityProxy.payments().activate("token", 100));

            // The purchase manager
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PurchaseManager purchases = new PurchaseManager(activity, new PurchaseManager.CallbackHandler() {
                @Override
                public void onInitializeComplete() {
                    say("store ready");
                }

                @Override
                public void onQueryProductsComplete() {
                    say("products queried");
                }

                @Override
                public void onPurchasesUpdated(PurchaseManager.PurchasesUpdatedResult result) {
                    say("purchase result " + result.resultCode + " with " + result.purchaseArray.length + " purchases");
                }

                @Override
                public void onConsumeComplete(String purchaseToken) {
                    say("consumed " + purchaseToken);
                }

                @Override
                public void onQueryPurchases(PurchaseManager.PurchasesUpdatedResult result) {
                    say("owned " + result.purchaseArray.length + " purchases");
                }
            });
            purchases.init();
            flush();
            purchases.requestProducts(Arrays.asList("coins_100", "no_such_sku"));
            flush();
            say("found " + Arrays.toString(purchases.getFoundProducts()) + ", failed " + Arrays.toString(purchases.getFailedProducts())
                    + ", coins_100 costs " + purchases.getProductInformation("coins_100").Price);
            purchases.startIAPPurchase("coins_100");
            flush();
            purchases.queryPurchases();
            flush();
            purchases.onCleanup();

            PlayLinkUnityProxy.reset();
            say("after reset: initialized " + PlayLinkUnityProxy.isInitialized());
        } finally {
            System.clearProperty("playlink.baseUrl");
        }
    }
}
