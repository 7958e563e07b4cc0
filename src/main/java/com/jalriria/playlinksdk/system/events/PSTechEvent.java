/*
 * Carries activation options with a technical event. The field is public and null until
 * setActivationOptions runs, and the getter returns the very object that was set.
 */
package com.jalriria.playlinksdk.system.events;

import com.jalriria.playlinksdk.configuration.PSActivationOptions;

import java.util.Date;

public class PSTechEvent extends PSEvent {

    public PSActivationOptions mActivationOptions;

    public PSTechEvent(String name, Date date) {
        super(name, date);
    }

    public PSActivationOptions getActivationOptions() {
        return mActivationOptions;
    }

    public void setActivationOptions(PSActivationOptions activationOptions) {
        mActivationOptions = activationOptions;
    }
}
