/*
 * Creates one process-wide thread pool on first use and hands it runnables. getInstance builds the
 * instance under double-checked locking on the volatile field, the constructor sizes the pool from
 * the CPU count and names its daemon threads, and execute forwards each non-null runnable.
 */
package com.prilelor.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理: one shared pool for short background work (file clearing and the like). Idle
 * threads end after 30 seconds.
 */
public final class ThreadPoolManager {

    private static volatile ThreadPoolManager sInstance;

    private final ThreadPoolExecutor mExecutor;

    private ThreadPoolManager() {
        // With 4 processors the pool is created with 5 core threads and a maximum of 9.
        int cpu = Runtime.getRuntime().availableProcessors();
        final AtomicInteger count = new AtomicInteger();
        // Threads are numbered 1, 2, 3 and so on in creation order, and as daemon threads they do
        // not keep the JVM alive.
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "prilelor-pool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        mExecutor = new ThreadPoolExecutor(cpu + 1, cpu * 2 + 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Core threads also end after 30 idle seconds, so an unused pool shrinks to no threads at
        // all.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        // A null runnable is dropped here; ThreadPoolExecutor.execute would throw
        // NullPointerException for it.
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }
}
