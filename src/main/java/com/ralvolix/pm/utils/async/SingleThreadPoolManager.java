package com.ralvolix.pm.utils.async;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread, so queued tasks (file downloads) run one after another.
 */
public class SingleThreadPoolManager {

    private static SingleThreadPoolManager instance;

    private final ThreadPoolExecutor executor;

    private SingleThreadPoolManager() {
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public static synchronized SingleThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new SingleThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * True while a task waits in the queue; the one that is running does not count.
     */
    public boolean hasRunable() {
        return !executor.getQueue().isEmpty();
    }
}
