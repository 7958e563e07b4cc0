/*
 * Implements a small reflection-based bus. register turns each qualifying method of an object into
 * a Subscription that records the subscriber, the method and the thread mode. post walks the
 * subscriptions in registration order and invokes the matching ones, either directly or through
 * the background executor.
 */
package com.jalriria.playlinksdk.system.services.event_bus.event_bus_implementation;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers each posted object to every @ISubscribe method whose parameter type accepts it.
 */
public class EventBus {

    /**
     * The list is copy-on-write, so a subscriber may register while post is iterating; the running
     * loop keeps its snapshot and misses the new entry.
     */
    public final List<Subscription> mSubscriptions = new CopyOnWriteArrayList<>();
    /**
     * A single thread keeps background deliveries in posting order, and it is a daemon thread, so
     * it does not keep the process alive.
     */
    public final ExecutorService mBackgroundExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EventBus-background");
        thread.setDaemon(true);
        return thread;
    });

    public void register(Object subscriber) {
        // getMethods returns public methods only, including inherited ones, so a private or
        // protected @ISubscribe method is never registered. Registering the same object twice
        // doubles every delivery to it.
        for (Method method : subscriber.getClass().getMethods()) {
            ISubscribe subscribe = method.getAnnotation(ISubscribe.class);
            if (subscribe != null && method.getParameterTypes().length == 1) {
                mSubscriptions.add(new Subscription(subscriber, method, subscribe.threadMode()));
            }
        }
    }

    public void post(Object event) {
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        for (Subscription subscription : mSubscriptions) {
            // isInstance matches subtypes, so a method that takes Object receives every post,
            // while a null event matches nothing.
            if (subscription.mMethod.getParameterTypes()[0].isInstance(event)) {
                // Off the main thread even BACKGROUND subscriptions run inline, on the posting
                // thread.
                if (subscription.mThreadMode == ThreadMode.BACKGROUND && onMainThread) {
                    mBackgroundExecutor.execute(() -> subscription.deliver(event));
                } else {
                    subscription.deliver(event);
                }
            }
        }
    }

    public static class Subscription {

        public final Object mSubscriber;
        public final Method mMethod;
        public final ThreadMode mThreadMode;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            mSubscriber = subscriber;
            mMethod = method;
            mThreadMode = threadMode;
        }

        void deliver(Object event) {
            try {
                mMethod.invoke(mSubscriber, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // The subscriber's own RuntimeException is rethrown unwrapped. On the posting
                // thread it stops post before later subscriptions run, and any other cause is
                // wrapped in IllegalStateException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
