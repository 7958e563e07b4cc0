/*
 * Looks up and creates classes by name at runtime, so callers can probe for optional classes.
 */
package com.jalriria.playlinksdk.system.utilities;

public final class ReflectionUtilities {

    private ReflectionUtilities() { }

    public static boolean isClassAvailable(String className) {
        try {
            // Class.forName also initializes the class and runs its static initializers; errors
            // thrown by those are not caught here.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates an instance through the class's no-argument constructor.
     */
    public static Object initiateClassByReflection(String className) {
        try {
            // A missing, inaccessible or throwing no-argument constructor raises a
            // ReflectiveOperationException, and each of these is wrapped in IllegalStateException.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }
}
