/*
 * Holds a DefaultExecutor in a volatile static slot and delegates the main-thread check to it.
 */
package app.executor;


public final class AppExecutors {
    public static volatile AppExecutors instance;
    public final DefaultExecutor defaultExecutor = new DefaultExecutor();
    public final boolean isMainThread() {
        return defaultExecutor.isMainThread();
    }
}
