/*
 * Checks how PSServiceEventBus applies each PSEventLimitationType to repeated publishes of one
 * event name. Before each test the SDK is activated in Production, and a callback collects
 * delivered LimitedEvents into received. publishTwice clears that list, publishes the same event
 * twice, flushes and returns how many got through. Limits carry over between calls within a test,
 * so the order of the assertions matters.
 */
package com.jalriria.playlinksdk;

import static org.junit.Assert.assertEquals;

import com.jalriria.playlinksdk.system.enums.PSEventLimitationType;
import com.jalriria.playlinksdk.system.events.PSEvent;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The limitations of the SDK's event bus, for the user the CDP has logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusLimitsTest extends SdkTestSupport {

    /**
     * Minimal event named "limited" and stamped with the current time; the DAY test stores its
     * state under the user id followed by this name.
     */
    public static class LimitedEvent extends PSEvent {
        public LimitedEvent() {
            super("limited", new Date());
        }
    }

    private final List<PSEvent> received = new ArrayList<>();
    private PSServiceEventBus bus;

    @Before
    public void activateInProduction() {
        activate(options("Production", "key", "secret", true), null);
        bus = PSPlaylinkManager.getInstance().getServiceEventBus();
        bus.register(LimitedEvent.class, received::add);
    }

    /**
     * Returns 0, 1 or 2: how many of the two identical publishes reached received.
     */
    private int publishTwice(String param, PSEventLimitationType limitation) {
        received.clear();
        bus.publishEvent("limited", param, new LimitedEvent(), limitation);
        bus.publishEvent("limited", param, new LimitedEvent(), limitation);
        flush();
        return received.size();
    }

    private String userId() {
        return PSPlaylinkManager.getInstance().getModuleContentDeliveryPlatform().getStorageUserID();
    }

    @Test
    public void aCallbackMayUnregisterItselfWhileTheEventIsDelivered() {
        bus.register(LimitedEvent.class, new PSServiceEventBus.EventCallback() {
            @Override
            public void onEventReceived(PSEvent event) {
                bus.unregister(this);
            }
        });
        bus.register(LimitedEvent.class, received::add);
        // Three callbacks are registered: setup's collector, the self-removing one and a second
        // collector. The first publish adds 2 and removes the middle one, and the second adds 2
        // more, for 4. The removal during delivery skips no later callback.
        assertEquals(4, publishTwice(null, PSEventLimitationType.NONE));
    }

    @Test
    public void noneAndSessionLimits() {
        assertEquals(2, publishTwice(null, PSEventLimitationType.NONE));
        // SESSION lets one of the first pair through, and the next pair gets none because the
        // session's allowance is used up.
        assertEquals(1, publishTwice(null, PSEventLimitationType.SESSION));
        assertEquals(0, publishTwice(null, PSEventLimitationType.SESSION));
    }

    @Test
    public void dayLimitOpensAgainOnAnotherCalendarDay() {
        assertEquals(1, publishTwice(null, PSEventLimitationType.DAY));
        assertEquals(0, publishTwice(null, PSEventLimitationType.DAY));
        PSPlaylinkManager.getInstance().getServicePersistence().getOnDiskKeyValueStore()
                .setObjectForKey(userId() + "limited", new Date(System.currentTimeMillis() - 86_400_000L));
        assertEquals(1, publishTwice(null, PSEventLimitationType.DAY));
    }

    @Test
    public void dayPerParamLimitsEachParamApart() {
        assertEquals(1, publishTwice("slots", PSEventLimitationType.DAY_PER_PARAM));
        // Each param has its own daily allowance, so "poker" passes even after "slots" was used.
        assertEquals(1, publishTwice("poker", PSEventLimitationType.DAY_PER_PARAM));
        assertEquals(0, publishTwice("slots", PSEventLimitationType.DAY_PER_PARAM));
    }

    @Test
    public void oncePerInstallIsPerUserAndOncePerDeviceIsNot() {
        assertEquals(1, publishTwice(null, PSEventLimitationType.ONCE_PER_INSTALL));
        assertEquals(1, publishTwice(null, PSEventLimitationType.ONCE_PER_DEVICE));

        Outcome login = new Outcome();
        PlayLinkUnityProxy.auth().loginJSONWithSocial("{\"userCreationDate\":1700000000,\"identities\":"
                + "{\"PlayerID\":\"limits-1\",\"GoogleID\":\"g-limits-1\"}}", login);
        login.await();
        // After login as another player, ONCE_PER_INSTALL allows one again because it counts per
        // user, while ONCE_PER_DEVICE stays spent.
        assertEquals(1, publishTwice(null, PSEventLimitationType.ONCE_PER_INSTALL));
        assertEquals(0, publishTwice(null, PSEventLimitationType.ONCE_PER_DEVICE));
    }

    @Test
    public void developmentOverridesEveryLimit() {
        // Activating again in Development lifts every limit.
        activate(options("Development", "key", "secret", true), null);
        assertEquals(2, publishTwice(null, PSEventLimitationType.ONCE_PER_DEVICE));
        // The second, otherwise blocked, event carries the mode attribute, and the first carries
        // none.
        assertEquals("time limit overwrite for dev purpose", received.get(1).getAttribute("mode"));
        assertEquals(null, received.get(0).getAttribute("mode"));
    }
}
