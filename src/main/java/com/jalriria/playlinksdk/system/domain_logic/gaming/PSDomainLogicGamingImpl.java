/*
 * Turns gaming calls (bonus and reward collection, level ups, running out of balance, plays, wins,
 * milestones, startup and free-form logs) into info, customer and navigation events, and publishes
 * them on the injected event bus. Some calls pass a limitation type that the bus applies. Each
 * method creates one Date and stamps every event it builds with it, so paired events share a
 * timestamp. The two bonus methods also keep a running count per event name in the on-disk
 * key-value store through computeCountAttributeForKey. When that count is exactly 1 they publish
 * an extra "first" event.
 */
package com.jalriria.playlinksdk.system.domain_logic.gaming;

import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogicCompact;
import com.jalriria.playlinksdk.system.enums.PSEventLimitationType;
import com.jalriria.playlinksdk.system.events.PSCustomerEvent;
import com.jalriria.playlinksdk.system.events.PSEvent;
import com.jalriria.playlinksdk.system.events.PSInfoEvent;
import com.jalriria.playlinksdk.system.events.PSNavigationEvent;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.PSKeyValueStore;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.UnsupportedObjectException;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PSDomainLogicGamingImpl extends PSDomainLogicCompact implements PSDomainLogicGaming {
    private static final String TAG = "PSDomainLogicGamingImpl";

    /**
     * Read only through getEventBus, so a null bus makes every publishing method throw
     * NullPointerException at its first publish.
     */
    public PSServiceEventBus mEventBus;
    /**
     * Used only by computeCountAttributeForKey, through getServicePersistence, to reach the
     * on-disk key-value store.
     */
    public PSServicePersistence mServicePersistence;

    /**
     * The event names double as the bus keys and as the persisted counter keys. The attribute
     * names are the keys added to the published events.
     */
    public static class Constants {
        /**
         * Starting value for a counter with nothing stored yet; the first increment turns it into
         * 1.0, which triggers the "first" bonus events.
         */
        public static final double DEFAULT_STORED_ON_DISK_ATTRIBUTE_VALUE = 0.0D;

        public static final String EVENT_NAME_COLLECT_DAILY_BONUS = "collect_daily_bonus";
        public static final String EVENT_NAME_COLLECT_TIME_REWARD = "collect_time_reward";
        public static final String EVENT_NAME_FINISH_GUIDE = "finish_guide";
        public static final String EVENT_NAME_FIRST_COLLECT_DAILY_BONUS = "first_collect_daily_bonus";
        public static final String EVENT_NAME_FIRST_COLLECT_TIME_REWARD = "first_collect_time_reward";
        public static final String EVENT_NAME_LEVEL_UP = "level_up";
        public static final String EVENT_NAME_NO_BALANCE = "no_balance";
        public static final String EVENT_NAME_FIRST_NO_BALANCE = "first_no_balance";
        public static final String EVENT_NAME_PLAYED_GAME = "played_game";
        public static final String EVENT_NAME_PLAYING_USER = "playing_user";
        public static final String EVENT_NAME_STARTUP = "startup";
        public static final String EVENT_NAME_WON_GAME = "won_game";

        public static final String ATTRIBUTE_AMOUNT = "amount";
        public static final String ATTRIBUTE_COUNT = "count";
        public static final String ATTRIBUTE_LAST_DAILY_BONUS_AMOUNT =
                "last_daily_bonus_amount";
        public static final String ATTRIBUTE_TOTAL_DAILY_BONUS_COUNT =
                "total_daily_bonus_count";
        public static final String ATTRIBUTE_LAST_TIME_BONUS_AMOUNT =
                "last_time_bonus_amount";
        public static final String ATTRIBUTE_TOTAL_TIME_BONUS_COUNT =
                "total_time_bonus_count";
        public static final String ATTRIBUTE_LEVEL = "level";
        public static final String ATTRIBUTE_NO_BALANCE_COUNT = "no_balance_count";
        public static final String ATTRIBUTE_GAME_NAME = "game_name";
        public static final String ATTRIBUTE_ACTION_NAME = "action_name";
        public static final String ATTRIBUTE_WIN_AMOUNT = "win_amount";

        /**
         * levelUp looks up a long level that is autoboxed to Long. The keys are written as 2L etc.
         * so they are Long too; Integer keys would never match. Levels not listed publish no extra
         * event.
         */
        public static final Map<Long, String> SPECIAL_LEVELS = new HashMap<>();

        static {
            SPECIAL_LEVELS.put(2L, "level2");
            SPECIAL_LEVELS.put(5L, "level5");
            SPECIAL_LEVELS.put(8L, "level8");
            SPECIAL_LEVELS.put(11L, "level11");
            SPECIAL_LEVELS.put(18L, "level18");
            SPECIAL_LEVELS.put(26L, "level26");
            SPECIAL_LEVELS.put(33L, "level33");
            SPECIAL_LEVELS.put(41L, "level41");
            SPECIAL_LEVELS.put(61L, "level61");
            SPECIAL_LEVELS.put(90L, "level90");
            SPECIAL_LEVELS.put(123L, "level123");
            SPECIAL_LEVELS.put(140L, "level140");
            SPECIAL_LEVELS.put(180L, "level180");
            SPECIAL_LEVELS.put(200L, "level200");
            SPECIAL_LEVELS.put(250L, "level250");
        }
    }

    public PSDomainLogicGamingImpl(
            PSServiceEventBus eventBus,
            PSServicePersistence servicePersistence) {
        mEventBus = eventBus;
        mServicePersistence = servicePersistence;
    }

    @Override
    public void collectDailyBonus(double amount, Double count) {
        try {
            Date now = new Date();
            String amountAsStr = Double.toString(amount);
            String totalCountForEventAsStr = (count != null) ? count.toString() : "0";
            String totalCountForCustomerAsStr = (count != null) ? count.toString() : "";

            PSEvent informationalEvent = new PSInfoEvent(Constants.EVENT_NAME_COLLECT_DAILY_BONUS, now);
            informationalEvent.addAttribute(Constants.ATTRIBUTE_AMOUNT, amountAsStr);
            informationalEvent.addAttribute(Constants.ATTRIBUTE_COUNT, totalCountForEventAsStr);

            PSEvent customerEvent = new PSCustomerEvent(Constants.EVENT_NAME_COLLECT_DAILY_BONUS, now);
            customerEvent.addAttribute(Constants.ATTRIBUTE_LAST_DAILY_BONUS_AMOUNT, amountAsStr);
            customerEvent.addAttribute(Constants.ATTRIBUTE_TOTAL_DAILY_BONUS_COUNT, totalCountForCustomerAsStr);

            getEventBus().publishEvent(Constants.EVENT_NAME_COLLECT_DAILY_BONUS, null, informationalEvent);
            getEventBus().publishEvent(Constants.EVENT_NAME_COLLECT_DAILY_BONUS, null, customerEvent);

            // Runs after the two main events are published. If an UnsupportedObjectException is
            // thrown anywhere in the try block, it is only printed, and whatever was not yet
            // published is skipped.
            double currentCount = computeCountAttributeForKey(Constants.EVENT_NAME_COLLECT_DAILY_BONUS, count);
            // Counters grow in steps of 1 from 0.0, so exact double equality works here. An
            // explicit count of 1.0 from the caller also fires this, whatever was stored before.
            if (currentCount == 1.0) { // check if this is the very first iteration
                PSEvent firstInfoEvent = new PSInfoEvent(Constants.EVENT_NAME_FIRST_COLLECT_DAILY_BONUS, now);
                firstInfoEvent.addAttribute(Constants.ATTRIBUTE_AMOUNT, amountAsStr);
                firstInfoEvent.addAttribute(Constants.ATTRIBUTE_COUNT, totalCountForEventAsStr);

                getEventBus().publishEvent(firstInfoEvent.getName(), null, firstInfoEvent);
            }
        } catch (UnsupportedObjectException e) {
            handleUnsupportedObjectException(e);
        }
    }

    @Override
    public void collectTimeReward(double amount, Double count) {
        try {
            Date now = new Date();
            String amountAsStr = Double.toString(amount);
            String totalCountForEventAsStr = (count != null) ? count.toString() : "0";
            String totalCountForCustomerAsStr = (count != null) ? count.toString() : "";

            PSEvent informationalEvent = new PSInfoEvent(Constants.EVENT_NAME_COLLECT_TIME_REWARD, now);
            informationalEvent.addAttribute(Constants.ATTRIBUTE_AMOUNT, amountAsStr);
            informationalEvent.addAttribute(Constants.ATTRIBUTE_COUNT, totalCountForEventAsStr);

            PSEvent customerEvent = new PSCustomerEvent(Constants.EVENT_NAME_COLLECT_TIME_REWARD, now);
            customerEvent.addAttribute(Constants.ATTRIBUTE_LAST_TIME_BONUS_AMOUNT, amountAsStr);
            customerEvent.addAttribute(Constants.ATTRIBUTE_TOTAL_TIME_BONUS_COUNT, totalCountForCustomerAsStr);

            getEventBus().publishEvent(
                    Constants.EVENT_NAME_COLLECT_TIME_REWARD,
                    null,
                    informationalEvent,
                    PSEventLimitationType.SESSION);
            getEventBus().publishEvent(
                    Constants.EVENT_NAME_COLLECT_TIME_REWARD,
                    null,
                    customerEvent,
                    PSEventLimitationType.NONE);

            double currentCount = computeCountAttributeForKey(Constants.EVENT_NAME_COLLECT_TIME_REWARD, count);
            if (currentCount == 1.0) { // check if this is the very first iteration
                PSEvent firstInfoEvent = new PSInfoEvent(Constants.EVENT_NAME_FIRST_COLLECT_TIME_REWARD, now);
                firstInfoEvent.addAttribute(Constants.ATTRIBUTE_AMOUNT, amountAsStr);
                firstInfoEvent.addAttribute(Constants.ATTRIBUTE_COUNT, totalCountForEventAsStr);

                getEventBus().publishEvent(
                        firstInfoEvent.getName(),
                        null,
                        firstInfoEvent,
                        PSEventLimitationType.NONE);
            }
        } catch (UnsupportedObjectException e) {
            handleUnsupportedObjectException(e);
        }
    }

    /**
     * With a non-null count, stores and returns that count as-is. Otherwise it reads the stored
     * string (or 0.0 if none), adds 1, stores it back and returns it. Example: stored "4.0" and
     * count null gives 5.0, saved as "5.0". Count 7.0 returns 7.0 and overwrites the stored value.
     * The key is the event name, so daily bonus and time reward counters are separate. A stored
     * value that isn't a parseable number throws NumberFormatException, which the bonus methods do
     * not catch.
     */
    public double computeCountAttributeForKey(String key, Double count) {
        PSKeyValueStore kvStore = getServicePersistence().getOnDiskKeyValueStore();

        double result;
        if (isObjectNotNull(count)) { // use the given count and store it
            result = count;
            kvStore.setObjectForKey(key, Double.toString(count));
        } else { // increment the stored count
            if (kvStore.containsValueForKey(key)) {
                // Values are written as strings by this same method, which is why the cast and
                // parse match the write format.
                String rawValue = (String) kvStore.objectForKey(key);
                result = Double.parseDouble(rawValue);
            } else {
                result = Constants.DEFAULT_STORED_ON_DISK_ATTRIBUTE_VALUE;
            }
            result++;
            // Written back so the next null-count call continues from here.
            kvStore.setObjectForKey(key, Double.toString(result));
        }

        return result;
    }

    @Override
    public void finishedGuide() {
        final Date now = new Date();
        PSInfoEvent finishGuideEvent = new PSInfoEvent(Constants.EVENT_NAME_FINISH_GUIDE, now);
        getEventBus().publishEvent(Constants.EVENT_NAME_FINISH_GUIDE, null, finishGuideEvent);
    }

    @Override
    public void levelUp(long level) {
        final Date now = new Date();
        String levelAsStr = Long.toString(level);

        PSEvent informationalEvent = new PSInfoEvent(Constants.EVENT_NAME_LEVEL_UP, now);
        informationalEvent.addAttribute(Constants.ATTRIBUTE_LEVEL, levelAsStr);

        PSEvent customerEvent = new PSCustomerEvent(Constants.EVENT_NAME_LEVEL_UP, now);
        customerEvent.addAttribute(Constants.ATTRIBUTE_LEVEL, levelAsStr);

        getEventBus().publishEvent(Constants.EVENT_NAME_LEVEL_UP, null, informationalEvent);
        getEventBus().publishEvent(Constants.EVENT_NAME_LEVEL_UP, null, customerEvent);

        if (Constants.SPECIAL_LEVELS.containsKey(level)) {
            String specificName = Constants.SPECIAL_LEVELS.get(level);
            PSEvent specificEvent = new PSInfoEvent(specificName, now);
            getEventBus().publishEvent(specificName, null, specificEvent);
        }
    }

    @Override
    public void logEvent(
            String name,
            HashMap<String, String> parameters) {
        Date now = new Date();
        String eventName = "app_" + name;
        PSEvent event = new PSInfoEvent(eventName, now);
        if (isObjectNotNull(parameters)) {
            Set<Map.Entry<String, String>> entries = parameters.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();

                event.addAttribute(key, value);
            }
        }
        getEventBus().publishEvent(eventName, null, event);
    }

    /**
     * Only prints the stack trace; the calling method returns normally without rethrowing.
     */
    public void handleUnsupportedObjectException(UnsupportedObjectException e) {
        e.printStackTrace();
    }

    @Override
    public String logTAG() {
        return TAG;
    }

    @Override
    public void milestoneComplete(String key, String value) {
        // Passes -1 for both goal and current value, so no goal attributes are added.
        milestoneComplete(key, value, -1L, -1L); // -1 means no goal and no current value
    }

    @Override
    public void milestoneComplete(
            String key,
            String value,
            Long goal,
            Long currentValue) {
        final Date now = new Date();
        // Key "world" and value "3" give "milestone_world_3".
        final String eventName = String.format("milestone_%s_%s", key, value);

        PSEvent event = new PSInfoEvent(eventName, now);
        // Both Longs are unboxed here, so a null goal or currentValue throws NullPointerException.
        // The attributes are added only when neither equals -1; if one is -1, neither is added.
        if ((goal != -1L) && (currentValue != -1L)) {
            String goalAsStr = String.format("%s", goal);
            String currentValueAsStr = String.format("%s", currentValue);

            event.addAttribute("goal", goalAsStr);
            event.addAttribute("current_value", currentValueAsStr);
        }

        getEventBus().publishEvent(eventName, null, event);
    }

    @Override
    public void noBalance(String placement, String action) {
        Date now = new Date();

        PSEvent informationalEvent = new PSInfoEvent(Constants.EVENT_NAME_NO_BALANCE, now);
        informationalEvent.addAttribute(
                Constants.ATTRIBUTE_GAME_NAME,
                placement);
        // Lowercasing uses the device's default locale, and a null action throws
        // NullPointerException before anything is published.
        informationalEvent.addAttribute(
                Constants.ATTRIBUTE_ACTION_NAME,
                action
                        .toLowerCase(Locale.getDefault()));

        PSEvent firstInformationalEvent = new PSInfoEvent(Constants.EVENT_NAME_FIRST_NO_BALANCE, now);
        firstInformationalEvent.addAttribute(
                Constants.ATTRIBUTE_GAME_NAME,
                placement);
        firstInformationalEvent.addAttribute(
                Constants.ATTRIBUTE_ACTION_NAME,
                action
                        .toLowerCase(Locale.getDefault()));

        PSEvent customerEvent = new PSCustomerEvent(Constants.EVENT_NAME_NO_BALANCE, now);
        customerEvent.addAttribute(Constants.ATTRIBUTE_NO_BALANCE_COUNT, "1");

        getEventBus().publishEvent(
                Constants.EVENT_NAME_NO_BALANCE,
                null,
                informationalEvent,
                PSEventLimitationType.SESSION);
        getEventBus().publishEvent(
                Constants.EVENT_NAME_NO_BALANCE,
                null,
                customerEvent,
                PSEventLimitationType.NONE);
        getEventBus().publishEvent(
                Constants.EVENT_NAME_FIRST_NO_BALANCE,
                null,
                firstInformationalEvent,
                PSEventLimitationType.ONCE_PER_INSTALL);
    }

    @Override
    public void play(String placement, String action) {
        Date now = new Date();

        PSEvent playedGameEvent = new PSInfoEvent(Constants.EVENT_NAME_PLAYED_GAME, now);
        playedGameEvent.addAttribute(
                Constants.ATTRIBUTE_GAME_NAME,
                placement);
        playedGameEvent.addAttribute(
                Constants.ATTRIBUTE_ACTION_NAME,
                action
                        .toLowerCase(Locale.getDefault()));

        PSEvent playingUserEvent = new PSInfoEvent(Constants.EVENT_NAME_PLAYING_USER, now);

        // limited once per day for each game name
        getEventBus().publishEvent(
                playedGameEvent.getName(),
                placement,
                playedGameEvent,
                PSEventLimitationType.DAY_PER_PARAM);

        getEventBus().publishEvent(playingUserEvent.getName(), null, playingUserEvent, PSEventLimitationType.DAY);
    }

    @Override
    public void startup(String method) {
        final Date now = new Date();
        PSNavigationEvent startUpEvent = new PSNavigationEvent(Constants.EVENT_NAME_STARTUP, now, method);
        getEventBus().publishEvent(Constants.EVENT_NAME_STARTUP, null, startUpEvent);
    }

    @Override
    public void won(String placement, Double amount) {
        Date now = new Date();
        String amountAsStr = Double.toString(amount);

        PSEvent wonEvent = new PSInfoEvent(Constants.EVENT_NAME_WON_GAME, now);
        wonEvent.addAttribute(Constants.ATTRIBUTE_GAME_NAME, placement);
        wonEvent.addAttribute(Constants.ATTRIBUTE_WIN_AMOUNT, amountAsStr);

        getEventBus().publishEvent(
                Constants.EVENT_NAME_WON_GAME,
                placement,
                wonEvent,
                PSEventLimitationType.DAY_PER_PARAM);
    }

    /**
     * Returns the public field directly, so reassigning mEventBus changes the bus used by later
     * calls.
     */
    private PSServiceEventBus getEventBus() {
        return mEventBus;
    }

    /**
     * Same for mServicePersistence; it is read on each counter update.
     */
    private PSServicePersistence getServicePersistence() {
        return mServicePersistence;
    }
}
