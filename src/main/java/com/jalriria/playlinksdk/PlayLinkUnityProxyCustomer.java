/*
 * Forwards every PSDomainCustomer getter and setter to PlayLinkSDK.customer() and keeps no state
 * of its own. Extra overloads serve a caller limited to primitives and strings: getters ending in
 * JSON pass boxed numbers and dates through NativeConverters, setters taking a long treat it as
 * seconds since the epoch and multiply by 1000 to build a Date, and gender travels as an int.
 * Because the typed and extra overloads share names, the static type of the argument picks which
 * one runs.
 */
package com.jalriria.playlinksdk;

import com.jalriria.playlinksdk.NativeConverters.NativeConverters;
import com.jalriria.playlinksdk.api.PSDomainCustomer;
import com.jalriria.playlinksdk.enums.PSGender;

import java.util.Date;

public class PlayLinkUnityProxyCustomer implements PSDomainCustomer {

    @Override
    public String getFirstName() {
        return PlayLinkSDK.customer().getFirstName();
    }

    @Override
    public void setFirstName(String firstName) {
        PlayLinkSDK.customer().setFirstName(firstName);
    }

    @Override
    public String getLastName() {
        return PlayLinkSDK.customer().getLastName();
    }

    @Override
    public void setLastName(String lastName) {
        PlayLinkSDK.customer().setLastName(lastName);
    }

    @Override
    public Date getBirthDate() {
        return PlayLinkSDK.customer().getBirthDate();
    }

    /**
     * The Date is handed to encodeDate exactly as getBirthDate returns it, with no null check in
     * this method, so the output for an unset birth date depends on the converter.
     */
    public String getBirthDateJSON() {
        Date date = getBirthDate();
        return NativeConverters.encodeDate(date);
    }

    @Override
    public void setBirthDate(Date birthDate) {
        PlayLinkSDK.customer().setBirthDate(birthDate);
    }

    /**
     * Seconds become milliseconds in long arithmetic: 86400 gives 86,400,000 ms, one day after the
     * epoch. The product stays in range for inputs up to about 9.2 quadrillion seconds.
     */
    public void setBirthDate(long seconds) {
        setBirthDate(new Date(seconds * 1000));
    }

    @Override
    public Double getMainCurrencyBalance() {
        return PlayLinkSDK.customer().getMainCurrencyBalance();
    }

    /**
     * Passes the boxed value straight to encodeDouble; any null from the SDK is left to the
     * converter.
     */
    public String getMainCurrencyBalanceJSON() {
        Double amount = getMainCurrencyBalance();
        return NativeConverters.encodeDouble(amount);
    }

    /**
     * The setter takes a primitive double, so unlike the boxed getter it cannot set the balance to
     * null.
     */
    @Override
    public void setMainCurrencyBalance(double mainCurrencyBalance) {
        PlayLinkSDK.customer().setMainCurrencyBalance(mainCurrencyBalance);
    }

    @Override
    public Long getLevel() {
        return PlayLinkSDK.customer().getLevel();
    }
    public String getLevelJSON() {
        Long level = getLevel();
        return NativeConverters.encodeLong(level);
    }
    @Override
    public void setLevel(long level) {
        PlayLinkSDK.customer().setLevel(level);
    }

    @Override
    public PSGender getGender() {
        return PlayLinkSDK.customer().getGender();
    }

    /**
     * ordinal depends on the declaration order of PSGender, while parseGender maps by fixed cases,
     * so an int read here only round-trips through setGender(int) if MALE and FEMALE are declared
     * first and second. getGender must not return null, because ordinal is called on it.
     */
    public int getGenderInt() {
        PSGender g = getGender();
        int genderInt = g.ordinal();
        return genderInt;
    }

    @Override
    public void setGender(PSGender gender) {
        PlayLinkSDK.customer().setGender(gender);
    }

    /**
     * Any int other than 0 or 1, such as 2 or -1, becomes UNKNOWN, so bad input never throws here.
     */
    public void setGender(int gender) {
        PSGender g = parseGender(gender);
        setGender(g);
    }

    @Override
    public String getMobilePhoneNumber() {
        return PlayLinkSDK.customer().getMobilePhoneNumber();
    }

    /**
     * The number is passed as three separate parts; the SDK decides how they are joined for
     * getMobilePhoneNumber.
     */
    @Override
    public void setMobilePhoneNumber(String countryCode, String areaCode, String localNumber) {
        PlayLinkSDK.customer().setMobilePhoneNumber(countryCode, areaCode, localNumber);
    }

    @Override
    public String getCity() {
        return PlayLinkSDK.customer().getCity();
    }

    @Override
    public void setCity(String city) {
        PlayLinkSDK.customer().setCity(city);
    }

