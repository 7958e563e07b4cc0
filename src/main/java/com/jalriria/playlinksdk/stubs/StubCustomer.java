/*
 * Implements PSDomainCustomer without storing any customer data: every setter discards its input,
 * and most getters return null. The one value passed through is the guest ID, which
 * getCustomerGuestId reads from the CustomerGuestIdInformation given to the constructor. A few
 * getters return fixed non-null values instead: the currency type, LP balance and VIP tier come
 * back as an empty string, 0.0 and -1, and both login checks return false.
 */
package com.jalriria.playlinksdk.stubs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalriria.playlinksdk.api.CustomerGuestIdInformation;
import com.jalriria.playlinksdk.api.PSDomainCustomer;
import com.jalriria.playlinksdk.enums.PSGender;

import java.util.Date;

public class StubCustomer implements PSDomainCustomer {

    /**
     * Source of the guest ID; assigned only in the constructor and read only through getAccessor.
     */
    private CustomerGuestIdInformation mAccessor;

    /**
     * The accessor is stored without a null check, so a null here surfaces as a
     * NullPointerException on the first getCustomerGuestId call.
     */
    public StubCustomer(final CustomerGuestIdInformation accessor) {
        mAccessor = accessor;
    }

    private CustomerGuestIdInformation getAccessor() {
        return mAccessor;
    }

    @Override
    public boolean isLoggedIn() {
        // Both this and isAnonymous return false, so callers see a customer that is neither logged
        // in nor anonymous.
        return false;
    }

    @Override
    public boolean isAnonymous() {
        return false;
    }

    @Override
    public String getCustomerGuestId() {
        // The only getter here whose result depends on outside state; each call reads the accessor
        // again rather than caching the ID.
        return getAccessor().getCustomerGuestId();
    }

    @Override
    public String getPlayerNetworkId() {
        // Callers must handle null here and in the other null-returning getters, since no setter
        // ever changes the result.
        return null;
    }

    @Override
    public String getPSHostEmail() {
        return null;
    }

    /**
     * Discards the email, so getPSHostEmail still returns null after this call.
     */
    @Override
    public void setPSHostEmail(@NonNull String psHostEmail) {
        // Do nothing
    }

    @Override
    public String getPSSupportCode() {
        return null;
    }

    @Override
    public void setPSSupportCode(@NonNull String psSupportCode) {
        // Do nothing
    }

    @Override
    public String getFirstName() {
        return null;
    }

    @Override
    public void setFirstName(@NonNull String firstName) {
        // Do nothing
    }

    @Override
    public String getLastName() {
        return null;
    }

    @Override
    public void setLastName(@NonNull String lastName) {
        // Do nothing
    }

    @Override
    public String getMobilePhoneNumber() {
        return null;
    }

