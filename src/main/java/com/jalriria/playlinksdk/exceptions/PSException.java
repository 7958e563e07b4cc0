/*
 * Checked exception holding only a message, for SDK failures that are thrown.
 */
package com.jalriria.playlinksdk.exceptions;

public class PSException extends Exception {

    public PSException(String message) {
        super(message);
    }
}
