/*
 * Forwards purchase events to PlayLinkSDK.eCommerce() and adds completeJSON, which reads a JSON
 * object with fixed key names and calls the overload that takes a transaction ID.
 */
package com.jalriria.playlinksdk;

import com.jalriria.playlinksdk.api.PSDomainECommerce;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayLinkUnityProxyECommerce implements PSDomainECommerce {

	@Override
	public void attempt(String sku, String bundle, String currencyType, double amount) {
		PlayLinkSDK.eCommerce().attempt(sku, bundle, currencyType, amount);
	}
	@Override
	public void complete(String sku, String bundle, String currencyType, double amount, Long numberCoins, Double coinAmount) {
		PlayLinkSDK.eCommerce().complete(sku, bundle, currencyType, amount, numberCoins, coinAmount);
	}

	@Override
	public void complete(String sku, String bundle, String transactionID, String currencyType, double amount, Long numberCoins, Double coinAmount) {
		PlayLinkSDK.eCommerce().complete(sku, bundle, transactionID, currencyType, amount, numberCoins, coinAmount);
	}

	/**
	 * A value of -1 marks a missing number, so a real amount of -1 is dropped. Without sku,
	 * bundle, currency type or amount, nothing is reported; missing coin values become null.
	 * Example: sku a, bundle b, USD, 1.99 calls complete(a, b, null, USD, 1.99, null, null).
	 * Unparseable JSON only prints a stack trace.
	 */
	public void completeJSON(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			String sku = json.optString("key_sku", "");
			String bundle = json.optString("key_bundle", "");
			String currencyType = json.optString("key_currency_type", "");
			double amount = json.optDouble("key_amount", -1);
			long numberCoins = json.optLong("key_total_count", -1);
			double coinAmount = json.optDouble("key_total_mount", -1);
			String transactionID = json.optString("key_transactionID", "");
			// An empty string or the text null, in any case, both mean no transaction ID.
			if (transactionID.isEmpty() || transactionID.equalsIgnoreCase("null")) {
				transactionID = null;
			}

			if (!sku.isEmpty() && !bundle.isEmpty() && !currencyType.isEmpty() && amount != -1) {
				PlayLinkSDK.eCommerce().complete(sku, bundle, transactionID, currencyType, amount, numberCoins != -1 ? numberCoins : null, coinAmount != -1 ? coinAmount : null);
			}

		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}
	@Override
	public void storeView(String screen) {
		PlayLinkSDK.eCommerce().storeView(screen);
	}
}
