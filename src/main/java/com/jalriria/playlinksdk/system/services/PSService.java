/*
 * Gives every service access to an Android context and a version string.
 */
package com.jalriria.playlinksdk.system.services;

import android.content.Context;

/**
 * What every service has in common.
 */
public interface PSService {

    Context getContext();

    String getVersion();
}
