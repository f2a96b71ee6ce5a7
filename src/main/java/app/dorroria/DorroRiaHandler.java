package app.dorroria;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public final class DorroRiaHandler {
    public static final Handler handler;
    public static volatile DorroRiaHandler instance;

    static {
        // Started once at class load at background priority, so everything posted runs
        // serially.
        HandlerThread thread = new HandlerThread("quick-function-view-thread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
