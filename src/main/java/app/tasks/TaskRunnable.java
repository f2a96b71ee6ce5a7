/*
 * Runs the open search client's blocking bind and Binder work on the background executor, with the
 * work chosen by kind. Kind 6 is queued by OpenSearchClient.bindService. It picks the V2 service
 * action when the package manager resolves it, otherwise the V1 action, and binds the client's
 * connection to it. Kind 7 is queued by the connection once connected and makes two calls in
 * order: it registers the client's listener stub, then sends the client's package name. Each call
 * sits in its own try, so a failure in the first still lets the second run.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;


import app.coroutine.VivoCompatUtils;
import app.opensearch.OpenSearchClient;
import app.opensearch.OpenSearchService;
import app.opensearch.SearchListenerStub;
import app.opensearch.ServiceBinderProxy;
import app.opensearch.ServiceConnectionImpl;


import java.lang.ref.WeakReference;
import java.util.WeakHashMap;


public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;

        // Kinds other than 6 and 7 do nothing.
        switch (kind) {
            case 6:
                try {
                    // The V2 action is tried first, and a failed query counts as not found and
                    // falls back to V1.
                    String action = "com.vivo.globalsearch.OpenSearchServiceV2";
                    Intent intent = new Intent();
                    Context context = ((OpenSearchClient) obj).context;
                    boolean hasV2Service = false;
                    try {
                        hasV2Service = context.getPackageManager().queryIntentServices(new Intent(action), PackageManager.GET_RESOLVED_FILTER).size() > 0;
                    } catch (Exception ignored) {
                    }
                    if (hasV2Service) {
                        VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "bindService V2");
                    } else {
                        VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "bindService V1");
                        action = "com.vivo.globalsearch.OpenSearchService";
                    }
                    intent.setAction(action);
                    // Setting the package makes the intent explicit, which the platform requires
                    // for binding a service.
                    intent.setPackage("com.vivo.globalsearch");
                    // Nothing is bound while no context has been set.
                    if (((OpenSearchClient) obj).context != null) {
                        ((OpenSearchClient) obj).context.bindService(intent, ((OpenSearchClient) obj).connection, Context.BIND_AUTO_CREATE);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // A failure from bindService, such as a SecurityException, is logged rather
                    // than thrown on the executor thread.
                    VivoCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "bindService error:", e);
                    return;
                }
            case 7:
                try {
                    // The service is read when the task runs; if a disconnect has already cleared
                    // it, the call throws and the error is logged.
                    OpenSearchClient client = (OpenSearchClient) ((ServiceConnectionImpl) obj).target;
                    OpenSearchService service = client.service;
                    SearchListenerStub listenerStub = client.listenerStub;
                    ServiceBinderProxy proxy = (ServiceBinderProxy) service;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
                        // The stub goes across as a strong binder so the service can call
                        // handleTransaction on it.
                        parcel.writeStrongBinder(listenerStub);
                        // readException rethrows a failure reported by the service, which lands in
                        // the catch below.
                        proxy.binder.transact(1, parcel, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Exception e) {
                    VivoCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e);
                }
                try {
                    // The second call, code 17, carries the client's package name, and it runs
                    // even if registration failed.
                    OpenSearchClient client = (OpenSearchClient) ((ServiceConnectionImpl) obj).target;
                    OpenSearchService service = client.service;
                    String packageName = client.packageName;
                    ServiceBinderProxy proxy = (ServiceBinderProxy) service;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
                        parcel.writeString(packageName);
                        proxy.binder.transact(17, parcel, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                    return;
                } catch (Exception e) {
                    VivoCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e);
                    return;
                }
        }
    }
}
