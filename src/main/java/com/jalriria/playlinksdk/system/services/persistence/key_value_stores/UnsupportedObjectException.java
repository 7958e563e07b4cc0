/*
 * Signals that a store could not keep a value. It is unchecked, so callers need not catch it, and
 * it carries the original cause.
 */
package com.jalriria.playlinksdk.system.services.persistence.key_value_stores;

/**
 * Thrown for a value a key-value store cannot keep.
 */
public class UnsupportedObjectException extends RuntimeException {

    public UnsupportedObjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
