/*
 * Every getter and setter funnels through getCurrentUser, setAttribute and getAttribute, so the
 * CDP user is looked up fresh on each call and a change of user takes effect at once. Setters
 * store typed objects (String, Date, Long, Double, Integer), while values from events arrive as
 * strings, so the typed getters accept both forms. The constructor registers the event-bus
 * handler, so customer events start arriving as soon as the object exists. The guest id is kept
 * apart from any user, in the secured key-value store.
 */
package com.jalriria.playlinksdk.system.domain_logic.customer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalriria.playlinksdk.enums.PSGender;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogicCompact;
import com.jalriria.playlinksdk.system.events.PSActionEvent;
import com.jalriria.playlinksdk.system.events.PSCustomerEvent;
import com.jalriria.playlinksdk.system.modules.contentdeliveryplatform.PSModuleContentDeliveryPlatform;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSKeyValueStore;
import com.jalriria.playlinksdk.system.user.PSCDPUser;
import com.jalriria.playlinksdk.system.utilities.DateUtilities;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * The customer profile, kept as user attributes of the CDP's current user. Customer events from
 * the other domains land here and are applied to that user. With no current user, setters do
 * nothing and getters give null.
 */
public class PSDomainLogicCustomerImpl extends PSDomainLogicCompact implements PSDomainLogicCustomer {

    /**
     * The simple class name, returned by logTAG.
     */
    private static final String TAG = PSDomainLogicCustomerImpl.class.getSimpleName();

    /**
     * The keys under which values are written to the CDP user; changing a key leaves values
     * already stored under the old key unreachable.
     */
    public static class Constants {
        /**
         * A key in the secured store, not a user attribute, so the guest id does not depend on
         * which user is current.
         */
        public static final String GUEST_ID_KEY = "pssdk_customer_guest_id";
        /**
         * Prepended to every custom key, so key "score" is stored as "app_score". The
         * email-unsubscribe attribute below already starts with this prefix, so it shares the
         * custom-attribute namespace.
         */
        public static final String CUSTOM_ATTRIBUTE_PREFIX = "app_";

        /**
         * The event name and attribute key used when globalEmailUnsubscribe publishes its action
         * event.
         */
        public static final String EVENT_EMAIL_UNSUBSCRIBE = "marketing_email_unsubscribe";
        public static final String ATTRIBUTE_EMAIL_UNSUBSCRIBE = "app_marketing_email_unsubscribe";

        public static final String ATTRIBUTE_PS_HOST_EMAIL = "ps_host_email";
        public static final String ATTRIBUTE_PS_SUPPORT_CODE = "ps_support_code";
        public static final String ATTRIBUTE_FIRST_NAME = "first_name";
        public static final String ATTRIBUTE_LAST_NAME = "last_name";
        public static final String ATTRIBUTE_MOBILE_PHONE_NUMBER = "mobile_phone_number";
        public static final String ATTRIBUTE_STATE = "state";
        public static final String ATTRIBUTE_COUNTRY = "country";
        public static final String ATTRIBUTE_CITY = "city";
        public static final String ATTRIBUTE_ZIP_CODE = "zip_code";
        public static final String ATTRIBUTE_GENDER = "gender";
        public static final String ATTRIBUTE_BIRTH_DATE = "birth_date";
        public static final String ATTRIBUTE_CREATION_TIME = "creation_time";
        public static final String ATTRIBUTE_LAST_PURCHASE_DATE = "last_purchase_date";
        public static final String ATTRIBUTE_CURRENCY_TYPE = "currency_type";
        public static final String ATTRIBUTE_LEVEL = "level";
        public static final String ATTRIBUTE_LP_BALANCE = "lp_balance";
        public static final String ATTRIBUTE_MAIN_CURRENCY_BALANCE = "main_currency_balance";
        public static final String ATTRIBUTE_TOTAL_PURCHASES_COUNT = "total_purchases_count";
        public static final String ATTRIBUTE_TOTAL_PURCHASES_AMOUNT = "total_purchases_amount";
        public static final String ATTRIBUTE_LAST_PURCHASE_AMOUNT = "last_purchase_amount";
        public static final String ATTRIBUTE_LTV_12M = "ltv_12m";
        public static final String ATTRIBUTE_LTV_18M = "ltv_18m";
        public static final String ATTRIBUTE_LTV_RETARGET = "ltv_retarget";
        public static final String ATTRIBUTE_MY_VIP_TIER = "my_vip_tier";
        public static final String ATTRIBUTE_APP_VERSION = "application_version";
        public static final String ATTRIBUTE_APP_SEGMENTATION_LABEL = "application_segmentation_label";
    }

