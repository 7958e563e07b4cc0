/*
 * Stand-in for mParticle's Singular kit (see MParticle.java): keeps the deep link listener it is
 * given.
 */
package com.mparticle.kits;

import com.adjust.sdk.OnDeeplinkResponseListener;

public class SingularKit {

    public static volatile OnDeeplinkResponseListener singularDeeplinkResponseListenerProxy;
}
