/*
 * Wraps a Play Billing BillingClient for one Activity and turns its asynchronous results into
 * calls on a BillingUpdatesListener. init builds the client with this object as the purchase
 * listener and connects. Every later request (SKU lookup, purchase flow, consume, purchase query)
 * is wrapped in a Runnable and passed to executeServiceRequest, which runs it at once when
 * connected or reconnects first. SKU details returned by querySkuDetailsAsync are cached and later
 * searched by initiatePurchaseFlow, so a lookup must finish before a purchase starts. Purchases
 * seen in updates are kept, so each one is reported as new only once.
 */
package com.meldavia.androidnativelib.purchase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleBillingManager implements PurchasesUpdatedListener
{

    // Response code before the billing client setup has finished
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;    

    private static final String TAG = "BillingManager";

    private final Activity mActivity;

    private final BillingUpdatesListener mBillingUpdatesListener;

    private BillingClient mBillingClient;

    /**
     * True only between a setup callback that returned OK and the next disconnect callback;
     * executeServiceRequest reads it to decide whether to reconnect before running a request.
     */
    private boolean mIsServiceConnected;
    
    /**
     * Holds every token ever passed to consumeAsync; it is created on first use and never emptied
     * here, so a token is sent for consumption at most once per manager.
     */
    private Set<String> mTokensToBeConsumed;

    /**
     * Every purchase delivered by a successful update; it only grows, and onPurchasesUpdated uses
     * it to forward only the purchases not seen before.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    
      // Billing init 
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    
    private List<String> skuList;    
    /**
     * Last details list returned by querySkuDetailsAsync; it is null until that response arrives,
     * and initiatePurchaseFlow searches it by SKU id.
     */
    private List<SkuDetails> skuDetailsList;
    
    /**
     * Only stores the Activity and the listener; no billing client exists until init runs, so
     * every method that touches mBillingClient needs init first.
     */
    public GoogleBillingManager(Activity activty, BillingUpdatesListener billingUpdatesListener) 
    {
        Log.d(TAG, "Creating Billing client.");
        mActivity = activty;
        mBillingUpdatesListener = billingUpdatesListener;
    }
    
   public void init() 
    {
        Log.d(TAG, "Starting setup.");
        // Registers this object as the PurchasesUpdatedListener so purchase results arrive in
        // onPurchasesUpdated below, and enables pending purchases on the client.
        mBillingClient = BillingClient.newBuilder(mActivity)
                           .setListener(this)
                           .enablePendingPurchases()                           
                           .build();
                           
        startServiceConnection(new Runnable() {
            @Override
            public void run() {

              // Runs only when setup returns OK; at this point mBillingClientResponseCode still
              // holds its old value, because startServiceConnection stores the code after running
              // this callback.
              mBillingUpdatesListener.onBillingClientSetupFinished();
                // Notifying the listener that billing client is ready
             
               
            }
        });
    }
    
     @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) 
    {
        Log.w(TAG,"onPurchasesUpdated() - resultCode: " + billingResult.getResponseCode() + " purchases count: " + (purchases != null ? purchases.size() : "<null>"));

        // Only a successful, non-empty update is filtered; an error, a cancel or an empty update
        // is forwarded with the library's list as is, which may be null.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size()>0) 
        {
            List<Purchase> newPurchases = new ArrayList<Purchase>();
            for (Purchase purchase : purchases) 
            {
                purchase.getPurchaseState();

                // Update old purchase list
                if (!mPurchases.contains(purchase))
                {
                    newPurchases.add(purchase);
                    mPurchases.add(purchase);
                }
            }
            mBillingUpdatesListener.onPurchasesUpdated(billingResult.getResponseCode(), newPurchases);
        } 
        else 
        {
            mBillingUpdatesListener.onPurchasesUpdated(billingResult.getResponseCode(), purchases);
        }
    }
    
    
    /**
     * Receives every result of the manager: onPurchasesUpdated gets only newly seen purchases on
     * success, and onQueryPurchases gets in-app and subscription purchases merged into one list.
     */
    public interface BillingUpdatesListener 
    {
        void onPurchasesUpdated(int resultCode, List<Purchase> purchases);
        
         void onQueryPurchases(int resultCode, List<Purchase> purchases);  
        
        void onBillingClientSetupFinished();
        
        void onConsumeFinished(String token, int result);
    }

    
     /**
      * Same flow with no SKU to replace.
      */
     public void initiatePurchaseFlow(final String skuId, final String billingType) 
    {
        initiatePurchaseFlow(skuId, null, billingType);
    }

    public void initiatePurchaseFlow(final String skuId,  final String oldSku, final String billingType) 
    {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                // Neither oldSku nor billingType changes the flow built below, which depends only
                // on skuId.
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSku != null));

                BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();                
                
                SkuDetails theSku = null;
                // Linear search for the first cached entry whose SKU equals skuId; the list comes
                // from the last querySkuDetailsAsync response, so that query must have completed
                // first.
                for(SkuDetails sk: skuDetailsList)
                {
                    Log.d(TAG,">>> Check "+sk.getSku()+" vs "+skuId);
                    if(sk.getSku().equals(skuId))
                    {
                        Log.d(TAG,">>> Found Details "+sk.getSku());
                        theSku = sk;
                        break;
                    }
                }
                Log.d(TAG,">>> set SKU");
                purchaseParams.setSkuDetails(theSku);

                // Opens the store's purchase screen over mActivity; the outcome arrives later
                // through onPurchasesUpdated, not as a return value here.
                mBillingClient.launchBillingFlow(mActivity , purchaseParams.build());
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    public Context getContext() {
        return mActivity;
    }

    
    public void destroy() 
    {
        Log.d(TAG, "Destroying the manager.");

        // The connection is ended and the client dropped only when the client reports ready; once
        // it is nulled, isReadyToMakePurchase returns false.
        if (mBillingClient != null && mBillingClient.isReady()) 
        {            
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
    
     /**
      * The request goes through executeServiceRequest, so while disconnected it waits for a
      * reconnect and is dropped if that setup does not return OK.
      */
     public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) 
    {
        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the SKU details async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);               
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                    List<SkuDetails> skuDetailsList) {                           
                               // Each response replaces the cache that initiatePurchaseFlow
                               // searches, even with a smaller or null list, before the caller's
                               // listener sees it.
                               GoogleBillingManager.this.skuDetailsList = skuDetailsList; 
                               listener.onSkuDetailsResponse(billingResult, GoogleBillingManager.this.skuDetailsList);
                            }
                        });
            }
        };

        executeServiceRequest(queryRequest);
    }
    
     public void consumeAsync(final String purchaseToken) 
    {
        // The set is created lazily; a repeated token returns before any request, so the listener
        // gets no onConsumeFinished for the duplicate call.
        if (mTokensToBeConsumed == null) 
        {
            mTokensToBeConsumed = new HashSet<>();            
        } 
        else if (mTokensToBeConsumed.contains(purchaseToken)) 
        {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() 
        {
            @Override
            public void onConsumeResponse(BillingResult billingResult,
                                          String outToken) {
                // Reports the token echoed by the library with the raw response code, whether the
                // consume succeeded or not.
                mBillingUpdatesListener.onConsumeFinished(outToken, billingResult.getResponseCode());
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

                mBillingClient.consumeAsync(consumeParams,  onConsumeListener);
             
            }
        };

        executeServiceRequest(consumeRequest);
    }    
    
      public int getBillingClientResponseCode() 
    {
        return mBillingClientResponseCode;
    }

    /**
     * Needs init first because it reads mBillingClient directly; any code other than OK, including
     * one caused by a disconnected service, counts as unsupported.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }
    
    public boolean isReadyToMakePurchase() 
    {
        // False before init, after destroy, and while the client is not connected.
        return mBillingClient != null && mBillingClient.isReady();
    }
    
    /**
     * Also used to reconnect; executeOnSuccess runs only on OK, so a request handed over by
     * executeServiceRequest is dropped when setup fails, with no callback to the listener.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Stored for every setup result, OK or not, and only after the success callback
                // has run.
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Service Disconnected");
                mIsServiceConnected = false;
            }
        });
    }
    
     /**
      * When connected, the request runs synchronously on the caller's thread; otherwise it waits
      * for the setup callback.
      */
     private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }
    
     // Queries in-app purchases, then subscriptions if supported, and reports the combined list
     public void queryPurchases() 
    {
        Runnable queryToExecute = new Runnable() 
        {
            @Override
            public void run() {
                // Start time shared by both nested callbacks, so each log shows the time elapsed
                // since the query began.
                long time = System.currentTimeMillis();

                // Final so both nested callbacks can append to it; it collects in-app results
                // first, then subscriptions.
                final List<Purchase> purchaseList = new ArrayList<>();

                mBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult responseCode, List<Purchase> list) {
                            int responseCodeInt = responseCode.getResponseCode();
                            Log.i(TAG,"Querying in-app purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms responseCode " + responseCodeInt);
                            // When the in-app query fails, only an error is logged and
                            // onQueryPurchases is never called for this request.
                            if (responseCodeInt == BillingClient.BillingResponseCode.OK)
                            {
                                Log.i(TAG,"mBillingUpdatesListener.onQueryPurchases in-app purchase responseCode " + responseCodeInt + " list " + list.size());
                                purchaseList.addAll(list);
                                
                                // This check runs inside the in-app callback, so the subscription
                                // query starts only after the in-app purchases are already in the
                                // list.
                                if (areSubscriptionsSupported()) {
                                mBillingClient.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                    new PurchasesResponseListener() {
                                            @Override
                                            public void onQueryPurchasesResponse(BillingResult subsResponseCode, List<Purchase> subsList) {
                                                int subsResponseCodeInt = subsResponseCode.getResponseCode();
                                                Log.i(TAG, "Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - time) + "ms responseCode " + subsResponseCodeInt);

                                                if (subsResponseCodeInt == BillingClient.BillingResponseCode.OK) 
                                                {                
                                                     purchaseList.addAll(subsList);                                     
                                                        Log.i(TAG, "mBillingUpdatesListener.onQueryPurchases SUBS purchase responseCode " + subsResponseCodeInt + " list " + subsList.size());
                                                    }
                                                    else 
                                                    {
                                                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                                                    }
                                                    Log.d(TAG, "Query inventory result " + responseCodeInt + " purchaseListCount: " + purchaseList.size());
                                                    // Reports the in-app code, not the subscription
                                                    // code; for example, in-app OK with 2 items plus a
                                                    // failed subscription query still reports OK with
                                                    // those 2 purchases.
                                                    mBillingUpdatesListener.onQueryPurchases(responseCodeInt, purchaseList);
                                                }
                                            });
                                    } 
                                    else 
                                    {
                                            Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                                            Log.d(TAG, "Query inventory result " + responseCodeInt + " purchaseListCount: " + purchaseList.size());
                                            // Without subscription support, the reported list
                                            // holds only in-app purchases.
                                            mBillingUpdatesListener.onQueryPurchases(responseCodeInt, purchaseList);
                                    }
                            } 
                            else 
                            {
                                Log.e(TAG, "Got an error response trying to query in-app purchases " + responseCodeInt);
                            }
                        }
                    });
            }
        };
        executeServiceRequest(queryToExecute);
    }   
   
    
}
