/*
 * Holds one process-wide connection to the global search package's open search service and sends
 * search requests over it. Callers get the shared instance and call init with their own context
 * and package name. init stores both and starts an asynchronous bind on the background executor,
 * and ServiceConnectionImpl later fills or clears service. sendRequest and the listener stub both
 * depend on that state: requests are skipped while service is null, and results coming back go to
 * whatever listener was set through setListener.
 */
package app.opensearch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;

import app.coroutine.VivoCompatUtils;
import executor.BackgroundExecutor;
import search.SearchCallback;
import search.SearchResultListener;
import app.tasks.SwitchingHandler;
import app.tasks.TaskRunnable;

public final class OpenSearchClient {
    /**
     * Null until the connection reports a binder, and reset to null on disconnect; bindService and
     * sendRequest test it for that.
     */
    public OpenSearchService service;
    public SearchCallback callback;
    /**
     * Elapsed-realtime stamp of the last disconnect handling, which the connection uses to choose
     * between a quick and a long-delayed message 1001.
     */
    public long lastBindTime;
    public Context context;
    /**
     * Count of quick disconnects in a row; the connection resets it to 0 on the tenth or after a
     * long quiet gap.
     */
    public int retryCount;
    public final SwitchingHandler handler;
    public final ServiceConnectionImpl connection;
    public static OpenSearchClient instance;
    /**
     * Binder object handed to the service so it can call back with results; one per client,
     * created in the constructor.
     */
    public final SearchListenerStub listenerStub;
    /**
     * Must equal the app's own package name; incoming results are only delivered when their
     * package field matches it.
     */
    public String packageName;
    public SearchResultListener listener;

    public OpenSearchClient() {
        this.service = null;
        this.lastBindTime = 0;
        this.retryCount = 0;
        // Main-looper handler that the connection posts message 1001 to after a disconnect.
        this.handler = new SwitchingHandler(this, Looper.getMainLooper(), 2);
        this.connection = new ServiceConnectionImpl(0, this);
        this.listenerStub = new SearchListenerStub(this);
        this.packageName = null;
        this.listener = null;
        this.service = null;
    }

    /**
     * Lazily creates the shared client; the second null check inside the lock keeps two racing
     * threads from building two instances.
     */
    public static OpenSearchClient getInstance() {
        if (instance == null) {
            synchronized (OpenSearchClient.class) {
                if (instance == null) {
                    instance = new OpenSearchClient();
                }
            }
        }

        return instance;
    }

    public final void bindService() {
        VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "bindService: mService is null ? " + (this.service == null));
        // Binding is skipped once a service is held, so a repeated init does not bind twice; the
        // actual bind runs off the calling thread in TaskRunnable kind 6.
        if (this.service == null) {
            TaskRunnable task = new TaskRunnable(6, this);
            BackgroundExecutor.EXECUTOR.execute(task);
        }
    }

    /**
     * A null context throws before its package name is read, and a mismatched name throws before
     * any field changes. A null packageName fails the equality check unless the context's own name
     * is also null.
     */
    public final void init(Context context, String packageName, SearchCallback callback) {
        VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "init");
        if (context == null) {
            throw new NullPointerException("context is null");
        } else if (!TextUtils.equals(packageName, context.getPackageName())) {
            throw new RuntimeException("The package name you've passed is not your own app package");
        } else {
            this.context = context;
            this.packageName = packageName;
            if (TextUtils.isEmpty(packageName)) {
                throw new RuntimeException("packageName is empty!");
            } else {
                this.callback = callback;
                bindService();
            }
        }
    }

    /**
     * Requires init first. Reports support only when the search package is installed with a
     * version code at or above the fixed minimum; a missing package is logged and gives false.
     */
    public final boolean isOpenSearchSupported() {
        if (this.context == null) {
            throw new IllegalStateException("Context has not initialized!");
        } else {
            PackageManager packageManager = this.context.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.vivo.globalsearch", 0);
                if (packageInfo != null) {
                    int versionCode = packageInfo.versionCode;
                    VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "versionCode: " + versionCode);
                    return versionCode >= 52030;
                }
            } catch (PackageManager.NameNotFoundException e) {
                VivoCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "isOpenSearchSupported Exception!", e);
            }

            return false;
        }
    }

    public final void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while unbound, and any failure, including a remote exception rethrown by
     * readException, is logged rather than passed to the caller.
     */
    public final void sendRequest(String targetPackage, String content) {
        try {
            OpenSearchService service = this.service;
            int callerTag = 901;
            if (service != null) {
                // Both parcels are recycled in finally, so a failed transact does not leak them.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Field order must match what the remote side reads: interface token, the
                    // fixed caller tag, target package, then content.
                    parcel.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
                    parcel.writeInt(callerTag);
                    parcel.writeString(targetPackage);
                    parcel.writeString(content);
                    ((ServiceBinderProxy) service).asBinder().transact(24, parcel, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        } catch (Exception e) {
            VivoCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "", e);
        }

    }
}
