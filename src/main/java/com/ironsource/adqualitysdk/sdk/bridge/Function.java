/*
 * Declares the single entry a named-step function is called through, with its arguments, session
 * and environment.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * A function called by name with its arguments.
 *
 * @return what the named step gives, or null for a name the function does not know
 */
public interface Function {

    Object invoke(String name, List<Object> args, Session session, Environment environment);
}
