package com.jalriria.playlinksdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalriria.playlinksdk.system.events.PSEvent;
import com.mparticle.BaseEvent;
import com.mparticle.MParticle;
import com.mparticle.MPEvent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as Android does, through its provider, for each test, on a fresh device; the static
 * state of the previous test's SDK is dropped first.
 */
public abstract class SdkTestSupport {

    public static final String KEY = "PS_PlayLink_MParticleKey";
    public static final String SECRET = "PS_PlayLink_MParticleSecret";

    @Before
    public void startSdk() {
        MParticle.reset(RuntimeEnvironment.getApplication());
        startApp();
    }

    /** Starts the app anew on the same device. */
    public static void startApp() {
        PSPlaylinkManager.sInstance = null;
        MParticle.setInstance(null);
        Robolectric.setupContentProvider(PSPlaylinkInitProvider.class);
        PlayLinkSDK.sManager = PSPlaylinkManager.getInstance();
    }

    public static String options(String environment, String key, String secret, boolean events) {
        return "{\"environment\":\"" + environment + "\",\"logLevel\":\"Debug\",\"activeFeatures\":{\"Events\":" + events
                + "},\"servicesCredentials\":{\"CDP\":{\"" + KEY + "\":\"" + key + "\",\"" + SECRET + "\":\"" + secret + "\"}}}";
    }

    /** A game's answer on its first start. */
    public static final PlayLinkUnityProxy.InstallationListener NEW_INSTALL = new PlayLinkUnityProxy.InstallationListener() {
        @Override
        public boolean isNewInstall() {
            return true;
        }

        @Override
        public long newInstallDate() {
            return 0;
        }
    };

    /** Activates through the Unity proxy as a new install and waits for the outcome. */
    public static List<String> activate(String optionsJSON, PlayLinkUnityProxy.AttributionListener attributions,
                                        PlayLinkUnityProxy.DeepLinkResponseListener deepLinks) {
        List<String> outcome = new ArrayList<>();
        PlayLinkUnityProxy.activateWithOptionsAndStateListener(optionsJSON, NEW_INSTALL,
                new PlayLinkUnityProxy.ActivationStateListener() {
                    @Override
                    public void onSuccess() {
                        outcome.add("success");
                    }

                    @Override
                    public void onFailure(String error) {
                        outcome.add(error);
                    }
                }, attributions, deepLinks);
        await(() -> !outcome.isEmpty());
        flush();
        return outcome;
    }

    public static List<String> activate(String optionsJSON, PlayLinkUnityProxy.DeepLinkResponseListener deepLinks) {
        return activate(optionsJSON, null, deepLinks);
    }

    public static void activate() {
        activate(options("Development", "key", "secret", true), null);
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Waits until the event bus delivered everything posted before, and the main looper ran. */
    public static void flush() {
        for (int round = 0; round < 2; round++) {
            AtomicBoolean delivered = new AtomicBoolean();
            PSPlaylinkManager manager = PSPlaylinkManager.getInstance();
            class Flush extends PSEvent {
                Flush() {
                    super("flush", new Date());
                }
            }
            manager.getServiceEventBus().register(Flush.class, event -> delivered.set(true));
            manager.getServiceEventBus().publishEvent("flush", null, new Flush());
            await(delivered::get);
        }
    }

    /** The names of the events the mParticle stand-in holds or uploaded. */
    public static List<String> loggedEventNames() {
        List<String> names = new ArrayList<>();
        MParticle instance = MParticle.getInstance();
        synchronized (instance) {
            List<BaseEvent> all = new ArrayList<>();
            instance.mUploadedBatches.forEach(all::addAll);
            all.addAll(instance.mPendingEvents);
            for (BaseEvent event : all) {
                names.add(event instanceof MPEvent ? ((MPEvent) event).getEventName() : event.toString());
            }
        }
        return names;
    }
}
