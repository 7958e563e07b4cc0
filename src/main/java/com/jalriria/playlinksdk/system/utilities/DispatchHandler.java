/*
 * Runs a task on a new thread while blocking the caller until that thread ends.
 */
package com.jalriria.playlinksdk.system.utilities;

public class DispatchHandler {

    /**
     * Runs the task on a background thread and waits for it to finish.
     */
    public void syncDispatchToBackground(Runnable task) {
        // A new thread is made for every call; an exception thrown by the task stays on that
        // thread and never reaches the caller.
        Thread thread = new Thread(task, "DispatchHandler-background");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If the caller is interrupted it stops waiting while the task keeps running; setting
            // the flag again lets the caller see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
