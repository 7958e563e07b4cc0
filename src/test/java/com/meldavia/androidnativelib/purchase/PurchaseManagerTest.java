package com.meldavia.androidnativelib.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    private final List<String> calls = new ArrayList<>();
    private final List<PurchaseManager.PurchasesUpdatedResult> results = new ArrayList<>();
    private PurchaseManager manager;

    @Before
    public void createOnAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PurchaseManager(activity, new PurchaseManager.CallbackHandler() {
            @Override
            public void onInitializeComplete() {
                calls.add("initialized");
            }

            @Override
            public void onQueryProductsComplete() {
                calls.add("products");
            }

            @Override
            public void onPurchasesUpdated(PurchaseManager.PurchasesUpdatedResult result) {
                calls.add("purchases updated");
                results.add(result);
            }

            @Override
            public void onConsumeComplete(String purchaseToken) {
                calls.add("consumed " + purchaseToken);
            }

            @Override
            public void onQueryPurchases(PurchaseManager.PurchasesUpdatedResult result) {
                calls.add("owned");
                results.add(result);
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initAndRequest(String... skus) {
        manager.init();
        idle();
        manager.requestProducts(Arrays.asList(skus));
        idle();
    }

    private PurchaseManager.SimplePurchase buy(String sku) {
        BillingClient.approvePurchase(sku);
        manager.startIAPPurchase(sku);
        idle();
        return results.get(results.size() - 1).purchaseArray[0];
    }

    @Test
    public void initCompletesAndAllowsPaymentsUntilCleanup() {
        assertFalse(manager.canStartPaymentTransaction());
        manager.init();
        idle();
        assertEquals(Arrays.asList("initialized"), calls);
        assertTrue(manager.canStartPaymentTransaction());
        manager.onCleanup();
        assertFalse(manager.canStartPaymentTransaction());
    }

    @Test
    public void requestedProductsSplitIntoFoundAndFailed() {
        manager.init();
        idle();
        manager.requestProducts(Arrays.asList("coins_100", "no_such_sku"));
        assertNull(manager.getProductInformation("coins_100"));
        idle();
        assertEquals("products", calls.get(1));
        assertArrayEquals(new String[] {"coins_100"}, manager.getFoundProducts());
        assertArrayEquals(new String[] {"no_such_sku"}, manager.getFailedProducts());
        PurchaseManager.SimpleProduct product = manager.getProductInformation("coins_100");
        assertEquals("100 Coins", product.Title);
        assertEquals("A small bag of coins", product.Description);
        assertEquals("$0.99", product.Price);
        assertEquals(990000L, product.PriceAmountMicros);
        assertEquals("USD", product.CurrencyCode);
        assertNull(manager.getProductInformation("no_such_sku"));
    }

    @Test
    public void unpaidPurchaseIsCanceled() {
        initAndRequest("coins_100");
        manager.startIAPPurchase("coins_100");
        idle();
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, results.get(0).resultCode);
        assertEquals(0, results.get(0).purchaseArray.length);
    }

    @Test
    public void approvedPurchaseIsReported() {
        initAndRequest("coins_1000");
        PurchaseManager.SimplePurchase purchase = buy("coins_1000");
        assertEquals(BillingClient.BillingResponseCode.OK, results.get(0).resultCode);
        assertEquals("coins_1000", purchase.SKU);
        assertTrue(purchase.OrderID.startsWith("GPA."));
        assertFalse(purchase.PurchaseToken.isEmpty());
        assertEquals(1, purchase.PurchaseState);
    }

    @Test
    public void consumeReportsEachTokenOnceAndOwnedOnesAreGone() {
        initAndRequest("coins_100");
        String token = buy("coins_100").PurchaseToken;
        manager.consumeIAPPurchase(token);
        manager.consumeIAPPurchase(token);
        manager.consumeIAPPurchase("unknown-token");
        idle();
        assertEquals(Arrays.asList("consumed " + token, "consumed unknown-token"), calls.subList(3, calls.size()));
        manager.queryPurchases();
        idle();
        assertFalse(Arrays.stream(results.get(results.size() - 1).purchaseArray)
                .anyMatch(purchase -> purchase.PurchaseToken.equals(token)));
    }

    @Test
    public void queryListsOwnedInAppAndSubscriptions() {
        initAndRequest("coins_100");
        String inApp = buy("coins_100").PurchaseToken;
        // The account's subscription was bought elsewhere, through the billing service itself.
        BillingClient otherDevice = BillingClient.newBuilder(null).setListener((result, purchases) -> { }).build();
        otherDevice.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        idle();
        List<SkuDetails> subscriptions = new ArrayList<>();
        otherDevice.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList("vip_monthly")).setType(BillingClient.ProductType.SUBS).build(),
                (result, details) -> subscriptions.addAll(details));
        idle();
        BillingClient.approvePurchase("vip_monthly");
        otherDevice.launchBillingFlow(null, BillingFlowParams.newBuilder()
                .setSkuDetails(subscriptions.get(0)).build());
        idle();

        manager.queryPurchases();
        idle();
        assertEquals("owned", calls.get(calls.size() - 1));
        List<String> skus = new ArrayList<>();
        for (PurchaseManager.SimplePurchase purchase : results.get(results.size() - 1).purchaseArray) {
            skus.add(purchase.SKU + " " + purchase.PurchaseToken);
        }
        assertTrue(skus.toString(), skus.contains("coins_100 " + inApp));
        assertTrue(skus.toString(), skus.stream().anyMatch(sku -> sku.startsWith("vip_monthly ")));
    }
}
