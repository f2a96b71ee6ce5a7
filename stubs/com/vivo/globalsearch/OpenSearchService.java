/*
 * Stand-in for the global-search app's search service (package com.vivo.globalsearch, actions
 * com.vivo.globalsearch.OpenSearchService and ...OpenSearchServiceV2), which cannot be had here.
 * It speaks the IOpenSearchService binder protocol that app.opensearch.OpenSearchClient uses
 * (code 1 register listener, 17 register package, 24 request) and answers each request through the
 * registered IOpenSearchListener (code 1) with the entries of a small in-memory index that contain
 * the request's text.
 */
package com.vivo.globalsearch;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OpenSearchService extends Service {
    static final String DESCRIPTOR = "com.vivo.globalsearch.openinterface.IOpenSearchService";
    static final String LISTENER_DESCRIPTOR = "com.vivo.globalsearch.openinterface.IOpenSearchListener";

    /** Searchable entries by the package that owns them. */
    final Map<String, List<String>> index = new HashMap<>();
    IBinder listener;
    String callerPackage;

    public OpenSearchService() {
        index.put("com.vivo.dorroria", Arrays.asList("Flashlight", "Scan code", "Payment code", "Travel code", "Widget settings"));
        index.put("com.android.settings", Arrays.asList("Wi-Fi", "Bluetooth", "Display brightness", "Flashlight shortcut"));
    }

    final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    listener = data.readStrongBinder();
                    break;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    callerPackage = data.readString();
                    break;
                case 24:
                    data.enforceInterface(DESCRIPTOR);
                    data.readInt();
                    String targetPackage = data.readString();
                    String content = data.readString();
                    search(targetPackage, content);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Answers with listener code 1: success, keyword, caller package, JSON array of hits, error code. */
    void search(String targetPackage, String content) throws RemoteException {
        JSONArray hits = new JSONArray();
        List<String> entries = index.get(targetPackage);
        if (entries != null && content != null && !content.isEmpty()) {
            String query = content.toLowerCase(Locale.ROOT);
            for (String entry : entries) {
                if (entry.toLowerCase(Locale.ROOT).contains(query)) {
                    hits.put(entry);
                }
            }
        }
        if (listener == null) {
            return;
        }
        boolean found = hits.length() > 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LISTENER_DESCRIPTOR);
            data.writeInt(found ? 1 : 0);
            data.writeString(content);
            data.writeString(callerPackage);
            data.writeString(hits.toString());
            data.writeInt(found ? 0 : 1);
            listener.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
