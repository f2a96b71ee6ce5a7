package app.opensearch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.SystemClock;

import component.CallbackRegistry;
import componentevent.ComponentEventConstants;
import componentevent.ComponentEventProxy;
import componentevent.ComponentEventService;
import connector.ComponentEventCallback;
import connector.ConnectorRegistry;
import connector.ProtocolConnector;
import app.coroutine.VivoCompatUtils;
import executor.BackgroundExecutor;
import search.SearchCallback;
import app.tasks.TaskRunnable;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;

/**
 * One ServiceConnection serves two clients: kind 0 is an OpenSearchClient and any other kind is a
 * ProtocolConnector. target must match the kind.
 */
public final class ServiceConnectionImpl implements ServiceConnection {
    public final int kind;
    public final Object target;

    public ServiceConnectionImpl(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        int kind = this.kind;
        Object obj = this.target;

        switch (kind) {
            case 0:
                VivoCompatUtils.log("OpenSearch.VivoSearch", "onServiceConnected");
                int searchCode = OpenSearchConstants.DEFAULT_CODE;
                OpenSearchService searchService = null;
                if (iBinder != null) {
                    // queryLocalInterface returns the implementation when the service lives in
                    // this process; otherwise calls go through a ServiceBinderProxy. A null binder
                    // leaves service null.
                    IInterface localInterface = iBinder.queryLocalInterface("com.vivo.globalsearch.openinterface.IOpenSearchService");
                    searchService = localInterface != null && localInterface instanceof OpenSearchService
                            ? (OpenSearchService) localInterface
                            : new ServiceBinderProxy(iBinder);
                }
                ((OpenSearchClient) obj).service = searchService;
                SearchCallback searchCallback = ((OpenSearchClient) obj).callback;
                if (searchCallback != null) {
                    searchCallback.onConnectionChanged(true);
                }
                // Listener registration makes synchronous binder calls, so it runs on the
                // background executor. The task receives this connection and reads the client from
                // target.
                TaskRunnable registerTask = new TaskRunnable(7, this);
                BackgroundExecutor.EXECUTOR.execute(registerTask);
                return;

            default:
                VivoLog.d("ProtocolConnectorImpl", "onServiceConnected " + componentName);
                try {
                    // The death recipient reconnects if the remote process dies. A failure here is
                    // only logged and the connect continues.
                    iBinder.linkToDeath(((ProtocolConnector) obj).deathRecipient, 0);
                } catch (Exception e) {
                    VivoLog.e("ProtocolConnectorImpl", "onServiceConnected linkToDeath error", e);
                }
                int eventCode = ComponentEventConstants.DEFAULT_CODE;
                ComponentEventService eventService;
                if (iBinder == null) {
                    eventService = null;
                } else {
                    IInterface eventInterface = iBinder.queryLocalInterface("com.evmerel.launcher2.event.IComponentEventProcess");
                    eventService = eventInterface != null && eventInterface instanceof ComponentEventService
                            ? (ComponentEventService) eventInterface
                            : new ComponentEventProxy(iBinder);
                }
                ((ProtocolConnector) obj).service = eventService;
                // service is already assigned at this point, so the queued tasks below see a
                // connected service.
                ConnectorRegistry connectorRegistry = ((ProtocolConnector) obj).registry;
                if (connectorRegistry != null) {
                    CallbackRegistry callbackRegistry = (CallbackRegistry) connectorRegistry;
                    // Run the tasks queued while the service was not connected
                    if (callbackRegistry.pendingTasks != null) {
                        // Tasks are held weakly and collected ones are skipped. pop drains the
                        // stack, so each task runs at most once, in last-in-first-out order.
                        while (!callbackRegistry.pendingTasks.empty()) {
                            Reference reference = (WeakReference) callbackRegistry.pendingTasks.pop();
                            if (reference != null) {
                                Runnable runnable = (Runnable) reference.get();
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        }
                    }
                }
                // Registers this app's package name and callback with the remote side (code 1).
                // Unlike the search client, this runs on the calling thread.
                try {
                    ComponentEventService service = ((ProtocolConnector) obj).service;
                    String packageName = CallbackRegistry.getInstance().context.getPackageName();
                    ComponentEventCallback callback = ((ProtocolConnector) obj).callback;
                    ComponentEventProxy proxy = (ComponentEventProxy) service;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                        parcel.writeString(packageName);
                        parcel.writeStrongBinder(callback);
                        if (!proxy.binder.transact(1, parcel, reply, 0)) {
                            int defaultCode = ComponentEventConstants.DEFAULT_CODE;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                    return;
                } catch (Exception e) {
                    VivoLog.e("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
                    return;
                }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        int kind = this.kind;
        Object obj = this.target;

        switch (kind) {
            case 0:
                VivoCompatUtils.log("OpenSearch.VivoSearch", "onServiceDisConnected");
                ((OpenSearchClient) obj).service = null;
                SearchCallback searchCallback = ((OpenSearchClient) obj).callback;
                if (searchCallback != null) {
                    searchCallback.onConnectionChanged(false);
                }
                // This is the time since the previous disconnect, because lastBindTime is reset at
                // the end of every call. On the first disconnect lastBindTime is 0, so this is the
                // time since boot.
                long elapsedRealtime = SystemClock.elapsedRealtime() - ((OpenSearchClient) obj).lastBindTime;
                long delay = 1200000;
                // Back off for a long delay after too many quick reconnect attempts
                if (elapsedRealtime < 1200000) {
                    // Each disconnect within 20 minutes (1,200,000 ms) of the last counts as a
                    // retry and schedules message 1001 after 1 s. The 10th resets the count and
                    // waits 20 minutes instead.
                    VivoCompatUtils.log("OpenSearch.VivoSearch", "tryReBindService: time try  " + ((OpenSearchClient) obj).retryCount);
                    int attempts = ((OpenSearchClient) obj).retryCount + 1;
                    ((OpenSearchClient) obj).retryCount = attempts;
                    Handler handler = ((OpenSearchClient) obj).handler;
                    if (attempts >= 10) {
                        ((OpenSearchClient) obj).retryCount = 0;
                        if (handler != null) {
                            // Removing first keeps at most one rebind message pending.
                            handler.removeMessages(1001);
                            handler.sendEmptyMessageDelayed(1001, 1200000L);
                        }
                    } else if (handler != null) {
                        handler.removeMessages(1001);
                        handler.sendEmptyMessageDelayed(1001, 1000L);
                    }
                } else {
                    // A disconnect after 20 quiet minutes resets the count and rebinds after 1 s.
                    VivoCompatUtils.log("OpenSearch.VivoSearch", "tryReBindService: restart now");
                    ((OpenSearchClient) obj).retryCount = 0;
                    Handler restartHandler = ((OpenSearchClient) obj).handler;
                    if (restartHandler != null) {
                        restartHandler.removeMessages(1001);
                        delay = 1000;
                        restartHandler.sendEmptyMessageDelayed(1001, delay);
                    }
                }
                ((OpenSearchClient) obj).lastBindTime = SystemClock.elapsedRealtime();
                return;

            default:
                VivoLog.d("ProtocolConnectorImpl", "onServiceDisconnected " + componentName);

                ((ProtocolConnector) obj).service = null;

                // Queued tasks are dropped here, so only tasks queued after this disconnect run on
                // the next connect.
                ConnectorRegistry connectorRegistry = ((ProtocolConnector) obj).registry;
                if (connectorRegistry != null) {
                    AbstractCollection pendingTasks = ((CallbackRegistry) connectorRegistry).pendingTasks;
                    if (pendingTasks != null) {
                        pendingTasks.clear();
                    }
                }
                return;
        }
    }
}