    /**
     * All three phone parts are ignored, including the nullable country and area codes.
     */
    @Override
    public void setMobilePhoneNumber(@Nullable String countryCode,
                                     @Nullable String areaCode,
                                     @NonNull String phoneNumber) {
        // Do nothing
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public void setState(@NonNull String state) {
        // Do nothing
    }

    @Override
    public String getCountry() {
        return null;
    }

    @Override
    public void setCountry(@NonNull String country) {
        // Do nothing
    }

    @Override
    public String getCity() {
        return null;
    }

    @Override
    public void setCity(@NonNull String city) {
        // Do nothing
    }

    @Override
    public String getZipCode() {
        return null;
    }

    @Override
    public void setZipCode(@NonNull String zipCode) {
        // Do nothing
    }

    @Override
    public PSGender getGender() {
        return null;
    }

    @Override
    public void setGender(@NonNull PSGender gender) {
        // Do nothing
    }

    @Override
    public Date getBirthDate() {
        return null;
    }

    @Override
    public void setBirthDate(@NonNull Date birthDate) {
        // Do nothing
    }

    @Override
    public Date getCreationTime() {
        return null;
    }

    @Override
    public void setCreationTime(@NonNull Date creationTime) {
        // Do nothing
    }

    @Override
    public Date getLastPurchaseDate() {
        return null;
    }

    @Override
    public void setLastPurchaseDate(@NonNull Date lastPurchaseDate) {
        // Do nothing
    }

    @Override
    public String getCurrencyType() {
        // Returns an empty string rather than null, unlike every other String getter in this
        // class.
        return "";
    }

    @Override
    public Long getLevel() {
        // The boxed Long allows null; a caller that unboxes it to a long would get a
        // NullPointerException.
        return null;
    }

    @Override
    public void setLevel(long level) {
        // Do nothing
    }

    @Override
    public Double getLPBalance() {
        // Unlike the other Double getters here, which return null, this one returns 0.0.
        return 0.0;
    }

    @Override
    public void setLPBalance(double lpBalance) {
        // Do nothing
    }

    @Override
    public Double getMainCurrencyBalance() {
        return null;
    }

    @Override
    public void setMainCurrencyBalance(double mainCurrencyBalance) {
        // Do nothing
    }

    @Override
    public Long getTotalPurchaseCount() {
        return null;
    }

    @Override
    public void setTotalPurchaseCount(long totalPurchaseCount) {
        // Do nothing
    }

    @Override
    public Double getTotalPurchaseAmount() {
        return null;
    }

    /**
     * The currency type passed alongside the amount is dropped as well, so getCurrencyType keeps
     * returning an empty string.
     */
    @Override
    public void setTotalPurchaseAmount(double totalPurchaseAmount, @NonNull String currencyType) {
        // Do nothing
    }

    @Override
    public Double getLastPurchaseAmount() {
        return null;
    }

    @Override
    public void setLastPurchaseAmount(double lastPurchaseAmount, @NonNull String currencyType) {
        // Do nothing
    }

    @Override
    public Long getLtv12m() {
        return null;
    }

    @Override
    public void setLtv12m(long ltv12m) {
        // Do nothing
    }

    @Override
    public Long getLtv18m() {
        return null;
    }

    @Override
    public void setLtv18m(long ltv18m) {
        // Do nothing
    }

    @Override
    public Long getLtvRetarget() {
        return null;
    }

    @Override
    public void setLtvRetarget(long ltvRetarget) {
        // Do nothing
    }

    @Override
    public Integer getMyVIPTier() {
        // Returns -1 rather than null, and setMyVIPTier does not change it.
        return -1;
    }

    @Override
    public void setMyVIPTier(int myVIPTier) {
        // Do nothing
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public void setAppVersion(@NonNull String appVersion) {
        // Do nothing
    }

    @Override
    public String getAppSegmentationLabel() {
        return null;
    }

    @Override
    public void setAppSegmentationLabel(@NonNull String appSegmentationLabel) {
        // Do nothing
    }

    @Override
    public Object getCustomAppAttribute(@NonNull String attributeKey) {
        // Returns null for every key, because none of the three setCustomAppAttribute overloads
        // stores anything.
        return null;
    }

    @Override
    public void setCustomAppAttribute(@NonNull String attributeKey, @NonNull String attributeValue) {
        // do nothing
    }

    @Override
    public void setCustomAppAttribute(@NonNull String attributeKey, @NonNull Number attributeValue) {
        // Do nothing
    }

    @Override
    public void setCustomAppAttribute(@NonNull String attributeKey, @NonNull Date attributeValue) {
        // Do nothing
    }

    /**
     * Removing a key has no effect because nothing was ever stored.
     */
    @Override
    public void removeCustomAppAttribute(@NonNull String attributeKey) {
        // Do nothing
    }

    /**
     * The unsubscribe flag is dropped and affects no later call.
     */
    @Override
    public void globalEmailUnsubscribe(boolean globalEmailUnsubscribe) {
        // Do nothing
    }
}