    @Override
    public String getState() {
        return PlayLinkSDK.customer().getState();
    }

    @Override
    public void setState(String state) {
        PlayLinkSDK.customer().setState(state);
    }

    @Override
    public String getCountry() {
        return PlayLinkSDK.customer().getCountry();
    }

    @Override
    public void setCountry(String country) {
        PlayLinkSDK.customer().setCountry(country);
    }

    @Override
    public String getZipCode() {
        return PlayLinkSDK.customer().getZipCode();
    }

    @Override
    public void setZipCode(String zipCode) {
        PlayLinkSDK.customer().setZipCode(zipCode);
    }

    @Override
    public Date getCreationTime() {
        return PlayLinkSDK.customer().getCreationTime();
    }
    public String getCreationTimeJSON() {
        Date t = getCreationTime();
        return NativeConverters.encodeDate(t);
    }
    @Override
    public void setCreationTime(Date creationTime) {
        PlayLinkSDK.customer().setCreationTime(creationTime);
    }
    /**
     * Same seconds-to-milliseconds conversion as setBirthDate(long): 60 seconds becomes a Date
     * 60,000 ms after the epoch.
     */
    public void setCreationTime(long seconds) {
        setCreationTime(new Date(seconds * 1000));
    }

    @Override
    public Double getLastPurchaseAmount() {
        return PlayLinkSDK.customer().getLastPurchaseAmount();
    }
    /**
     * The getter's boxed value goes straight into encodeDouble; the currency passed with the
     * amount to the setter is read separately through getCurrencyType.
     */
    public String getLastPurchaseAmountJSON() {
        return NativeConverters.encodeDouble(getLastPurchaseAmount());
    }
    @Override
    public void setLastPurchaseAmount(double lastPurchaseAmount, String currencyType) {
        PlayLinkSDK.customer().setLastPurchaseAmount(lastPurchaseAmount, currencyType);
    }

    @Override
    public Date getLastPurchaseDate() {
        return PlayLinkSDK.customer().getLastPurchaseDate();
    }
    public String getLastPurchaseDateJSON() {
        Date d = getLastPurchaseDate();
        return NativeConverters.encodeDate(d);
    }
    @Override
    public void setLastPurchaseDate(Date lastPurchaseDate) {
        PlayLinkSDK.customer().setLastPurchaseDate(lastPurchaseDate);
    }
    /**
     * Takes whole seconds only; sub-second precision cannot be expressed, because the value is
     * multiplied by 1000 before the Date is built.
     */
    public void setLastPurchaseDate(long seconds) {
        setLastPurchaseDate(new Date(seconds * 1000));
    }

    @Override
    public Long getTotalPurchaseCount() {
        return PlayLinkSDK.customer().getTotalPurchaseCount();
    }
    /**
     * Encodes the boxed count with encodeLong; the same pattern serves the level and the three LTV
     * getters.
     */
    public String getTotalPurchaseCountJSON() {
        return NativeConverters.encodeLong(getTotalPurchaseCount());
    }
    @Override
    public void setTotalPurchaseCount(long totalPurchaseCount) {
        PlayLinkSDK.customer().setTotalPurchaseCount(totalPurchaseCount);
    }

    @Override
    public Double getTotalPurchaseAmount() {
        return PlayLinkSDK.customer().getTotalPurchaseAmount();
    }

    public String getTotalPurchaseAmountJSON() {
        Double d = getTotalPurchaseAmount();
        return NativeConverters.encodeDouble(d);
    }

    @Override
    public void setTotalPurchaseAmount(double totalPurchaseAmount, String currencyType) {
        PlayLinkSDK.customer().setTotalPurchaseAmount(totalPurchaseAmount, currencyType);
    }

    @Override
    public String getCurrencyType() {
        return PlayLinkSDK.customer().getCurrencyType();
    }

    @Override
    public String getAppVersion() {
        return PlayLinkSDK.customer().getAppVersion();
    }

    @Override
    public void setAppVersion(String appVersion) {
        PlayLinkSDK.customer().setAppVersion(appVersion);
    }

    @Override
    public String getAppSegmentationLabel() {
        return PlayLinkSDK.customer().getAppSegmentationLabel();
    }

    @Override
    public void setAppSegmentationLabel(String appSegmentationLabel) {
        PlayLinkSDK.customer().setAppSegmentationLabel(appSegmentationLabel);
    }

    @Override
    public Long getLtv12m() {
        return PlayLinkSDK.customer().getLtv12m();
    }
    public String getLtv12mJSON() {
        return NativeConverters.encodeLong(getLtv12m());
    }
    @Override
    public void setLtv12m(long ltv12m) {
        PlayLinkSDK.customer().setLtv12m(ltv12m);
    }

