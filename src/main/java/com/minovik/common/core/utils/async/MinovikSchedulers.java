/*
 * Defines the shared RxJava schedulers: two fixed-size thread pools with unbounded queues, plus
 * the Android main-thread scheduler.
 */
package com.minovik.common.core.utils.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * NETWORKING for blocking I/O, ASYNC for background work, MAIN for the Android main thread. The
 * worker pools let idle threads end after 30 s.
 */
public class MinovikSchedulers {
    public static final Scheduler NETWORKING = Schedulers.from(pool("networking", 8));
    /**
     * At least two threads even on a single-core device, otherwise one thread per available
     * processor.
     */
    public static final Scheduler ASYNC = Schedulers.from(pool("async", Math.max(2, Runtime.getRuntime().availableProcessors())));
    public static final Scheduler MAIN = AndroidSchedulers.mainThread();

    private MinovikSchedulers() {
    }

    private static ExecutorService pool(String name, int threads) {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past its thread count and extra tasks wait in the queue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new DefaultThreadFactory(name));
        // Lets idle core threads end as well, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
