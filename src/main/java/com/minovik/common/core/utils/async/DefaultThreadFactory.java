/*
 * Creates named, non-daemon threads for a pool and wraps each task so the new thread sets its own
 * Android scheduling priority when it starts. poolNumber is shared by every factory, while
 * threadNumber belongs to one factory, so the first factory built with "io" names its threads
 * io-1-1, io-1-2 and the second factory's threads start at io-2-1.
 */
package com.minovik.common.core.utils.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程工厂，使线程拥有正确的名字，正确的优先级，并保证不会是守护线程，
 * 线程名前缀可以自己设置
 */
public class DefaultThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup threadGroup;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public DefaultThreadFactory(String poolName) {
        SecurityManager s = System.getSecurityManager();
        threadGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = poolName + "-" + poolNumber.getAndIncrement() + "-";
    }

    /**
     * 创建线程，并设置线程名字和优先级
     */
    @Override
    public Thread newThread(Runnable r) {
        // A null task becomes a no-op, so the wrapper always has something to run.
        Runnable threadTask = r == null ? () -> {
        } : r;
        // 包装成带有优先级的runnable
        threadTask = new RevisePriorityRunnable(threadTask, android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        Thread t = new Thread(threadGroup, threadTask,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        //确保不是daemon的
        if (t.isDaemon())
            t.setDaemon(false);
        //设置为普通优先级
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }

    public static class RevisePriorityRunnable implements Runnable {
        public final Runnable r;
        public final int priority;

        public RevisePriorityRunnable(Runnable r, int priority) {
            this.r = r;
            this.priority = priority;
        }

        @Override
        public void run() {
            // setThreadPriority(int) acts on the calling thread, so the priority is applied here,
            // inside the new thread, before the task runs.
            android.os.Process.setThreadPriority(priority);
            r.run();
        }
    }

}
