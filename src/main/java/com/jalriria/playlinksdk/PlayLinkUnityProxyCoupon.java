/*
 * Bridges PlayLinkSDK.coupon() to a caller that works with JSON text. The typed getCoupon and
 * redeemCoupon forward unchanged, while getCouponString and the RedeemCouponCallback overload
 * flatten a PSCouponDataModel into one JSON object through convertCouponBridgeModelToString and
 * encode failures with NativeConverters.encodePsError.
 */
package com.jalriria.playlinksdk;

import android.util.Log;

import com.jalriria.playlinksdk.NativeConverters.NativeConverters;
import com.jalriria.playlinksdk.api.PSDomainCoupon;
import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayLinkUnityProxyCoupon implements PSDomainCoupon {

	@Override
	public PSCouponDataModel getCoupon() {
		return PlayLinkSDK.coupon().getCoupon();
	}
	@Override
	public void redeemCoupon(CouponCallback<PSCouponDataModel, PSCouponError> callback) {
		PlayLinkSDK.coupon().redeemCoupon(callback);
	}

	public String getCouponString() {
		PSCouponDataModel couponBridgeModel = getCoupon();
		return convertCouponBridgeModelToString(couponBridgeModel);
	}
	public interface RedeemCouponCallback {
		void OnSuccess(String jsonString);
		void OnFailure(String jsonString);
	}
	public void redeemCoupon(final RedeemCouponCallback callback) {
		// The anonymous CouponCallback selects the typed overload, which hands it to the SDK; the
		// result is converted to a string even when callback is null.
		redeemCoupon(new CouponCallback<PSCouponDataModel, PSCouponError>() {
			@Override
			public void onSuccess(PSCouponDataModel result) {
				String jsonString = convertCouponBridgeModelToString(result);
				if (callback != null) {
					callback.OnSuccess(jsonString);
				}
			}
			@Override
			public void onFailure(PSCouponDataModel result, PSCouponError error) {
				Log.d("Unity","Unity-validateCoupon error result: " + error.getMessage());
				if (callback != null) {
					String errorAsString = NativeConverters.encodePsError(error);
					callback.OnFailure(errorAsString);
				}
			}
		});
	}

	/**
	 * The model and its rewardsInfo must be non-null, since both are dereferenced. rewardsInfo is
	 * stored as its toString text rather than as a nested object, payload is omitted when
	 * serverPayload is null, and a JSONException returns the plain text Failed bridge conversion,
	 * which is not JSON.
	 */
	private String convertCouponBridgeModelToString(PSCouponDataModel bridgeModel) {
		JSONObject json = new JSONObject();
		String rewardsInfoString = bridgeModel.rewardsInfo.toString();

		try {
			json.put("couponName", bridgeModel.couponName);
			json.put("couponId", bridgeModel.couponId);
			json.put("rewardsInfo", rewardsInfoString);
			json.put("redemptionSuccessful", bridgeModel.redemptionSuccessful);
			json.put("appId", bridgeModel.appId);
			if (bridgeModel.serverPayload != null)
				json.put("payload",bridgeModel.serverPayload);
		} catch (JSONException e) {
			e.printStackTrace();
			return "Failed bridge conversion";
		}
		return json.toString();
	}
}
