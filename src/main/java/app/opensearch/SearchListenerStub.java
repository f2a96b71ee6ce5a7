/*
 * Receives callbacks from the search service over Binder and turns them into updates on the
 * client's SearchResultListener. The service's calls arrive at onTransact, which hands each one to
 * handleTransaction. That method picks a branch by transaction code, reads the arguments in the
 * order the caller wrote them, and logs them. It acts only when the reported package matches the
 * client's package name and a listener is set. Results reach waiting code through the listener's
 * SearchState: fields are written and then its latch is counted down, so a thread blocked on the
 * latch can read them afterwards.
 */
package app.opensearch;

import android.os.Binder;
import android.util.Log;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.coroutine.VivoCompatUtils;
import search.SearchResultListener;
import search.SearchState;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Intrinsics;

public final class SearchListenerStub extends Binder implements IInterface {
    public final OpenSearchClient client;

    public SearchListenerStub(OpenSearchClient client) {
        // Registers this object under the listener descriptor so a same-process
        // queryLocalInterface returns it directly.
        attachInterface(this, "com.vivo.globalsearch.openinterface.IOpenSearchListener");
        this.client = client;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Each handled branch first checks the interface token, which throws SecurityException on a
     * mismatch. It must then read fields in exactly the writer's order, since a Parcel has no
     * field names. Every handled code ends at writeNoException, so the caller's readException sees
     * success. Example: code 1 with success 1, keyword "tea", a package equal to
     * client.packageName and result "r" stores "tea" and "r" in the listener state and releases
     * the latch.
     */
    public final boolean handleTransaction(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            // INTERFACE_TRANSACTION is answered with the descriptor. Unknown codes
                            // go to Binder.onTransact.
                            if (code != IBinder.INTERFACE_TRANSACTION) {
                                return super.onTransact(code, parcel, reply, flags);
                            }
                            reply.writeString("com.vivo.globalsearch.openinterface.IOpenSearchListener");
                            return true;
                        }
                        // Code 5 reads a success flag, keyword, trigger package, result type and
                        // result, then consumes a trailing int it ignores. Neither outcome stores
                        // the keyword or result. Success only releases the latch; failure first
                        // sets the state's result to an empty string, so a waiter reads an empty
                        // answer.
                        parcel.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
                        boolean success = parcel.readInt() != 0;
                        String keyword = parcel.readString();
                        String triggerPackage = parcel.readString();
                        String resType = parcel.readString();
                        String result = parcel.readString();
                        parcel.readInt();
                        VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "onSearchServerComplete: Success = " + success + " keyword = " + keyword + ", triggerPackageName = " + triggerPackage + ", resType = " + resType + "\n result = " + result);
                        if (triggerPackage != null && triggerPackage.equals(client.packageName) && client.listener != null) {
                            // This state is shared with whoever waits on the latch, so writes to
                            // it come before countDown, letting the waiter see them once released.
                            SearchState searchState = client.listener.state;
                            if (success) {
                                VivoCompatUtils.logMessage("GlobalSearchImpl", "searchSDK onServerSuccess\uff1a" + keyword);
                                CountDownLatch countDownLatch = searchState.latch;
                                // The latch may be null when nobody is waiting, and the countdown
                                // is skipped then.
                                if (countDownLatch != null) {
                                    countDownLatch.countDown();
                                }
                            } else {
                                String message = "searchSDK onServerError\uff1a" + keyword;
                                Log.w(VivoCompatUtils.logTag("GlobalSearchImpl"), message);
                                searchState.result = "";
                                CountDownLatch countDownLatch = searchState.latch;
                                if (countDownLatch != null) {
                                    countDownLatch.countDown();
                                }
                            }
                        }
                    } else {
                        // Code 4 carries a result for one module type; failure reports that module
                        // type and no target package to onError, while success only logs.
                        parcel.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
                        boolean success = parcel.readInt() != 0;
                        String keyword = parcel.readString();
                        String triggerPackage = parcel.readString();
                        int moduleType = parcel.readInt();
                        String result = parcel.readString();
                        int errorCode = parcel.readInt();
                        VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "onSearchCompleteByType: Success = " + success + " keyword = " + keyword + ", triggerPackageName = " + triggerPackage + ", moduleType = " + moduleType + "\n result = " + result);
                        if (triggerPackage != null && triggerPackage.equals(client.packageName) && client.listener != null) {
                            if (success) {
                                // Throws NullPointerException if a successful call arrives with a
                                // null result.
                                Intrinsics.checkNotNull(result);
                                SearchResultListener searchResultListener = client.listener;
                                searchResultListener.getClass();
                                VivoCompatUtils.logMessage("GlobalSearchImpl", " onSuccess\uff1a" + keyword);
                            } else {
                                client.listener.onError(keyword, moduleType, null, errorCode);
                            }
                        }
                    }
                } else {
                    // Code 3 is shaped like code 1 but adds a separate target package; failure
                    // passes that target package, with -1 in the module-type slot, to onError.
                    parcel.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
                    boolean success = parcel.readInt() != 0;
                    String keyword = parcel.readString();
                    String triggerPackage = parcel.readString();
                    String targetPackage = parcel.readString();
                    String result = parcel.readString();
                    int errorCode = parcel.readInt();
                    VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "onSearchComplete: Success = " + success + " keyword = " + keyword + ", triggerPackageName = " + triggerPackage + ", targetPackage = " + targetPackage + "\n result = " + result);
                    if (triggerPackage != null && triggerPackage.equals(client.packageName) && client.listener != null) {
                        if (success) {
                            Intrinsics.checkNotNull(result);
                            SearchResultListener searchResultListener = client.listener;
                            searchResultListener.getClass();
                            VivoCompatUtils.logMessage("GlobalSearchImpl", " onSuccess\uff1a" + keyword);
                        } else {
                            client.listener.onError(keyword, -1, targetPackage, errorCode);
                        }
                    }
                }
            } else {
                // Code 2's arguments are read only to consume them in order; nothing is acted on,
                // and the caller still gets a no-exception reply.
                parcel.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
                parcel.readInt();
                parcel.readString();
                parcel.readInt();
                parcel.readString();
                parcel.readInt();
            }
        } else {
            // Code 1 is the main search result, matched on the package name it carries.
            parcel.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
            boolean success = parcel.readInt() != 0;
            String keyword = parcel.readString();
            String packageName = parcel.readString();
            String result = parcel.readString();
            int errorCode = parcel.readInt();
            VivoCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "onSearchComplete: Success = " + success + " keyword = " + keyword + ", packageName = " + packageName + "\n result = " + result);
            // Results meant for another package, or arriving before setListener, are dropped after
            // logging.
            if (packageName != null && packageName.equals(client.packageName) && client.listener != null) {
                if (success) {
                    SearchResultListener searchResultListener = client.listener;
                    VivoCompatUtils.logMessage("GlobalSearchImpl", "searchSDK onSuccess\uff1a" + keyword);
                    SearchState searchState = searchResultListener.state;
                    searchState.keyword = keyword;
                    searchState.result = result;
                    CountDownLatch countDownLatch = searchState.latch;
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                } else {
                    // -1 fills the slot where code 4 passes its module type.
                    client.listener.onError(keyword, -1, packageName, errorCode);
                }
            }
        }
        reply.writeNoException();
        return true;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Binder's entry point for incoming calls; all dispatch lives in handleTransaction.
        return handleTransaction(code, data, reply, flags);
    }
}
