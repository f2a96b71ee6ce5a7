/*
 * Starts one background-priority thread on class load. Work posted through workHandler runs on it
 * one task at a time, for example statistics reports.
 */
package app.dorroria;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public abstract class WorkHandlerHolder {
    public static final Handler workHandler;

    static {
        HandlerThread thread = new HandlerThread("VCodeWorkThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

}