    public final PSServiceEventBus mEventBus;
    /**
     * The source of the current user, which is asked on every access rather than cached here.
     */
    public final PSModuleContentDeliveryPlatform mContentDeliveryPlatform;
    public final PSServicePersistence mServicePersistence;

    public PSDomainLogicCustomerImpl(PSServiceEventBus eventBus,
                                     PSModuleContentDeliveryPlatform contentDeliveryPlatform,
                                     PSServicePersistence servicePersistence) {
        mEventBus = eventBus;
        mContentDeliveryPlatform = contentDeliveryPlatform;
        mServicePersistence = servicePersistence;
        // Registers for PSCustomerEvent only; the cast is needed because the handler's parameter
        // is not typed as PSCustomerEvent.
        mEventBus.register(PSCustomerEvent.class, event -> handleCustomerEvent((PSCustomerEvent) event));
    }

    // region - Events

    /**
     * Applies the event's attributes, and its tag as a user tag, to the current user. A null value
     * is skipped, as the setters skip it.
     */
    public void handleCustomerEvent(PSCustomerEvent event) {
        PSCDPUser user = getCurrentUser();
        // With no user the whole event is dropped, tag included, and nothing is kept for a later
        // user.
        if (user == null) {
            return;
        }
        // Each value goes through setAttribute, which fetches the user again; the values are
        // strings, and the typed getters parse them later, so an event level "12" is read back by
        // getLevel as 12.
        for (Map.Entry<String, String> attribute : event.getAttributes().entrySet()) {
            setAttribute(attribute.getKey(), attribute.getValue());
        }
        // Only a non-null tag is applied, so an event without a tag changes attributes only.
        if (event.getTag() != null) {
            user.setUserTag(event.getTag());
        }
    }

    // endregion

    // region - Attributes

    private PSCDPUser getCurrentUser() {
        return mContentDeliveryPlatform.getCurrentUser();
    }

    /**
     * Null values are ignored rather than stored, so no setter here can clear an attribute;
     * removeCustomAppAttribute is the only removal path.
     */
    private void setAttribute(String key, Object value) {
        PSCDPUser user = getCurrentUser();
        if (user != null && value != null) {
            user.setUserAttribute(key, value);
        }
    }

    /**
     * Returns the stored object with the type it was written with, or null when there is no user
     * or no value.
     */
    private Object getAttribute(String key) {
        PSCDPUser user = getCurrentUser();
        return user != null ? user.getUserAttribute(key) : null;
    }

    /**
     * Calls toString on whatever is stored, so a number or Date comes back in its default text
     * form; a Long 12, for example, gives "12".
     */
    private String getString(String key) {
        Object value = getAttribute(key);
        return value != null ? value.toString() : null;
    }

