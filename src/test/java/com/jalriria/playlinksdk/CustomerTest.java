/*
 * Exercises the customer profile behind PlayLinkUnityProxy.customer(). Before activation, setters
 * are dropped and getters give placeholder answers, except for a real guest id. After activation
 * every setter reads back, and the Unity-facing variants use epoch seconds, JSON strings and
 * gender ints. Custom attributes keep their kind, and game, eCommerce and ads calls feed the
 * profile. One static proxy serves all tests, and each test activates before it needs a live
 * profile.
 */
package com.jalriria.playlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.jalriria.playlinksdk.enums.PSGender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest extends SdkTestSupport {

    /**
     * Taken once per class: the same proxy answers both before and after activate, as the first
     * test shows.
     */
    private static final PlayLinkUnityProxyCustomer CUSTOMER = PlayLinkUnityProxy.customer();

    @Test
    public void beforeActivationTheStubAnswersButTheGuestIdIsReal() {
        CUSTOMER.setFirstName("Ada");
        // Before activation the name is discarded, getLevelJSON returns the string "null" and the
        // VIP tier reads -1.
        assertNull(CUSTOMER.getFirstName());
        assertEquals("null", CUSTOMER.getLevelJSON());
        assertEquals(-1, (int) CUSTOMER.getMyVIPTier());
        assertFalse(CUSTOMER.isLoggedIn());
        String guestId = CUSTOMER.getCustomerGuestId();
        assertNotNull(guestId);
        activate();
        // The guest id handed out before activation survives activation unchanged.
        assertEquals(guestId, CUSTOMER.getCustomerGuestId());
    }

    @Test
    public void everySetterIsReadBack() {
        activate();
        CUSTOMER.setFirstName("Ada");
        CUSTOMER.setLastName("Lovelace");
        // The three phone parts read back as "+44 20 7946000": a plus before the country code and
        // single spaces between the parts.
        CUSTOMER.setMobilePhoneNumber("44", "20", "7946000");
        CUSTOMER.setCity("London");
        CUSTOMER.setState("England");
        CUSTOMER.setCountry("GB");
        CUSTOMER.setZipCode("N1");
        CUSTOMER.setGender(PSGender.FEMALE);
        CUSTOMER.setBirthDate(new Date(1_000_000L));
        CUSTOMER.setCreationTime(new Date(2_000_000L));
        CUSTOMER.setLastPurchaseDate(new Date(3_000_000L));
        CUSTOMER.setMainCurrencyBalance(10.5);
        CUSTOMER.setLevel(7);
        CUSTOMER.setLastPurchaseAmount(4.99, "EUR");
        CUSTOMER.setTotalPurchaseCount(3);
        // Both purchase setters set the currency, and the later one wins: EUR from
        // setLastPurchaseAmount is replaced by USD, as getCurrencyType shows.
        CUSTOMER.setTotalPurchaseAmount(14.97, "USD");
        CUSTOMER.setAppVersion("2.0");
        CUSTOMER.setAppSegmentationLabel("whale");
        CUSTOMER.setLtv12m(120);
        CUSTOMER.setLtv18m(180);
        CUSTOMER.setLtvRetarget(30);
        CUSTOMER.setPSHostEmail("host@example.com");
        CUSTOMER.setPSSupportCode("SUP-1");
        CUSTOMER.setMyVIPTier(2);
        CUSTOMER.setLPBalance(77.0);

        assertEquals("Ada", CUSTOMER.getFirstName());
        assertEquals("Lovelace", CUSTOMER.getLastName());
        assertEquals("+44 20 7946000", CUSTOMER.getMobilePhoneNumber());
        assertEquals("London", CUSTOMER.getCity());
        assertEquals("England", CUSTOMER.getState());
        assertEquals("GB", CUSTOMER.getCountry());
        assertEquals("N1", CUSTOMER.getZipCode());
        assertEquals(PSGender.FEMALE, CUSTOMER.getGender());
        assertEquals(new Date(1_000_000L), CUSTOMER.getBirthDate());
        assertEquals(new Date(2_000_000L), CUSTOMER.getCreationTime());
        assertEquals(new Date(3_000_000L), CUSTOMER.getLastPurchaseDate());
        assertEquals(10.5, CUSTOMER.getMainCurrencyBalance(), 0);
        assertEquals(7L, (long) CUSTOMER.getLevel());
        assertEquals(4.99, CUSTOMER.getLastPurchaseAmount(), 0);
        assertEquals(3L, (long) CUSTOMER.getTotalPurchaseCount());
        assertEquals(14.97, CUSTOMER.getTotalPurchaseAmount(), 0);
        assertEquals("USD", CUSTOMER.getCurrencyType());
        assertEquals("2.0", CUSTOMER.getAppVersion());
        assertEquals("whale", CUSTOMER.getAppSegmentationLabel());
        assertEquals(120L, (long) CUSTOMER.getLtv12m());
        assertEquals(180L, (long) CUSTOMER.getLtv18m());
        assertEquals(30L, (long) CUSTOMER.getLtvRetarget());
        assertEquals("host@example.com", CUSTOMER.getPSHostEmail());
        assertEquals("SUP-1", CUSTOMER.getPSSupportCode());
        assertEquals(2, (int) CUSTOMER.getMyVIPTier());
        assertEquals(77.0, CUSTOMER.getLPBalance(), 0);
    }

    @Test
    public void unityFormsUseEpochSecondsJSONAndGenderInts() {
        activate();
        // An unset birth date gives the string "null", not an empty string.
        assertEquals("null", CUSTOMER.getBirthDateJSON());
        // The long overloads take epoch seconds, and the matching JSON getters return the same
        // digits as strings.
        CUSTOMER.setBirthDate(631_152_000L);
        CUSTOMER.setCreationTime(1_600_000_000L);
        CUSTOMER.setLastPurchaseDate(1_700_000_000L);
        CUSTOMER.setLevel(12);
        CUSTOMER.setMainCurrencyBalance(2.5);
        CUSTOMER.setMyVIPTier(4);
        assertEquals("631152000", CUSTOMER.getBirthDateJSON());
        assertEquals("1600000000", CUSTOMER.getCreationTimeJSON());
        assertEquals("1700000000", CUSTOMER.getLastPurchaseDateJSON());
        assertEquals("12", CUSTOMER.getLevelJSON());
        assertEquals("2.5", CUSTOMER.getMainCurrencyBalanceJSON());
        assertEquals("4", CUSTOMER.getMyVIPTierJSON());

        // Ints 0 and 1 round-trip through getGenderInt.
        CUSTOMER.setGender(0);
        assertEquals(0, CUSTOMER.getGenderInt());
        CUSTOMER.setGender(1);
        assertEquals(1, CUSTOMER.getGenderInt());
        // An int with no matching gender, such as 7, becomes PSGender.UNKNOWN.
        CUSTOMER.setGender(7);
        assertEquals(PSGender.UNKNOWN, CUSTOMER.getGender());
    }

    @Test
    public void customAttributesTakeEveryKindAndCanBeRemoved() {
        activate();
        CUSTOMER.setCustomAppAttribute("club", "gold");
        // The cast picks the Number overload, so the value is stored as the Integer 12.
        CUSTOMER.setCustomAppAttribute("spins", (Number) 12);
        // The long overload reads epoch seconds and stores a Date: 1_600_000_000 s × 1000 =
        // 1_600_000_000_000 ms.
        CUSTOMER.setCustomAppAttribute("joined", 1_600_000_000L);
        CUSTOMER.setCustomAppAttributeJSONDouble("ratio", "0.25");
        // An unparsable string stores nothing, so the later read of "broken" is null.
        CUSTOMER.setCustomAppAttributeJSONDouble("broken", "not a number");
        assertEquals("gold", CUSTOMER.getCustomAppAttribute("club"));
        assertEquals(12, CUSTOMER.getCustomAppAttribute("spins"));
        assertEquals(new Date(1_600_000_000_000L), CUSTOMER.getCustomAppAttribute("joined"));
        assertEquals(0.25, CUSTOMER.getCustomAppAttribute("ratio"));
        assertNull(CUSTOMER.getCustomAppAttribute("broken"));
        CUSTOMER.setAppVersion("7.3.1");
        // A custom attribute named "version" must not overwrite the app version set just before.
        CUSTOMER.setCustomAppAttribute("version", "beta-skin");
        assertEquals("7.3.1", CUSTOMER.getAppVersion());
        // Custom attributes reach the CDP user under an "app_" prefix, so "club" becomes
        // "app_club".
        assertEquals("gold", PSPlaylinkManager.getInstance().getModuleContentDeliveryPlatform().getCurrentUser().getUserAttribute("app_club"));

        CUSTOMER.removeCustomAppAttribute("club");
        // Removal clears the attribute, so the read returns null.
        assertNull(CUSTOMER.getCustomAppAttribute("club"));
    }

    @Test
    public void customerEventsFromOtherDomainsShowInTheProfile() {
        activate();
        PlayLinkUnityProxy.game().levelUp(9);
        // The last three arguments become the last purchase amount, the total purchase count and
        // the total amount.
        PlayLinkUnityProxy.eCommerce().complete("coins_100", "Coins", "order-9", "USD", 0.99, 4L, 3.96);
        PlayLinkUnityProxy.ads().viewComplete();
        flush();
        assertEquals(9L, (long) CUSTOMER.getLevel());
        assertEquals(0.99, CUSTOMER.getLastPurchaseAmount(), 0);
        assertEquals(4L, (long) CUSTOMER.getTotalPurchaseCount());
        assertEquals(3.96, CUSTOMER.getTotalPurchaseAmount(), 0);
        assertEquals("USD", CUSTOMER.getCurrencyType());
        // The last purchase date is stamped when the purchase event lands, so it falls within the
        // last minute.
        assertTrue(System.currentTimeMillis() - CUSTOMER.getLastPurchaseDate().getTime() < 60_000);
        // An ad view tags the mParticle user "ad_viewer".
        assertTrue(com.mparticle.MParticle.getInstance().Identity().getCurrentUser().mUserTags.contains("ad_viewer"));

        // A null value (here the currency) is skipped; the rest of the event lands.
        PlayLinkUnityProxy.eCommerce().complete("coin_stack", "Coins", "ord-77", null, 2.25, 5L, 6.21);
        flush();
        assertEquals(2.25, CUSTOMER.getLastPurchaseAmount(), 0);
        assertEquals(5L, (long) CUSTOMER.getTotalPurchaseCount());
        // The currency from the earlier purchase is the one still shown.
        assertEquals("USD", CUSTOMER.getCurrencyType());
    }

    @Test
    public void emailUnsubscribeReachesTheAttributionService() {
        activate();
        CUSTOMER.globalEmailUnsubscribe(true);
        flush();
        // The flag reaches Adjust as a session callback parameter holding the string "true" or
        // "false"; flush lets the update land before it is read.
        assertEquals("true", Adjust.sessionCallbackParameters.get("global_email_unsubscribe"));
        CUSTOMER.globalEmailUnsubscribe(false);
        flush();
        // A second call replaces the earlier value instead of being ignored.
        assertEquals("false", Adjust.sessionCallbackParameters.get("global_email_unsubscribe"));
    }
}
