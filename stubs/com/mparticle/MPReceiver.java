/*
 * Stand-in for mParticle's push receiver (see MParticle.java): hands a received push to the
 * running client.
 */
package com.mparticle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MPReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MParticle instance = MParticle.getInstance();
        if (instance != null) {
            instance.notificationReceived(intent);
        }
    }
}
