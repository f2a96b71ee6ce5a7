/*
 * Answers whether the caller runs on the main thread by comparing the current thread with the main
 * Looper's thread; the constructor also builds a lock object and a four-thread fixed pool.
 */
package app.executor;


import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class DefaultExecutor {
    public final Object lock;

    public DefaultExecutor() {
        this.lock = new Object();
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        int maxPoolSize = 4;
        // The created pool is not kept.
        Executors.newFixedThreadPool(maxPoolSize,threadFactory);
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
