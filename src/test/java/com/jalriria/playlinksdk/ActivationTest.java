/*
 * Robolectric tests of SDK activation through PlayLinkUnityProxy. They cover the defaults before
 * activation, error codes from option checks, install and reinstall detection from the two stored
 * install dates, the Unity install listener, auto login and reset. Helpers such as activate,
 * options, startApp, await and flush come from SdkTestSupport. activate returns the outcome texts,
 * and a failing outcome is JSON carrying the code that code reads.
 */
package com.jalriria.playlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.enums.PSLogLevel;
import com.jalriria.playlinksdk.system.data.appinformation.PSAppInstallationInfo;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends SdkTestSupport {

    private static int code(String outcome) throws Exception {
        // Failure outcomes are JSON objects; this reads their numeric code field and throws if the
        // text is not JSON.
        return new JSONObject(outcome).getInt("code");
    }

    @Test
    public void providerStartsSdkAndValidOptionsActivate() {
        // Before activation the proxy reports Production and no logging.
        assertEquals("1.1.0.692", PlayLinkUnityProxy.getVersion());
        assertFalse(PlayLinkUnityProxy.isInitialized());
        assertEquals(PSEnvironment.Production.value, PlayLinkUnityProxy.getEnvironment());
        assertEquals(PSLogLevel.None.value, PlayLinkUnityProxy.getLogLevel());

        // These Development options activate the SDK and switch logging to Debug.
        assertEquals("success", activate(options("Development", "key", "secret", true), null).get(0));

        assertTrue(PlayLinkUnityProxy.isInitialized());
        assertEquals(PSEnvironment.Development.value, PlayLinkUnityProxy.getEnvironment());
        assertEquals(PSLogLevel.Debug.value, PlayLinkUnityProxy.getLogLevel());

        // A new start without autoLogin goes on with the device's last user; NewUser starts a new one.
        Outcome login = new Outcome();
        // A social login with a Google id gives the device a last user to go back to.
        PlayLinkUnityProxy.auth().loginJSONWithSocial("{\"userCreationDate\":1700000000,\"identities\":{\"PlayerID\":\"p-1\",\"GoogleID\":\"g-p-1\"}}", login);
        login.await();
        startApp();
        activate();
        assertTrue(PlayLinkUnityProxy.getCurrentUserCredentials().contains("\"g-p-1\""));
        // replaceFirst puts autoLoginType at the start of the top-level options object.
        activate(options("Development", "key", "secret", true).replaceFirst("\\{", "{\"autoLoginType\":\"NewUser\","), null);
        assertFalse(PlayLinkUnityProxy.getCurrentUserCredentials().contains("\"g-p-1\""));
    }

    @Test
    public void nullOrMalformedOptionsFailWith1002() throws Exception {
        // Both a null and an unparsable options text fail with 1002 and leave the SDK
        // uninitialized.
        assertEquals(1002, code(activate(null, null).get(0)));
        assertEquals(1002, code(activate("{not json", null).get(0)));
        assertFalse(PlayLinkUnityProxy.isInitialized());
    }

    @Test
    public void missingCredentialsFailWith2001() throws Exception {
        // 2001 covers both missing servicesCredentials and a CDP entry that lacks the key.
        assertEquals(2001, code(activate("{\"environment\":\"Development\"}", null).get(0)));
        // SECRET is the secret field's name from SdkTestSupport, so this CDP entry holds the
        // secret but no key.
        String noKey = "{\"servicesCredentials\":{\"CDP\":{\"" + SECRET + "\":\"secret\"}}}";
        assertEquals(2001, code(activate(noKey, null).get(0)));
        assertFalse(PlayLinkUnityProxy.isInitialized());
    }

    @Test
    public void emptyKeyOrSecretFailsWith2002() throws Exception {
        // A key or secret that is present but empty gives 2002, not 2001.
        assertEquals(2002, code(activate(options("Development", "", "secret", true), null).get(0)));
        assertEquals(2002, code(activate(options("Development", "key", "", true), null).get(0)));
        assertFalse(PlayLinkUnityProxy.isInitialized());
    }

    @Test
    public void firstActivationReportsNewInstall() {
        activate();
        PSAppInstallationInfo info = PlayLinkSDK.getAppInstallationInformation();
        // With neither install date stored, activation counts a new install and sets an install
        // date.
        assertTrue(info.isNewInstall());
        assertFalse(info.isReinstall());
        assertTrue(info.getInstallDate() != null);
    }

    @Test
    public void securedDateWithoutDiskDateReportsReinstall() {
        PSServicePersistence persistence = PSPlaylinkManager.getInstance().getServicePersistence();
        Date firstInstall = new Date(1_600_000_000_000L);
        // Only the secured store gets a date; the on-disk store stays empty.
        persistence.getSecuredKeyValueStore().setObjectForKey("pssdk_install_date", firstInstall);
        activate();
        PSAppInstallationInfo info = PlayLinkSDK.getAppInstallationInformation();
        assertFalse(info.isNewInstall());
        // A secured date without the on-disk one reads as a reinstall: the install date is the
        // secured one, and the reinstall date comes after it.
        assertTrue(info.isReinstall());
        assertEquals(firstInstall, info.getInstallDate());
        assertTrue(info.getReinstallDate().after(firstInstall));
    }

    @Test
    public void bothDatesStoredReportKnownInstall() {
        PSServicePersistence persistence = PSPlaylinkManager.getInstance().getServicePersistence();
        Date firstInstall = new Date(1_600_000_000_000L);
        persistence.getSecuredKeyValueStore().setObjectForKey("pssdk_install_date", firstInstall);
        persistence.getOnDiskKeyValueStore().setObjectForKey("pssdk_install_date_on_disk", firstInstall);
        activate();
        PSAppInstallationInfo info = PlayLinkSDK.getAppInstallationInformation();
        assertFalse(info.isNewInstall());
        assertFalse(info.isReinstall());
        // With both dates stored the install is already known, and no install date is reported.
        assertNull(info.getInstallDate());
    }

    @Test
    public void installerThatIsNotNewGivesItsOwnDate() {
        PlayLinkUnityProxy.activateWithOptionsAndStateListener(options("Development", "key", "secret", true),
                new PlayLinkUnityProxy.InstallationListener() {
                    @Override
                    public boolean isNewInstall() {
                        return false;
                    }

                    @Override
                    public long newInstallDate() {
                        // Given in seconds: the assertion expects 1_500_000_000_000 milliseconds.
                        return 1_500_000_000L;
                    }
                }, null, null, null);
        // Activation through this variant completes asynchronously, so the test waits for
        // initialization and flushes before reading the install info.
        await(PlayLinkUnityProxy::isInitialized);
        flush();
        PSAppInstallationInfo info = PlayLinkSDK.getAppInstallationInformation();
        assertFalse(info.isNewInstall());
        assertEquals(new Date(1_500_000_000_000L), info.getInstallDate());
    }

    @Test
    public void everyUnityListenerMayBeNull() {
        // With every listener null the SDK still activates and uses its own detection, which here
        // reports a new install.
        PlayLinkUnityProxy.activateWithOptionsAndStateListener(options("Development", "key", "secret", true), null, null, null, null);
        await(PlayLinkUnityProxy::isInitialized);
        flush();
        assertTrue(PlayLinkSDK.getAppInstallationInformation().isNewInstall());
    }

    @Test
    public void resetClearsStateInDevelopmentOnly() {
        activate(options("Production", "key", "secret", true), null);
        // In Production, reset changes nothing: the SDK stays initialized and keeps its
        // environment.
        PlayLinkUnityProxy.reset();
        assertTrue(PlayLinkUnityProxy.isInitialized());
        assertEquals(PSEnvironment.Production.value, PlayLinkUnityProxy.getEnvironment());

        activate(options("Development", "key", "secret", true), null);
        String guestId = PlayLinkUnityProxy.customer().getCustomerGuestId();
        // In Development, reset uninitializes the SDK, returns the environment to Production,
        // drops the install info, and leads to a new guest id.
        PlayLinkUnityProxy.reset();
        assertFalse(PlayLinkUnityProxy.isInitialized());
        assertEquals(PSEnvironment.Production.value, PlayLinkUnityProxy.getEnvironment());
        assertTrue(PlayLinkSDK.getAppInstallationInformation() == null);
        assertFalse(guestId.equals(PlayLinkUnityProxy.customer().getCustomerGuestId()));
    }
}
