/*
 * Stand-in for the Play billing service, which cannot be had here. The catalog comes from
 * catalog.json beside this file; a purchase flow answers unpaid (USER_CANCELED) unless a test's
 * own call to approvePurchase allowed that SKU; consuming needs an owned token; queries list what
 * is owned. Results arrive later, on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** What the account owns, across clients. */
    private static final List<Purchase> sOwned = Collections.synchronizedList(new ArrayList<>());
    /** SKUs whose next purchase a test approved. */
    private static final Set<String> sApproved = Collections.synchronizedSet(new HashSet<>());
    private static int sNextOrder = 1;

    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * Lets the next purchase of the SKU be paid. Only tests call this.
     */
    public static void approvePurchase(String sku) {
        sApproved.add(sku);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always succeeds on the next main-looper turn, and this stub never calls
     * onBillingServiceDisconnected, unlike Play billing, where the service can drop the
     * connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        mMainHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        mReady = false;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Answers without checking mReady, unlike Play billing, which reports SERVICE_DISCONNECTED on
     * a client that is not connected; querySkuDetailsAsync, consumeAsync and queryPurchasesAsync
     * here likewise run while disconnected.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK
                : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : loadCatalog()) {
            if (details.getType().equals(params.mType) && params.mSkus.contains(details.getSku())) {
                found.add(details);
            }
        }
        mMainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        SkuDetails details = params.mSkuDetails;
        if (details == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        if (sApproved.remove(details.getSku())) {
            Purchase purchase = new Purchase(Collections.singletonList(details.getSku()), details.getType(),
                    "GPA.0000-" + (sNextOrder++), UUID.randomUUID().toString());
            sOwned.add(purchase);
            mMainHandler.post(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase)));
        } else {
            mMainHandler.post(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = false;
        synchronized (sOwned) {
            for (Purchase purchase : sOwned) {
                if (purchase.getPurchaseToken().equals(params.mPurchaseToken)) {
                    consumed = sOwned.remove(purchase);
                    break;
                }
            }
        }
        int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mMainHandler.post(() -> listener.onConsumeResponse(new BillingResult(code), params.mPurchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (sOwned) {
            for (Purchase purchase : sOwned) {
                if (purchase.mType.equals(params.mProductType)) {
                    owned.add(purchase);
                }
            }
        }
        mMainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    private static List<SkuDetails> loadCatalog() {
        try (InputStream in = BillingClient.class.getResourceAsStream("catalog.json")) {
            JSONArray items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<SkuDetails> catalog = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                catalog.add(new SkuDetails(item.getString("sku"), item.getString("type"), item.getString("title"),
                        item.getString("description"), item.getString("price"), item.getLong("priceAmountMicros"),
                        item.getString("currencyCode")));
            }
            return catalog;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The billing catalog cannot be read", e);
        }
    }

    public static class Builder {

        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener and without enablePendingPurchases, both of which the Play
         * library's builder rejects with an IllegalArgumentException; enablePendingPurchases here
         * does nothing.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
