package app.dorroria;

import android.os.Handler;
import android.os.HandlerThread;

public final class DorroRiaHandler {
    public static final Handler handler;
    public static volatile DorroRiaHandler instance;

    static {
        // Started once at class load at background priority 10, so everything posted runs
        // serially.
        HandlerThread thread = new HandlerThread("quick-function-view-thread", 10);
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
