package com.jalriria.playlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends SdkTestSupport {

    @Test
    public void providerStartsSdkAndValidOptionsActivate() throws Exception {
        assertFalse(PlayLinkUnityProxy.isInitialized());
        List<String> outcome = activate(options("Development", "key", "secret", true), null);
        assertEquals("success", outcome.get(0));
        assertTrue(PlayLinkUnityProxy.isInitialized());
    }

    @Test
    public void emptyKeyFailsWith2002() throws Exception {
        List<String> outcome = activate(options("Development", "", "secret", true), null);
        assertEquals(2002, new JSONObject(outcome.get(0)).getInt("code"));
        assertFalse(PlayLinkUnityProxy.isInitialized());
    }
}
