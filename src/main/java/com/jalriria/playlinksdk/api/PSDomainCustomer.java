package com.jalriria.playlinksdk.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalriria.playlinksdk.enums.PSGender;

import java.util.Date;

/**
 * Customer profile and game stats. getCustomerGuestId comes from CustomerGuestIdInformation and is
 * declared again here.
 */
public interface PSDomainCustomer extends CustomerGuestIdInformation {

    // Domain logic
    boolean isLoggedIn();
    boolean isAnonymous();

    // Identification tags
    @Override
    String getCustomerGuestId();
    String getPlayerNetworkId();

    String getPSHostEmail();
    void setPSHostEmail(@NonNull String psHostEmail);

    String getPSSupportCode();
    void setPSSupportCode(@NonNull String psSupportCode);

    // Information
    String getFirstName();
    void setFirstName(@NonNull String firstName);
    String getLastName();
    void setLastName(@NonNull String lastName);
    String getMobilePhoneNumber();
    /**
     * Country and area codes may be null. Only the phone number itself is required.
     */
    void setMobilePhoneNumber(@Nullable String countryCode,
                              @Nullable String areaCode,
                              @NonNull String phoneNumber);
    String getState();
    void setState(@NonNull String state);
    String getCountry();
    void setCountry(@NonNull String country);
    String getCity();
    void setCity(@NonNull String city);
    String getZipCode();
    void setZipCode(@NonNull String zipCode);

    PSGender getGender();
    void setGender(@NonNull PSGender gender);
    Date getBirthDate();
    void setBirthDate(@NonNull Date birthDate);
    Date getCreationTime();
    void setCreationTime(@NonNull Date creationTime);
    Date getLastPurchaseDate();
    void setLastPurchaseDate(@NonNull Date lastPurchaseDate);

    // Game Stats
    String getCurrencyType();
    /**
     * Getters return boxed types, so an unset value can come back as null. Setters take
     * primitives, so null cannot be stored through them.
     */
    Long getLevel();
    void setLevel(long level);
    Double getLPBalance();
    void setLPBalance(double lpBalance);
    Double getMainCurrencyBalance();
    void setMainCurrencyBalance(double mainCurrencyBalance);
    Long getTotalPurchaseCount();
    void setTotalPurchaseCount(long totalPurchaseCount);
    Double getTotalPurchaseAmount();
    /**
     * There is no separate setter for getCurrencyType. A currency type is supplied only together
     * with the purchase amounts.
     */
    void setTotalPurchaseAmount(double totalPurchaseAmount, @NonNull String currencyType);
    Double getLastPurchaseAmount();
    void setLastPurchaseAmount(double lastPurchaseAmount, @NonNull String currencyType);
    Long getLtv12m();
    void setLtv12m(long ltv12m);
    Long getLtv18m();
    void setLtv18m(long ltv18m);
    Long getLtvRetarget();
    void setLtvRetarget(long ltvRetarget);
    Integer getMyVIPTier();
    void setMyVIPTier(int myVIPTier);

    // Other
    String getAppVersion();
    void setAppVersion(@NonNull String appVersion);
    String getAppSegmentationLabel();
    void setAppSegmentationLabel(@NonNull String appSegmentationLabel);

    // Custom Attributes
    Object getCustomAppAttribute(@NonNull String attributeKey);

    /**
     * Set a custom app attribute
     * @param attributeKey key of the attribute
     * @param attributeValue string value of the attribute
     */
    void setCustomAppAttribute(@NonNull String attributeKey, @NonNull String attributeValue);

    /**
     * Set a custom app attribute
     * @param attributeKey key of the attribute
     * @param attributeValue number value of the attribute
     */
    void setCustomAppAttribute(@NonNull String attributeKey, @NonNull Number attributeValue);

    /**
     * Set a custom app attribute
     * @param attributeKey key of the attribute
     * @param attributeValue date value of the attribute
     */
    void setCustomAppAttribute(@NonNull String attributeKey, @NonNull Date attributeValue);
    void removeCustomAppAttribute(@NonNull String attributeKey);

    // Communication preferences
    void globalEmailUnsubscribe(boolean globalEmailUnsubscribe);

}
