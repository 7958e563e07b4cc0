/*
 * Adapts GoogleBillingManager for a caller that works through CallbackHandler, turning billing
 * library objects into plain field holders (SimpleProduct, SimplePurchase,
 * PurchasesUpdatedResult). The manager is both the billing listener and the SKU details listener,
 * so every asynchronous result passes through its own override before it reaches the handler.
 * Calls are expected in order: init, wait for onInitializeComplete, requestProducts, then
 * purchases, consumes or purchase queries. requestProducts also keeps found and failed SKU lists
 * that the caller reads after onQueryProductsComplete.
 */
package com.meldavia.androidnativelib.purchase;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseManager implements GoogleBillingManager.BillingUpdatesListener,SkuDetailsResponseListener
{

    private static final String TAG = "PurchaseManager";

    private GoogleBillingManager mBillingManager;
    
    private Activity mActivity;
    
    private CallbackHandler mCallbackHandler;
    
    // IAP
    private List<SkuDetails> mSKUDetailsList;
    /**
     * Both lists are created only by requestProducts, so getFoundProducts and getFailedProducts
     * need at least one requestProducts call first.
     */
    private List<String> mFoundSKUs;
    private List<String> mFailedSKUs;
    /**
     * SKUs of the latest request; they are compared with the found list to derive the failures.
     */
    private List<String> mExpectedSKUs = null;
    
    public interface CallbackHandler
    {
    // IAP Payment Manager
	/** on Initialize Complete
	 *  - SKU Request is allowed anytime after initialize complete.
	 */
	public void onInitializeComplete();

	/** on SKU details request result.
	 *  - Start Request SKU details - SKU details request can be called anytime after initialize complete.
	 */
	public void onQueryProductsComplete();

	/** on Purchases updated result
	 *  - Start PurchaseUpdateAction - to enable purchase, the SKU must successfully queried with requestProducts.
	 */
	public void onPurchasesUpdated(PurchasesUpdatedResult result);

	/** the consume request finished
	 */
	public void onConsumeComplete(String purchaseToken);
    
        /**
         * Receives the merged in-app and subscription purchases produced by queryPurchases.
         */
        public void onQueryPurchases(PurchasesUpdatedResult result);
    }
    
   
    
    /**
     * A flat copy of one SkuDetails; PriceAmountMicros is the price in millionths of the currency
     * unit, for example 990000 for a price of 0.99.
     */
    public class SimpleProduct
    {
        public String Title;
        public String Description;
        public String Price;
        public String ProductId ;
	public long PriceAmountMicros;
        public String CurrencyCode;  

	public SimpleProduct(SkuDetails skuDetails)
	{
            Title = skuDetails.getTitle();
            Description = skuDetails.getDescription();
            Price = skuDetails.getPrice();
            ProductId = skuDetails.getSku();
	    PriceAmountMicros = skuDetails.getPriceAmountMicros();
	    CurrencyCode = skuDetails.getPriceCurrencyCode();
	}  	       
    }
    
    public class SimplePurchase
    {
          public List<String> SKUs;
          public String SKU;
          public String OrderID;
	  public String PurchaseToken;
          public int PurchaseState; 
          
          /**
           * Keeps the full product list and also its first entry as SKU; a purchase with no
           * products gets an empty SKU string.
           */
          public SimplePurchase(Purchase purchase)
          {
               SKUs = purchase.getProducts();              
               SKU = SKUs.size()>0? SKUs.get(0) : "";
               OrderID = purchase.getOrderId();
               PurchaseToken = purchase.getPurchaseToken();
               PurchaseState = purchase.getPurchaseState();
          }
    }

    /**
     * Both constructors ensure purchaseArray is never null: a null input gives a zero-length
     * array, so the handler can iterate without a null check.
     */
    public class PurchasesUpdatedResult
    {
	public int resultCode;
	public SimplePurchase[] purchaseArray;
	public PurchasesUpdatedResult(int inResultCode, Purchase[] inPurchases)
	{
	    resultCode = inResultCode;
	    if(inPurchases!=null)
	    {
		purchaseArray = new SimplePurchase[inPurchases.length];
		for(int i=0;i<inPurchases.length; i++)
		{
		    purchaseArray[i] = new SimplePurchase(inPurchases[i]);
		}  	  
	    }
	    else
	    {
		purchaseArray = new SimplePurchase[0];  	// create empty array
	    }
	}

	public PurchasesUpdatedResult(int inResultCode, List<Purchase> inPurchaseList)
	{
	    resultCode = inResultCode;
	    if(inPurchaseList!=null)
	    {
		purchaseArray = new SimplePurchase[inPurchaseList.size()];
		for(int i=0;i<inPurchaseList.size(); i++)
		{
		    purchaseArray[i] = new SimplePurchase(inPurchaseList.get(i));
		}  	  
	    }
	    else
	    {
		purchaseArray = new SimplePurchase[0];  	// create empty array
	    }
	}

    }    
    
    
     public PurchaseManager(Activity inActivity, CallbackHandler inCallbackHandler)
     {
        Log.d(TAG, "Initializing PurchaseManager");
        mCallbackHandler = inCallbackHandler;
        mActivity = inActivity;        
    }
    
    
    
    public void init() 
    {
       // Builds a new billing manager on every call, with this object receiving its callbacks; the
       // handler hears onInitializeComplete only after setup returns OK.
       mBillingManager = new GoogleBillingManager(mActivity, this);
       mBillingManager.init();        
    }
    
    public void requestProducts(List<String> inSKUList)
    {
        Log.d(TAG,"Querying IAP SKUs");

        // keep track of requested SKU
	mExpectedSKUs = new ArrayList<String>(inSKUList);
	// The found and failed lists are reset here, so results from an earlier request are discarded
	// when a new one starts.
	mFoundSKUs = new ArrayList<String>();
	mFailedSKUs = new ArrayList<String>();

	// Passes this object as the details listener, so the result lands in onSkuDetailsResponse; the
	// string matches the in-app product type.
	mBillingManager.querySkuDetailsAsync("inapp", inSKUList, this);
    }    

    
    public void startIAPPurchase(String skuId)
    {
        Log.d(TAG, "startIAPPurchase.");
        mBillingManager.initiatePurchaseFlow(skuId, BillingClient.SkuType.INAPP);
    }
    
    public void consumeIAPPurchase(String purchaseToken)
    {
         Log.d(TAG, "consumeIAPPurchase.");
         mBillingManager.consumeAsync(purchaseToken);
    }    
    
    public void onPause(){
    }
    
    @Override
    public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList)
    {
	// Examine each SkuDetails response for items that are FAILED and manually add to Failed list.  (SKUs that are not found will not passback in the list)
	if(skuDetailsList==null)
	{
	    // With a null list, neither the found nor the failed list changes and
	    // onQueryProductsComplete is not called.
	    Log.d(TAG,"onSkuDetailsResponse.  Code: " + billingResult.getResponseCode() + " skuDetailsList is null");
	    return;
	}

	Log.d(TAG,"onSkuDetailsResponse.  Code: " + billingResult.getResponseCode() + " SKUCount: " + skuDetailsList.size());
	// Cached for getProductInformation; the billing manager keeps its own copy for the purchase
	// flow.
	mSKUDetailsList = skuDetailsList;
        
        billingResult.getResponseCode();

	// Keep track of the SKUs that were successfully found.
	for(SkuDetails sd:skuDetailsList)
	{
	    mFoundSKUs.add(sd.getSku());
	}
                
        // Any SKUs that were attempted, but not found, must be added to the "failed" list
	List<String> notFoundSKUs = new ArrayList<>();
	// For example, expected [a, b, c] with details returned for a and c gives a failed list of
	// [b].
	for(String expectedSku:mExpectedSKUs)
	{
	    if(! mFoundSKUs.contains(expectedSku)){ notFoundSKUs.add(expectedSku);  }
	}
	mFailedSKUs = notFoundSKUs;                
	    
	// The queryProducts request is completed
	mCallbackHandler.onQueryProductsComplete();    
    }
    
    
     @Override
    public void onBillingClientSetupFinished()
    {
        Log.d(TAG, "onBillingClientSetupFinished.");
        mCallbackHandler.onInitializeComplete();
    }
    
    @Override
    public void onConsumeFinished(final String token, final int result)
    {
	Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

	// The handler gets only the token in both branches; the result code is logged here and not
	// passed on.
	if (result == BillingClient.BillingResponseCode.OK) {
	    // Successfully consumed
	    Log.d(TAG, "Consumption successful.");
            mCallbackHandler.onConsumeComplete(token);
	}
	else
	{
	    Log.d(TAG, "Consumption failed.");       
            mCallbackHandler.onConsumeComplete(token);
	}
    }
    
    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) 
    {
        Log.i(TAG,"onPurchasesUpdated() " + resultCode + " | "+ (purchases != null ? purchases.size() : "<null>"));
        
        // A null purchase list from an error update becomes an empty array in the result.
        PurchasesUpdatedResult resultClass = new PurchasesUpdatedResult(resultCode, purchases);
        
        mCallbackHandler.onPurchasesUpdated(resultClass);
    }
    
    public SimpleProduct getProductInformation(String productId)
    {
	if(mSKUDetailsList == null)
	{
            Log.d(TAG,"Did NOT find productID (provider catalog hasn't loaded yet): " + productId);                    
            return null;		// provider catalog hasn't been loaded
	}

	// Linear search of the last details list, returning null when no entry matches.
	for(SkuDetails skuDetails:mSKUDetailsList)
	{
	    if(skuDetails.getSku().equals(productId))
	    {
		Log.d(TAG,"Found product: " + skuDetails.getTitle());                        
		return new SimpleProduct(skuDetails);
	    }
	}

	Log.d(TAG,"Did NOT find productID: " + productId);                    
	return null;
    }
    
    public boolean canStartPaymentTransaction()
    {
	boolean canMakePurchases = false;
	// Both checks are needed because the manager is null before init and after onCleanup.
	if ((mBillingManager!=null) && mBillingManager.isReadyToMakePurchase())
	{
	    canMakePurchases = true;
	}
	Log.d(TAG,"canStartPaymentTransaction: " + canMakePurchases);                
	return canMakePurchases;
    }

    public String[] getFoundProducts()
    {
        Log.d(TAG,"Found products: " + mFoundSKUs.size());                
    
	// Copies into a new String array, so the caller cannot change the stored list.
	return Arrays.copyOf(mFoundSKUs.toArray(), mFoundSKUs.size(), String[].class);
    }
    

    public String[] getFailedProducts()
    {
        Log.d(TAG,"Failed products: " + mFailedSKUs.size());                
    
	return Arrays.copyOf(mFailedSKUs.toArray(), mFailedSKUs.size(), String[].class);
    }  
    

    public void queryPurchases()
    {
        mBillingManager.queryPurchases();
    }    
    
    
    @Override
    public void onQueryPurchases(int resultCode, List<Purchase> purchases) 
    {
        // The result code is the in-app query's code, even when subscriptions were merged in.
        PurchasesUpdatedResult resultClass = new PurchasesUpdatedResult(resultCode, purchases);
        mCallbackHandler.onQueryPurchases(resultClass);      
    }
           
                  
    
          
    /**
     * Ends the billing connection through destroy and drops the handler; init must run again
     * before any further billing call.
     */
    public void onCleanup() 
    {
        if (mBillingManager != null) 
        {
            mBillingManager.destroy();
            mBillingManager = null;
        }

        mCallbackHandler = null;
    }
}
