/*
 * Stand-in for mParticle's Adjust kit (see MParticle.java): the deep links Adjust opens go to the
 * listener in this field.
 */
package com.mparticle.kits;

import com.adjust.sdk.OnDeeplinkResponseListener;

public class AdjustKit {

    public static volatile OnDeeplinkResponseListener deeplinkResponseListenerProxy;
}
