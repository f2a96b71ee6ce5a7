package app.executor;

import compat.CompatUtils;

public final class AppExecutors extends CompatUtils {
    public static volatile AppExecutors _instance;
    public final DefaultExecutor defaultExecutor = new DefaultExecutor();
    /**
     * True only when called on the thread that owns the main looper.
     */
    public final boolean isMainThread() {
        return defaultExecutor.isMainThread();
    }
}
