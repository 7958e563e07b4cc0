package com.jalriria.playlinksdk.system.domain_logic;

import android.util.Log;

public abstract class PSDomainLogicCompact {

    /**
     * When the object is null this logs an error under logTAG() and returns false, so callers must
     * act on the result.
     */
    public boolean isObjectNotNull(Object object) {
        if (object != null) {
            return true;
        }

        Log.e(logTAG(), logTAG() + ": error, object value should not be null");

        return false;
    }

    /**
     * TAG to be used within the logs
     */
    public abstract String logTAG();

    /**
     * The version number of the component
     */
    public String getVersion() {
        // A fixed version string that every subclass returns unless it overrides this method.
        return "1.1.0.692";
    }

}
