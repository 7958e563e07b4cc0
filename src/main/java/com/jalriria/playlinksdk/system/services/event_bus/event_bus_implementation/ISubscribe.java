/*
 * Declares the runtime-visible annotation that EventBus.register reads by reflection. Without
 * RUNTIME retention, getAnnotation would find nothing and no method would subscribe.
 */
package com.jalriria.playlinksdk.system.services.event_bus.event_bus_implementation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-parameter method that EventBus.register subscribes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ISubscribe {

    ThreadMode threadMode() default ThreadMode.POSTING;
}
