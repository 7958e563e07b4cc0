/*
 * Deep-copies object graphs by serializing them to an in-memory buffer and reading them back,
 * keeping no state between calls.
 */
package com.jalriria.playlinksdk.system.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectUtilities {

    private ObjectUtilities() { }

    /**
     * Copies a Serializable object graph by serializing and reading it back.
     */
    public static Object deepCopy(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream before toByteArray flushes its buffered data, so the bytes read
            // back are complete.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            // Every object in the graph must be Serializable; a NotSerializableException or an
            // unknown class surfaces as IllegalArgumentException. Transient fields come back with
            // default values, and null copies to null.
            throw new IllegalArgumentException("Cannot copy " + object, e);
        }
    }
}
