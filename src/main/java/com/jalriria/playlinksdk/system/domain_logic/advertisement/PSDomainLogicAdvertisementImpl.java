/*
 * Records ad views as events. Each of the two ad actions publishes two events on the event bus
 * given to the constructor. First comes an info event, then a customer event carrying a tag, and
 * both share one timestamp. Both events go out under the action's name as the key, with the NONE
 * limitation type.
 */
package com.jalriria.playlinksdk.system.domain_logic.advertisement;

import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogicCompact;
import com.jalriria.playlinksdk.system.enums.PSEventLimitationType;
import com.jalriria.playlinksdk.system.events.PSCustomerEvent;
import com.jalriria.playlinksdk.system.events.PSInfoEvent;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;

import java.util.Date;

public class PSDomainLogicAdvertisementImpl extends PSDomainLogicCompact implements PSDomainLogicAdvertisement
{
    /**
     * Each action name serves both as the bus key and as the event name, while the two tags mark
     * the customer event's role.
     */
    public static class Constants
    {
        public static final String VIEW_AD_ATTEMPT = "view_ad_attempt";
        public static final String VIEW_AD_COMPLETE = "view_ad_complete";
        public static final String AD_ATTEMPTER = "ad_attempter";
        public static final String AD_VIEWER = "ad_viewer";
    }
    private static final String TAG = PSDomainLogicAdvertisementImpl.class.getSimpleName();

    public PSServiceEventBus mEventBus;

    public PSDomainLogicAdvertisementImpl(PSServiceEventBus eventBus)
    {
        super();

        // Both view methods call the bus without a null check, so it must be non-null before
        // either is used.
        this.mEventBus = eventBus;
    }

    // region - Getters/Setters

    private PSServiceEventBus getEventBus()
    {
        return this.mEventBus;
    }

    @Override
    public String logTAG() {
        return TAG;
    }

    // endregion

    // region - Advertisement

    @Override
    public void viewAttempt()
    {
        // One Date is shared so the info and customer events carry the same timestamp.
        Date date = new Date();

        PSInfoEvent infoEvent = new PSInfoEvent(Constants.VIEW_AD_ATTEMPT, date);
        this.getEventBus().publishEvent(Constants.VIEW_AD_ATTEMPT, null,
                infoEvent, PSEventLimitationType.NONE);

        PSCustomerEvent customerEvent = new PSCustomerEvent(Constants.VIEW_AD_ATTEMPT, date);
        // Only the customer event gets a tag, which marks the user as having attempted an ad.
        customerEvent.setTag(Constants.AD_ATTEMPTER);
        this.getEventBus().publishEvent(Constants.VIEW_AD_ATTEMPT, null,
                customerEvent, PSEventLimitationType.NONE);
    }

    @Override
    public void viewComplete()
    {
        Date date = new Date();

        PSInfoEvent infoEvent = new PSInfoEvent(Constants.VIEW_AD_COMPLETE, date);
        this.getEventBus().publishEvent(Constants.VIEW_AD_COMPLETE, null,
                infoEvent, PSEventLimitationType.NONE);

        PSCustomerEvent customerEvent = new PSCustomerEvent(Constants.VIEW_AD_COMPLETE, date);
        // The steps match viewAttempt, but use the completion name and the ad_viewer tag.
        customerEvent.setTag(Constants.AD_VIEWER);
        this.getEventBus().publishEvent(Constants.VIEW_AD_COMPLETE, null,
                customerEvent, PSEventLimitationType.NONE);
    }

    // endregion
}
