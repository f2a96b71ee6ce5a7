package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread, so that binding and registering with the search service stay in order.
 */
public final class BackgroundExecutor {
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
}
