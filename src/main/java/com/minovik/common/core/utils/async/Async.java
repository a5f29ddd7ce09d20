/*
 * Hands a Runnable to the shared ASYNC thread pool and returns without waiting for it.
 */
package com.minovik.common.core.utils.async;

public class Async {
    private Async() {
    }

    /**
     * Runs the task on the ASYNC pool.
     */
    public static void execute(Runnable task) {
        MinovikSchedulers.ASYNC.scheduleDirect(task);
    }
}
