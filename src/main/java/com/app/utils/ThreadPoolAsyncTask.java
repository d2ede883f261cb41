/*
 * Runs AsyncTask subclasses on a shared pool sized from the CPU count instead of the platform
 * default executor. executeWithPool builds that pool on first use.
 */
package com.app.utils;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPoolAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final int CORE_POOL_SIZE;
    private static final int MAX_POOL_SIZE;
    private static final int KEEP_ALIVE_SECONDS = 10;
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE;
    private static final ThreadFactory sThreadFactory;
    public static final int CPU_COUNT;
    public static Executor THREAD_POOL_EXECUTOR;

    public ThreadPoolAsyncTask() {
        super();
    }

    public static void setDefaultExecutor() {
        // The pool keeps CORE_POOL_SIZE threads and queues up to 1024 tasks. It adds threads up to
        // MAX_POOL_SIZE only once that queue is full, and idle extra threads end after 10 seconds.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 10L, TimeUnit.SECONDS, POOL_WORK_QUEUE, sThreadFactory);
    }

    public void executeWithPool(Params... params) {
        if (THREAD_POOL_EXECUTOR == null) {
            setDefaultExecutor();
        }

        super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // With 4 processors, for example, the core size is 5 and the maximum is 7.
        CORE_POOL_SIZE = CPU_COUNT + 1;
        MAX_POOL_SIZE = CPU_COUNT + 3;
        POOL_WORK_QUEUE = new LinkedBlockingQueue<>(1024);
        THREAD_POOL_EXECUTOR = null;
        sThreadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Numbering starts at 1 and rises with each thread this factory creates, across
                // every pool built from it.
                return new Thread(runnable, "AlxAsyncTask #" + this.threadNumber.getAndIncrement());
            }
        };
    }
}
