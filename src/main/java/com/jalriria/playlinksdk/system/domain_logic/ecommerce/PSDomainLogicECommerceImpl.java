/*
 * Turns store views and purchases into events on the event bus and keeps a running purchase count
 * on disk. storeView and attempt each publish one event. complete publishes a commerce event, a
 * customer-statistics event and a sale event. It then updates the stored purchase count through
 * computeCountableAttributeForKey and, when the updated count is 1 or 2, publishes a first- or
 * second-time deposit event. The count is kept in the on-disk store as a decimal string, so it
 * persists between calls. UnsupportedObjectException thrown during complete is only logged.
 */
package com.jalriria.playlinksdk.system.domain_logic.ecommerce;

import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogicCompact;
import com.jalriria.playlinksdk.system.enums.PSEventLimitationType;
import com.jalriria.playlinksdk.system.events.PSCommerceEvent;
import com.jalriria.playlinksdk.system.events.PSCustomerEvent;
import com.jalriria.playlinksdk.system.events.PSEvent;
import com.jalriria.playlinksdk.system.events.PSInfoEvent;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSKeyValueStore;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.UnsupportedObjectException;

import java.util.Date;
import java.util.UUID;

public class PSDomainLogicECommerceImpl extends PSDomainLogicCompact
        implements PSDomainLogicECommerce {

    private static final String TAG = PSDomainLogicECommerceImpl.class.getSimpleName();

    /**
     * Attribute keys, event names and count thresholds shared by the events built below.
     */
    public static class Constants {

        public static final String ATTRIBUTE_STORE_VIEW                         = "store_view";

        public static final String ATTRIBUTE_SKU                                = "sku";
        public static final String ATTRIBUTE_BUNDLE_NAME                        = "bundle_name";
        public static final String ATTRIBUTE_PURCHASE_AMOUNT                    = "purchase_amount";
        public static final String ATTRIBUTE_CURRENCY_TYPE                      = "currency_type";
        public static final String ATTRIBUTE_TRANSACTION_ID                     = "transactionID";

        public static final String ATTRIBUTE_LAST_PURCHASE_AMOUNT               = "last_purchase_amount";
        public static final String ATTRIBUTE_LAST_PURCHASE_DATE                 = "last_purchase_date";
        public static final String ATTRIBUTE_TOTAL_PURCHASES_COUNT              = "total_purchases_count";
        public static final String ATTRIBUTE_TOTAL_PURCHASES_AMOUNT             = "total_purchases_amount";

        public static final String EVENT_NAME_STORE_VIEW                        = "store_view";
        public static final String EVENT_NAME_PURCHASE_ATTEMPT                  = "purchase_attempt";
        public static final String EVENT_NAME_PURCHASE_COMPLETE                 = "purchase_complete";
        public static final String EVENT_NAME_SALE                              = "sale";
        public static final String EVENT_NAME_FIRST_TIME_DEPOSIT                = "first_time_deposit";
        public static final String EVENT_NAME_SECOND_TIME_DEPOSIT               = "second_time_deposit";

        /**
         * Starting count when nothing is stored yet; turned into the string "0.0" before parsing.
         */
        public static final double DEFAULT_STORED_ON_DISK_ATTRIBUTE_VALUE       = 0.0;

        /**
         * Compared against the purchase count after it has been updated, so the first completed
         * purchase gives 1.
         */
        public static final int    SPECIAL_FIRST_TOTAL_PURCHASE_COUNT           = 1;
        public static final int    SPECIAL_SECOND_TOTAL_PURCHASE_COUNT          = 2;

    }

    public PSServiceEventBus mEventBus;
    public PSServicePersistence mServicePersistence;

    public PSDomainLogicECommerceImpl(PSServiceEventBus psServiceEventBus,
                                      PSServicePersistence psServicePersistence) {
        mEventBus = psServiceEventBus;
        mServicePersistence = psServicePersistence;
    }

    /**
     * Interface methods
     */
    @Override
    public void storeView(String storeName) {
        PSEvent event;

        Date date = new Date();

        event = new PSInfoEvent(Constants.EVENT_NAME_STORE_VIEW, date);
        event.addAttribute(Constants.ATTRIBUTE_STORE_VIEW, storeName);

        getEventBus().publishEvent(event.getName(), null, event);
    }

    @Override
    public void attempt(String sku, String bundleName, String currencyType, double purchaseAmount) {
        PSEvent event;

        Date date = new Date();

        // Double.toString gives, for example, "9.99" for 9.99 and "10.0" for 10.
        final String purchaseAmountString = Double.toString(purchaseAmount);

        // .. e-Commerce event
        event = new PSCommerceEvent(Constants.EVENT_NAME_PURCHASE_ATTEMPT, date);
        event.addAttribute(Constants.ATTRIBUTE_SKU, sku);
        event.addAttribute(Constants.ATTRIBUTE_BUNDLE_NAME, bundleName);
        event.addAttribute(Constants.ATTRIBUTE_PURCHASE_AMOUNT, purchaseAmountString);
        event.addAttribute(Constants.ATTRIBUTE_CURRENCY_TYPE, currencyType);

        // The only event in this class published with a limitation type; SESSION is handed to the
        // bus, which applies it.
        getEventBus().publishEvent(Constants.EVENT_NAME_PURCHASE_ATTEMPT, null, event,
                PSEventLimitationType.SESSION);

    }

    @Override
    public void complete(String sku, String bundleName, final String currencyCode, double purchaseAmount,
                         Long totalCount, Double totalAmount) {
        // A null transaction ID makes the full overload generate one.
        complete(sku, bundleName, null, currencyCode, purchaseAmount, totalCount, totalAmount);
    }

    @Override
    public void complete(String sku, String bundleName, String transactionID, final String currencyCode,
                         double purchaseAmount, Long totalCount, Double totalAmount) {

        try {
            PSEvent event, estat, esale, esale2;

            if (transactionID == null || transactionID.isEmpty()) {
                // Produces "PL-" plus a random UUID, so every purchase_complete event carries a
                // transaction ID.
                transactionID = String.format("PL-%s",UUID.randomUUID().toString());
            }

            Date date = new Date();

            final String purchaseAmountString = Double.toString(purchaseAmount);
            // Null totals become empty strings so the statistics event always has both attributes.
            final String totalPurchasesCountString = totalCount != null ? totalCount.toString() : "";
            final String totalPurchasesAmountString = totalAmount != null ? totalAmount.toString() : "";
            final String lastPurchaseAmountString = Double.toString(purchaseAmount);
            // Epoch milliseconds of the single Date that all events in this call share, so they
            // carry one timestamp.
            final String lastPurchaseDate = Long.toString(date.getTime());

            // .. e-Commerce event
            event = new PSCommerceEvent(Constants.EVENT_NAME_PURCHASE_COMPLETE, date);

            event.addAttribute(Constants.ATTRIBUTE_SKU, sku);
            event.addAttribute(Constants.ATTRIBUTE_BUNDLE_NAME, bundleName);
            event.addAttribute(Constants.ATTRIBUTE_PURCHASE_AMOUNT, purchaseAmountString);
            event.addAttribute(Constants.ATTRIBUTE_CURRENCY_TYPE, currencyCode);
            event.addAttribute(Constants.ATTRIBUTE_TRANSACTION_ID, transactionID);

            getEventBus().publishEvent(Constants.EVENT_NAME_PURCHASE_COMPLETE, null, event);

            // .. e-Stat event
            estat = new PSCustomerEvent(Constants.EVENT_NAME_PURCHASE_COMPLETE, date);

            estat.addAttribute(Constants.ATTRIBUTE_LAST_PURCHASE_AMOUNT, lastPurchaseAmountString);
            estat.addAttribute(Constants.ATTRIBUTE_LAST_PURCHASE_DATE, lastPurchaseDate);
            estat.addAttribute(Constants.ATTRIBUTE_TOTAL_PURCHASES_COUNT, totalPurchasesCountString);
            estat.addAttribute(Constants.ATTRIBUTE_TOTAL_PURCHASES_AMOUNT, totalPurchasesAmountString);

            estat.addAttribute(Constants.ATTRIBUTE_CURRENCY_TYPE, currencyCode);
            getEventBus().publishEvent(Constants.EVENT_NAME_PURCHASE_COMPLETE, null, estat);

            // .. sales event
            esale = new PSCommerceEvent(Constants.EVENT_NAME_SALE, date);
            getEventBus().publishEvent(esale.getName(), null, esale);

            // The key is the two constants joined, "purchase_completetotal_purchases_count". With
            // nothing stored and totalCount null, "0.0" + 1 gives 1.0, which triggers the
            // first-time deposit; the next such call gives 2. With totalCount 5, "5.0" is stored
            // and no deposit event fires.
            final long totalPurchasesCount = computeCountableAttributeForKey(Constants.EVENT_NAME_PURCHASE_COMPLETE +
                    Constants.ATTRIBUTE_TOTAL_PURCHASES_COUNT,totalCount).longValue();

            // .. special events (first,second time deposit)
            if (totalPurchasesCount == Constants.SPECIAL_FIRST_TOTAL_PURCHASE_COUNT) {
                // .. first time deposit event
                esale2 = new PSInfoEvent(Constants.EVENT_NAME_FIRST_TIME_DEPOSIT, date);
                getEventBus().publishEvent(esale2.getName(), null, esale2);
            }
            // The checks are independent, but one count cannot equal both thresholds, so at most
            // one deposit event is published per call.
            if (totalPurchasesCount == Constants.SPECIAL_SECOND_TOTAL_PURCHASE_COUNT) {
                // .. second time deposit event
                esale2 = new PSInfoEvent(Constants.EVENT_NAME_SECOND_TIME_DEPOSIT, date);
                getEventBus().publishEvent(esale2.getName(), null, esale2);
            }
        } catch (UnsupportedObjectException e) {
            // Events published before the exception was thrown are not withdrawn; the exception is
            // only printed.
            handleUnsupportedObjectException(e);
        }
    }

    private PSServicePersistence getServicePersistence() {
        return mServicePersistence;
    }

    private PSServiceEventBus getEventBus() {
        return mEventBus;
    }

    /**
     * Adds 1 per call unless the caller supplies an explicit value.
     */
    public Number computeCountableAttributeForKey(String key, Number value) {
        Number result = computeAccumulatingAttributeForKey(key, value,1);
        return result;
    }

    // A non-null value overrides the stored one; otherwise the stored value is increased by step.
    public Number computeAccumulatingAttributeForKey(String key, Number value, Number step) {

        PSKeyValueStore onDiskStore = getServicePersistence().getOnDiskKeyValueStore();
        // isObjectNotNull comes from PSDomainLogicCompact and decides between overriding and
        // accumulating.
        boolean overrideValuePerSession = isObjectNotNull(value);
        double resultToBeStored;
        if (overrideValuePerSession) {
            resultToBeStored = value.doubleValue();
            onDiskStore.setObjectForKey(key, Double.toString(resultToBeStored));
            // Returns the caller's Number unchanged, for example Long 5, while the disk holds
            // "5.0".
            return value;
        } else {
            // Falls back to the default only when the key is absent, so a stored "0.0" and a
            // missing key behave the same.
            String storedOnDiskValue = Constants.DEFAULT_STORED_ON_DISK_ATTRIBUTE_VALUE+"";
            if (onDiskStore.containsValueForKey(key)) {
                storedOnDiskValue = (String) onDiskStore.objectForKey(key);
            }
            // For example, a stored "1.0" with step 1 gives 2.0, which is written back as "2.0".
            double dValue = Double.parseDouble(storedOnDiskValue);
            resultToBeStored = dValue + step.doubleValue();
            onDiskStore.setObjectForKey(key, Double.toString(resultToBeStored));
        }
        // The double is boxed to Double, so callers convert it, for example with longValue().
        return resultToBeStored;
    }

    public void handleUnsupportedObjectException(UnsupportedObjectException exception) {
        // Only prints the stack trace; nothing is rethrown or retried.
        exception.printStackTrace();
    }

    @Override
    public String logTAG() {
        // Returns TAG, the simple class name.
        return TAG;
    }
}