    @Override
    public Long getLtv18m() {
        return PlayLinkSDK.customer().getLtv18m();
    }
    public String getLtv18mJSON() {
        return NativeConverters.encodeLong(getLtv18m());
    }
    @Override
    public void setLtv18m(long ltv18m) {
        PlayLinkSDK.customer().setLtv18m(ltv18m);
    }

    @Override
    public Long getLtvRetarget() {
        return PlayLinkSDK.customer().getLtvRetarget();
    }
    public String getLtvRetargetJSON() {
        return NativeConverters.encodeLong(getLtvRetarget());
    }
    @Override
    public void setLtvRetarget(long ltvRetarget) {
        PlayLinkSDK.customer().setLtvRetarget(ltvRetarget);
    }

    @Override
    public String getPSHostEmail() {
        return PlayLinkSDK.customer().getPSHostEmail();
    }

    @Override
    public void setPSHostEmail(String psHostEmail) {
        PlayLinkSDK.customer().setPSHostEmail(psHostEmail);
    }

    @Override
    public String getPSSupportCode() {
        return PlayLinkSDK.customer().getPSSupportCode();
    }

    @Override
    public void setPSSupportCode(String psSupportCode) {
        PlayLinkSDK.customer().setPSSupportCode(psSupportCode);
    }

    @Override
    public Integer getMyVIPTier() {
        return PlayLinkSDK.customer().getMyVIPTier();
    }
    /**
     * The tier is an Integer, not a Long, so it uses encodeInteger instead of encodeLong.
     */
    public String getMyVIPTierJSON() {
        return NativeConverters.encodeInteger(getMyVIPTier());
    }
    @Override
    public void setMyVIPTier(int myVIPTier) {
        PlayLinkSDK.customer().setMyVIPTier(myVIPTier);
    }

    @Override
    public Double getLPBalance() {
        return PlayLinkSDK.customer().getLPBalance();
    }
    public String getLPBalanceJSON() {
        return NativeConverters.encodeDouble(getLPBalance());
    }
    @Override
    public void setLPBalance(double lpBalance) {
        PlayLinkSDK.customer().setLPBalance(lpBalance);
    }

    @Override
    public String getCustomerGuestId() {
        return PlayLinkSDK.customer().getCustomerGuestId();
    }

    @Override
    public String getPlayerNetworkId() {
        return PlayLinkSDK.customer().getPlayerNetworkId();
    }

    @Override

    public void setCustomAppAttribute(String key, String value) {
        PlayLinkSDK.customer().setCustomAppAttribute(key, value);
    }

    @Override

    public void setCustomAppAttribute(String key, Number value) {
        PlayLinkSDK.customer().setCustomAppAttribute(key, value);
    }

    /**
     * The decoded value is typed as Number, so overload resolution picks the Number setter rather
     * than the Date or seconds overloads, and the attribute is stored as a number.
     */
    public void setCustomAppAttributeJSONDouble(String key, String value) {
        Number n = NativeConverters.decodeDouble(value);
        setCustomAppAttribute(key, n);
    }

    @Override
    public void setCustomAppAttribute(String key, Date value) {
        PlayLinkSDK.customer().setCustomAppAttribute(key, value);
    }

    /**
     * A Java caller passing a plain int or long picks this overload, because widening wins over
     * boxing, so the value is stored as a Date after seconds are turned into milliseconds, not as
     * a number. Pass a boxed Number to store a numeric attribute.
     */
    public void setCustomAppAttribute(String key, long seconds) {
        setCustomAppAttribute(key, new Date(seconds * 1000));
    }

    @Override
    public Object getCustomAppAttribute(String key) {
        // Returns whatever type the attribute was stored as, so callers must check it before
        // casting.
        return PlayLinkSDK.customer().getCustomAppAttribute(key);
    }

    @Override
    public void removeCustomAppAttribute(String key) {
        PlayLinkSDK.customer().removeCustomAppAttribute(key);
    }

    @Override
    public void globalEmailUnsubscribe(boolean unsubscribe) {
        PlayLinkSDK.customer().globalEmailUnsubscribe(unsubscribe);
    }

    @Override
    public boolean isLoggedIn() {
        return PlayLinkSDK.customer().isLoggedIn();
    }

    @Override
    public boolean isAnonymous() {
        return PlayLinkSDK.customer().isAnonymous();
    }

    /**
     * Explicit mapping from the caller's int: 0 is MALE, 1 is FEMALE, and everything else,
     * including negative values, falls to UNKNOWN.
     */
    private PSGender parseGender(int gender) {
        switch (gender) {
            case 0:
                return PSGender.MALE;
            case 1:
                return PSGender.FEMALE;

            default:
                return PSGender.UNKNOWN;
        }
    }
}
