/*
 * An attribution error that carries the failing kit's id alongside the message.
 */
package com.jalriria.playlinksdk.errors;

/**
 * An attribution failure reported by the kit with the given id.
 */
public class PSAttributionError extends PSError {

    public final String mKitID;

    public PSAttributionError(String kitId, String message) {
        // Attribution errors never carry a code or third-party detail, so the code is always 0.
        super(message, 0, null);
        mKitID = kitId;
    }

    public String getKitID() {
        return mKitID;
    }

    public String getAttributionErrorMessage() {
        return getMessage();
    }
}
