/*
 * Lazily creates one shared pair of pools: three daemon threads for network work and two daemon
 * threads for scheduled tasks. getInstance uses double-checked locking on the volatile field, so
 * concurrent first calls still build only one instance.
 */
package com.beldano.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * 全局线程池：网络IO与定时任务
 */
public class AppExecutors {
    private static volatile AppExecutors instance;
    private final ExecutorService networkIO;
    private final ScheduledExecutorService scheduledExecutor;

    private AppExecutors() {
        // A fixed pool queues extra tasks without limit once all three threads are busy; every
        // thread in one pool gets the same name.
        networkIO = Executors.newFixedThreadPool(3, daemonFactory("aw-io"));
        scheduledExecutor = Executors.newScheduledThreadPool(2, daemonFactory("aw-schedule"));
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    //后台线程，不阻止进程退出
    private static ThreadFactory daemonFactory(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    public Executor networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }
}
