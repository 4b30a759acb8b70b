package com.ralvolix.pm.utils.async;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool for background work such as network look-ups and file IO. One worker runs the tasks
 * in the order they are started: the database's reads and delete-then-insert writes rely on it.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads end after a minute, so an unused pool holds none.
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * Drops a task that is still waiting; one that already runs goes on.
     */
    public void remove(Runnable runnable) {
        if (runnable != null) {
            executor.remove(runnable);
        }
    }
}
