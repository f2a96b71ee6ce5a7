/*
 * Wraps a remote service binder as an OpenSearchService, giving callers that binder back through
 * asBinder.
 */
package app.opensearch;

import android.os.IBinder;

public final class ServiceBinderProxy implements OpenSearchService {
    public final IBinder binder;

    public ServiceBinderProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
