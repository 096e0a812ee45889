/*
 * Exposes one eagerly created, process-wide cached thread pool through a static singleton that all
 * callers share.
 */
package com.miredor.weather.entities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one pool for background work (ThreadUtils.executeInBackground).
 */
public class ExecutorManager {
    private static final ExecutorManager instance = new ExecutorManager();

    /**
     * Threads are created on demand and reused when idle.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public static ExecutorManager getInstance() {
        return instance;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