    /**
     * Numbers may have arrived as text from an event; empty text counts as no value.
     */
    private Double getDouble(String key) {
        Object value = getAttribute(key);
        // Any Number is accepted, so a stored Long 12 or an Integer tier 3 comes back as 12.0 or
        // 3.0.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            // Text that is not a number, such as "abc", throws NumberFormatException to the
            // caller, while "12.5" gives 12.5.
            return Double.parseDouble((String) value);
        }
        return null;
    }

    private Long getLong(String key) {
        Double value = getDouble(key);
        // Truncates toward zero, so 12.9 becomes 12 and -1.5 becomes -1; because the value passes
        // through a double, longs beyond 2^53 may not come back exactly.
        return value != null ? value.longValue() : null;
    }

    /**
     * A date is kept as a Date; events send milliseconds as text, or ISO 8601 text.
     */
    private Date getDate(String key) {
        Object value = getAttribute(key);
        // Values written through the date setters are Date objects and take this branch.
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            String text = (String) value;
            // Text of digits with an optional minus sign is read as epoch milliseconds, so
            // "86400000" is one day after the epoch, and any other text goes to the ISO 8601
            // parser. Digits too large for a long throw NumberFormatException.
            return text.matches("-?\\d+") ? new Date(Long.parseLong(text)) : DateUtilities.getDateFromISO8601String(text);
        }
        return null;
    }

    // endregion

    // region - Domain logic

    @Override
    public boolean isLoggedIn() {
        PSCDPUser user = getCurrentUser();
        // False with no user, never null; isAnonymous follows the same rule, so both can be false
        // at once.
        return user != null && user.isLoggedIn();
    }

    @Override
    public boolean isAnonymous() {
        PSCDPUser user = getCurrentUser();
        return user != null && user.isAnonymous();
    }

    /**
     * Made once per installation and kept in the secured store.
     */
    @Override
    public synchronized String getCustomerGuestId() {
        // The method is synchronized, so two first calls on this object cannot each create and
        // store a different id; the store is read and written under that one lock.
        PSKeyValueStore securedStore = mServicePersistence.getSecuredKeyValueStore();
        String guestId = (String) securedStore.objectForKey(Constants.GUEST_ID_KEY);
        // A random UUID is made and written back only when nothing is stored, and later calls
        // return the stored value unchanged. The cast above assumes the key holds a String.
        if (guestId == null) {
            guestId = UUID.randomUUID().toString();
            securedStore.setObjectForKey(Constants.GUEST_ID_KEY, guestId);
        }
        return guestId;
    }

    @Override
    public String getPlayerNetworkId() {
        PSCDPUser user = getCurrentUser();
        // The numeric CDP user id as text, so user id 42 gives "42"; null when there is no user.
        return user != null ? Long.toString(user.getUserId()) : null;
    }

    @Override
    public String getPSHostEmail() {
        return getString(Constants.ATTRIBUTE_PS_HOST_EMAIL);
    }

    @Override
    public void setPSHostEmail(@NonNull String psHostEmail) {
        setAttribute(Constants.ATTRIBUTE_PS_HOST_EMAIL, psHostEmail);
    }

    @Override
    public String getPSSupportCode() {
        return getString(Constants.ATTRIBUTE_PS_SUPPORT_CODE);
    }

    @Override
    public void setPSSupportCode(@NonNull String psSupportCode) {
        setAttribute(Constants.ATTRIBUTE_PS_SUPPORT_CODE, psSupportCode);
    }

    // endregion

    // region - Information

    @Override
    public String getFirstName() {
        return getString(Constants.ATTRIBUTE_FIRST_NAME);
    }

    @Override
    public void setFirstName(@NonNull String firstName) {
        setAttribute(Constants.ATTRIBUTE_FIRST_NAME, firstName);
    }

    @Override
    public String getLastName() {
        return getString(Constants.ATTRIBUTE_LAST_NAME);
    }

    @Override
    public void setLastName(@NonNull String lastName) {
        setAttribute(Constants.ATTRIBUTE_LAST_NAME, lastName);
    }

    /**
     * Returns the single combined string written by the setter; the parts are not kept separately.
     */
    @Override
    public String getMobilePhoneNumber() {
        return getString(Constants.ATTRIBUTE_MOBILE_PHONE_NUMBER);
    }

    /**
     * Kept as one number: "+country area local", leaving out the parts that are null.
     */
    @Override
    public void setMobilePhoneNumber(@Nullable String countryCode, @Nullable String areaCode, @NonNull String phoneNumber) {
        // With country "1", area "555" and number "0100" this builds "+1 555 0100", and with only
        // the number it is "0100". Empty strings are not skipped, so an empty area code leaves a
        // double space.
        StringBuilder number = new StringBuilder();
        if (countryCode != null) {
            number.append('+').append(countryCode).append(' ');
        }
        if (areaCode != null) {
            number.append(areaCode).append(' ');
        }
        number.append(phoneNumber);
        setAttribute(Constants.ATTRIBUTE_MOBILE_PHONE_NUMBER, number.toString());
    }

    @Override
    public String getState() {
        return getString(Constants.ATTRIBUTE_STATE);
    }

    @Override
    public void setState(@NonNull String state) {
        setAttribute(Constants.ATTRIBUTE_STATE, state);
    }

    @Override
    public String getCountry() {
        return getString(Constants.ATTRIBUTE_COUNTRY);
    }

    @Override
    public void setCountry(@NonNull String country) {
        setAttribute(Constants.ATTRIBUTE_COUNTRY, country);
    }

    @Override
    public String getCity() {
        return getString(Constants.ATTRIBUTE_CITY);
    }

    @Override
    public void setCity(@NonNull String city) {
        setAttribute(Constants.ATTRIBUTE_CITY, city);
    }

    @Override
    public String getZipCode() {
        return getString(Constants.ATTRIBUTE_ZIP_CODE);
    }

    @Override
    public void setZipCode(@NonNull String zipCode) {
        setAttribute(Constants.ATTRIBUTE_ZIP_CODE, zipCode);
    }

    @Override
    public PSGender getGender() {
        String gender = getString(Constants.ATTRIBUTE_GENDER);
        // The stored text must be an exact constant name such as "FEMALE"; other text, such as
        // "female" from an event, makes valueOf throw IllegalArgumentException.
        return gender != null ? PSGender.valueOf(gender) : null;
    }

    @Override
    public void setGender(@NonNull PSGender gender) {
        // Stores the constant's name, not its ordinal, so FEMALE is stored as "FEMALE".
        setAttribute(Constants.ATTRIBUTE_GENDER, gender.name());
    }

    @Override
    public Date getBirthDate() {
        return getDate(Constants.ATTRIBUTE_BIRTH_DATE);
    }

    @Override
    public void setBirthDate(@NonNull Date birthDate) {
        // Stored as a Date object, which getDate returns directly.
        setAttribute(Constants.ATTRIBUTE_BIRTH_DATE, birthDate);
    }

    @Override
    public Date getCreationTime() {
        return getDate(Constants.ATTRIBUTE_CREATION_TIME);
    }

    @Override
    public void setCreationTime(@NonNull Date creationTime) {
        setAttribute(Constants.ATTRIBUTE_CREATION_TIME, creationTime);
    }

    @Override
    public Date getLastPurchaseDate() {
        return getDate(Constants.ATTRIBUTE_LAST_PURCHASE_DATE);
    }

    @Override
    public void setLastPurchaseDate(@NonNull Date lastPurchaseDate) {
        setAttribute(Constants.ATTRIBUTE_LAST_PURCHASE_DATE, lastPurchaseDate);
    }

    // endregion

    // region - Game stats

    @Override
    public String getCurrencyType() {
        // Written only by the two purchase-amount setters or by an event carrying this key.
        return getString(Constants.ATTRIBUTE_CURRENCY_TYPE);
    }

    @Override
    public Long getLevel() {
        // Read through getDouble, so event text "7.8" yields 7.
        return getLong(Constants.ATTRIBUTE_LEVEL);
    }

    @Override
    public void setLevel(long level) {
        // Autoboxed and stored as a Long, then read back through getDouble.
        setAttribute(Constants.ATTRIBUTE_LEVEL, level);
    }

    @Override
    public Double getLPBalance() {
        return getDouble(Constants.ATTRIBUTE_LP_BALANCE);
    }

    @Override
    public void setLPBalance(double lpBalance) {
        setAttribute(Constants.ATTRIBUTE_LP_BALANCE, lpBalance);
    }

    @Override
    public Double getMainCurrencyBalance() {
        return getDouble(Constants.ATTRIBUTE_MAIN_CURRENCY_BALANCE);
    }

    @Override
    public void setMainCurrencyBalance(double mainCurrencyBalance) {
        setAttribute(Constants.ATTRIBUTE_MAIN_CURRENCY_BALANCE, mainCurrencyBalance);
    }

    @Override
    public Long getTotalPurchaseCount() {
        return getLong(Constants.ATTRIBUTE_TOTAL_PURCHASES_COUNT);
    }

    @Override
    public void setTotalPurchaseCount(long totalPurchaseCount) {
        setAttribute(Constants.ATTRIBUTE_TOTAL_PURCHASES_COUNT, totalPurchaseCount);
    }

    @Override
    public Double getTotalPurchaseAmount() {
        return getDouble(Constants.ATTRIBUTE_TOTAL_PURCHASES_AMOUNT);
    }

    @Override
    public void setTotalPurchaseAmount(double totalPurchaseAmount, @NonNull String currencyType) {
        // This also overwrites the shared currency type, so the most recent amount setter decides
        // it for both amounts: a total in USD followed by a last amount in EUR leaves
        // currency_type EUR.
        setAttribute(Constants.ATTRIBUTE_TOTAL_PURCHASES_AMOUNT, totalPurchaseAmount);
        setAttribute(Constants.ATTRIBUTE_CURRENCY_TYPE, currencyType);
    }

    @Override
    public Double getLastPurchaseAmount() {
        return getDouble(Constants.ATTRIBUTE_LAST_PURCHASE_AMOUNT);
    }

    @Override
    public void setLastPurchaseAmount(double lastPurchaseAmount, @NonNull String currencyType) {
        // Writes the same shared currency_type as setTotalPurchaseAmount.
        setAttribute(Constants.ATTRIBUTE_LAST_PURCHASE_AMOUNT, lastPurchaseAmount);
        setAttribute(Constants.ATTRIBUTE_CURRENCY_TYPE, currencyType);
    }

    @Override
    public Long getLtv12m() {
        return getLong(Constants.ATTRIBUTE_LTV_12M);
    }

    @Override
    public void setLtv12m(long ltv12m) {
        setAttribute(Constants.ATTRIBUTE_LTV_12M, ltv12m);
    }

    @Override
    public Long getLtv18m() {
        return getLong(Constants.ATTRIBUTE_LTV_18M);
    }

    @Override
    public void setLtv18m(long ltv18m) {
        setAttribute(Constants.ATTRIBUTE_LTV_18M, ltv18m);
    }

    @Override
    public Long getLtvRetarget() {
        return getLong(Constants.ATTRIBUTE_LTV_RETARGET);
    }

    @Override
    public void setLtvRetarget(long ltvRetarget) {
        setAttribute(Constants.ATTRIBUTE_LTV_RETARGET, ltvRetarget);
    }

    @Override
    public Integer getMyVIPTier() {
        // Read as a Long and narrowed with intValue, so a value outside int range wraps;
        // setMyVIPTier stores an Integer.
        Long tier = getLong(Constants.ATTRIBUTE_MY_VIP_TIER);
        return tier != null ? tier.intValue() : null;
    }

    @Override
    public void setMyVIPTier(int myVIPTier) {
        setAttribute(Constants.ATTRIBUTE_MY_VIP_TIER, myVIPTier);
    }

    // endregion

    // region - Other

    @Override
    public String getAppVersion() {
        return getString(Constants.ATTRIBUTE_APP_VERSION);
    }

    @Override
    public void setAppVersion(@NonNull String appVersion) {
        setAttribute(Constants.ATTRIBUTE_APP_VERSION, appVersion);
    }

    @Override
    public String getAppSegmentationLabel() {
        return getString(Constants.ATTRIBUTE_APP_SEGMENTATION_LABEL);
    }

    @Override
    public void setAppSegmentationLabel(@NonNull String appSegmentationLabel) {
        setAttribute(Constants.ATTRIBUTE_APP_SEGMENTATION_LABEL, appSegmentationLabel);
    }

    // endregion

    // region - Custom attributes

    @Override
    public Object getCustomAppAttribute(@NonNull String attributeKey) {
        // Returns the raw stored object, a String, Number or Date as written, or a String from an
        // event, with no conversion.
        return getAttribute(Constants.CUSTOM_ATTRIBUTE_PREFIX + attributeKey);
    }

    @Override
    public void setCustomAppAttribute(@NonNull String attributeKey, @NonNull String attributeValue) {
        // The three overloads differ only in value type, and each stores its value unchanged under
        // the prefixed key.
        setAttribute(Constants.CUSTOM_ATTRIBUTE_PREFIX + attributeKey, attributeValue);
    }

    @Override
    public void setCustomAppAttribute(@NonNull String attributeKey, @NonNull Number attributeValue) {
        setAttribute(Constants.CUSTOM_ATTRIBUTE_PREFIX + attributeKey, attributeValue);
    }

    @Override
    public void setCustomAppAttribute(@NonNull String attributeKey, @NonNull Date attributeValue) {
        setAttribute(Constants.CUSTOM_ATTRIBUTE_PREFIX + attributeKey, attributeValue);
    }

    @Override
    public void removeCustomAppAttribute(@NonNull String attributeKey) {
        PSCDPUser user = getCurrentUser();
        if (user != null) {
            // Removes only prefixed keys, because the prefix is always added to the given key.
            user.removeUserAttribute(Constants.CUSTOM_ATTRIBUTE_PREFIX + attributeKey);
        }
    }

    // endregion

    // region - Communication preferences

    /**
     * The CDP hands the choice on to the attribution service.
     */
    @Override
    public void globalEmailUnsubscribe(boolean globalEmailUnsubscribe) {
        // Sent as an action event stamped with the current time rather than written to the user,
        // and this path does not check for a current user.
        PSActionEvent event = new PSActionEvent(Constants.EVENT_EMAIL_UNSUBSCRIBE, new Date());
        event.addAttribute(Constants.ATTRIBUTE_EMAIL_UNSUBSCRIBE, Boolean.toString(globalEmailUnsubscribe));
        mEventBus.publishEvent(event.getName(), null, event);
    }

    // endregion

    @Override
    public String logTAG() {
        return TAG;
    }
}
