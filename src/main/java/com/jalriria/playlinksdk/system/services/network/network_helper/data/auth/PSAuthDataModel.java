/*
 * Maps the JWT validation reply onto fields by their Gson names. @Expose only takes effect when
 * the Gson instance is built to skip unmarked fields, and any string key missing from the reply
 * leaves its field null.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.data.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The player a validated JWT names. The creation date is in epoch seconds.
 */
public class PSAuthDataModel {

    @Expose
    @SerializedName("player_id")
    public String mPlayerId;
    @Expose
    @SerializedName("facebook_id")
    public String mFacebookId;
    @Expose
    @SerializedName("google_id")
    public String mGoogleId;
    @Expose
    @SerializedName("apple_id")
    public String mAppleId;
    @Expose
    @SerializedName("jalriria_id")
    public String mJalririaId;
    @Expose
    @SerializedName("email")
    public String mEmail;
    /**
     * The date is a boxed Long, so an absent date reads as null. Multiply it by 1000 for a Date:
     * 1700 seconds becomes new Date(1700000L).
     */
    @Expose
    @SerializedName("user_creation_date")
    public Long mUserCreationDate;
    /**
     * The flag is a primitive, so a reply without this key leaves it false.
     */
    @Expose
    @SerializedName("is_anonymous")
    public boolean mIsAnonymous;

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getFacebookId() {
        return mFacebookId;
    }

    public String getGoogleId() {
        return mGoogleId;
    }

    public String getAppleId() {
        return mAppleId;
    }

    public String getJalririaId() {
        return mJalririaId;
    }

    public String getEmail() {
        return mEmail;
    }

    public Long getUserCreationDate() {
        return mUserCreationDate;
    }

    public boolean isAnonymous() {
        return mIsAnonymous;
    }
}
