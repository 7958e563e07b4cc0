/*
 * Holds a coupon reply. There is no @SerializedName, so the JSON keys must match the field names
 * exactly, such as couponName and rewardsInfo.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

/**
 * A coupon as the coupon domain's server describes it.
 */
public class PSCouponDataModel {

    @Expose
    public String couponName;
    @Expose
    public String couponId;
    /**
     * Kept as a raw JSON object, so the reader has to interpret the structure of the rewards.
     */
    @Expose
    public JsonObject rewardsInfo;
    /**
     * A primitive, so it is false when the reply omits it.
     */
    @Expose
    public boolean redemptionSuccessful;
    @Expose
    public String appId;
    @Expose
    public String serverPayload;

    public PSCouponDataModel(String couponName, String couponId, JsonObject rewardsInfo, boolean redemptionSuccessful,
                             String appId, String serverPayload) {
        this.couponName = couponName;
        this.couponId = couponId;
        this.rewardsInfo = rewardsInfo;
        this.redemptionSuccessful = redemptionSuccessful;
        this.appId = appId;
        this.serverPayload = serverPayload;
    }
}
