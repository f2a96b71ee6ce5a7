/*
 * Reacts to the platform's bind callbacks for an OpenSearchClient, which is the target when kind
 * is 0. On connect it stores a service wrapper on the client, tells the callback, and queues
 * TaskRunnable kind 7 to register the listener stub and package name with the service. On
 * disconnect it clears the service, tells the callback, and posts message 1001 on the client's
 * handler. The delay of that message follows a backoff driven by lastBindTime and retryCount.
 */
package app.opensearch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.SystemClock;

import app.coroutine.VivoCompatUtils;
import executor.BackgroundExecutor;
import search.SearchCallback;
import app.tasks.TaskRunnable;


import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;

/**
 * ServiceConnection of an OpenSearchClient (kind 0, the target). Other kinds do nothing.
 */
public final class ServiceConnectionImpl implements ServiceConnection {
    public final int kind;
    public final Object target;

    public ServiceConnectionImpl(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        int kind = this.kind;
        Object obj = this.target;

        switch (kind) {
            case 0:
                VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "onServiceConnected");
                OpenSearchService searchService = null;
                if (iBinder != null) {
                    // A binder from this process returns its own interface, while a remote one is
                    // wrapped in a ServiceBinderProxy; a null binder leaves service null.
                    IInterface localInterface = iBinder.queryLocalInterface("com.vivo.globalsearch.openinterface.IOpenSearchService");
                    searchService = localInterface != null && localInterface instanceof OpenSearchService
                            ? (OpenSearchService) localInterface
                            : new ServiceBinderProxy(iBinder);
                }
                ((OpenSearchClient) obj).service = searchService;
                // The service is stored before the callback and the registration task, so both see
                // the new binder.
                SearchCallback searchCallback = ((OpenSearchClient) obj).callback;
                if (searchCallback != null) {
                    searchCallback.onConnectionChanged(true);
                }
                // Registration runs on the background executor, keeping its blocking binder calls
                // off the main thread where this callback is delivered.
                TaskRunnable registerTask = new TaskRunnable(7, this);
                BackgroundExecutor.EXECUTOR.execute(registerTask);
                return;

        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        int kind = this.kind;
        Object obj = this.target;

        switch (kind) {
            case 0:
                VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "onServiceDisConnected");
                ((OpenSearchClient) obj).service = null;
                SearchCallback searchCallback = ((OpenSearchClient) obj).callback;
                if (searchCallback != null) {
                    searchCallback.onConnectionChanged(false);
                }
                // Time since the previous disconnect was handled; lastBindTime is 0 until the
                // first one, so that first gap is the whole uptime.
                long elapsedRealtime = SystemClock.elapsedRealtime() - ((OpenSearchClient) obj).lastBindTime;
                // Back off for a long delay after too many quick reconnect attempts
                if (elapsedRealtime < 1200000) {
                    VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "tryReBindService: time try  " + ((OpenSearchClient) obj).retryCount);
                    // Within 20 minutes of the last disconnect, each new one counts as a retry:
                    // retries 1 to 9 post message 1001 after 1 second, and the tenth resets the
                    // count and posts it after 1,200,000 ms. Example: ten disconnects a few
                    // seconds apart give nine 1-second posts, then one 20-minute post.
                    int attempts = ((OpenSearchClient) obj).retryCount + 1;
                    ((OpenSearchClient) obj).retryCount = attempts;
                    Handler handler = ((OpenSearchClient) obj).handler;
                    if (attempts >= 10) {
                        ((OpenSearchClient) obj).retryCount = 0;
                        if (handler != null) {
                            // Removing pending 1001 messages first keeps at most one of them
                            // scheduled.
                            handler.removeMessages(1001);
                            handler.sendEmptyMessageDelayed(1001, 1200000L);
                        }
                    } else if (handler != null) {
                        handler.removeMessages(1001);
                        handler.sendEmptyMessageDelayed(1001, 1000L);
                    }
                } else {
                    // After a gap of 20 minutes or more, the count restarts and message 1001 goes
                    // out after 1 second.
                    VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "tryReBindService: restart now");
                    ((OpenSearchClient) obj).retryCount = 0;
                    Handler restartHandler = ((OpenSearchClient) obj).handler;
                    if (restartHandler != null) {
                        restartHandler.removeMessages(1001);
                        restartHandler.sendEmptyMessageDelayed(1001, 1000L);
                    }
                }
                ((OpenSearchClient) obj).lastBindTime = SystemClock.elapsedRealtime();
                return;

        }
    }
}
