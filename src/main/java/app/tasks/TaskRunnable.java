package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.widget.a_2;
import androidx.core.widget.e_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.drawerlayout.widget.g_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.x_2;

import component.ActivityHolder;
import component.CallbackRegistry;
import connector.ProtocolConnector;
import app.coroutine.VivoCompatUtils;
import drag.DragStateHelper;
import app.opensearch.OpenSearchClient;
import app.opensearch.OpenSearchConstants;
import app.opensearch.OpenSearchService;
import app.opensearch.SearchListenerStub;
import app.opensearch.ServiceBinderProxy;
import app.opensearch.ServiceConnectionImpl;
import app.welbezo.RemoteDeathRecipient;

import com.evmerel.widget.common.VivoComponentActivity;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import viewcompat.RecyclerViewUtils;
import viewcompat.ViewAnimationCompat;

/**
 * One Runnable for several unrelated jobs. kind selects the job, and target must be the type that
 * job casts to, otherwise run throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TaskRunnable(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;

        // Kinds not listed here, including 1, take the default branch, which does the same as kind
        // 8.
        switch (kind) {
            case 0:
                RefreshDrawable drawable = (RefreshDrawable) obj;
                drawable.refresh(true);
                drawable.invalidateSelf();
                return;
            case 2:
                e_2 autoScrollHelper = (e_2) obj;
                // x is the running flag. When it is false the task does nothing and is not
                // reposted, which ends the scroll loop.
                if (autoScrollHelper.x) {
                    a_2 scroller = autoScrollHelper.j;
                    // v marks a pending restart. It is cleared so the reset happens only on the
                    // first frame after the flag is raised.
                    if (autoScrollHelper.v) {
                        autoScrollHelper.v = false;
                        // Restart the scroller from the current animation time
                        long startTime = scroller.e = AnimationUtils.currentAnimationTimeMillis();
                        // A g of -1 means no stop time is set, so the finished check below stays
                        // false.
                        scroller.g = -1L;
                        scroller.f = startTime;
                        scroller.h = 0.5f;
                    }
                    boolean finished = true;
                    // The scroll counts as finished only once a stop time g exists and i
                    // milliseconds have passed since it.
                    if (scroller.g <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.g + scroller.i) {
                        finished = false;
                    }
                    // f() decides whether the target can still scroll. If it cannot, or the scroll
                    // has finished, x is cleared and the task is not reposted.
                    if (!finished && autoScrollHelper.f()) {
                        // w asks for the view's current gesture to be cancelled once, before the
                        // first scroll step, so children stop reacting to the drag.
                        if (autoScrollHelper.w) {
                            autoScrollHelper.w = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is MotionEvent.ACTION_CANCEL. The event came from the pool,
                            // so it is recycled right after delivery.
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            autoScrollHelper.l.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        long lastTime = scroller.f;
                        // f is set on restart, so 0 here means start was never called on this
                        // scroller.
                        if (lastTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentAnimationTimeMillis);
                        // 4v - 4v² is 0 at v = 0, peaks at 1 when v = 0.5, and is back to 0 at v =
                        // 1.
                        float scale = (value * 4.0f) + ((-4.0f) * value * value);
                        // This is the time since the previous frame, and f is advanced so the next
                        // frame measures only its own interval. Example: 16 ms × scale 1 × d 0.5
                        // scrolls by 8 px, truncated to int.
                        long elapsed = currentAnimationTimeMillis - lastTime;
                        scroller.f = currentAnimationTimeMillis;
                        autoScrollHelper.z.scrollListBy((int) (((float) elapsed) * scale * scroller.d));
                        View view = autoScrollHelper.l;
                        WeakHashMap viewProperties = RecyclerViewUtils.viewProperties;
                        // Reposting itself for the next animation frame keeps the scroll going
                        // until one of the checks above stops it.
                        ViewAnimationCompat.postOnAnimation(view, this);
                        return;
                    }
                    autoScrollHelper.x = false;
                    return;
                }
                return;
            case 3:
                ((DragStateHelper) obj).setDragState(0);
                return;
            case 4:
                // Peeks an edge drawer partly open. When a is 3 this is the left drawer
                // (Gravity.LEFT), otherwise the right one (Gravity.RIGHT is 5).
                g_2 peekRunnable = (g_2) obj;
                int edgeSize = peekRunnable.b.o;
                boolean leftEdge = peekRunnable.a == 3;
                DrawerLayout drawerLayout = peekRunnable.d;
                View drawer = leftEdge ? drawerLayout.findDrawerWithGravity(3) : drawerLayout.findDrawerWithGravity(5);
                // This is the target left edge. A left drawer is moved so edgeSize px show, e.g.
                // width 300 and edge 20 give left = -280. A right drawer's target is the parent
                // width minus edgeSize.
                int peekLeft = leftEdge ? (drawer != null ? -drawer.getWidth() : 0) + edgeSize : drawerLayout.getWidth() - edgeSize;
                // A drawer is moved only if it is still more hidden than the peek position and its
                // lock mode is 0 (unlocked).
                if (drawer != null
                        && (leftEdge && drawer.getLeft() < peekLeft || !leftEdge && drawer.getLeft() > peekLeft)
                        && drawerLayout.getDrawerLockMode(drawer) == 0) {
                    androidx.drawerlayout.widget.e_2 layoutParams = (androidx.drawerlayout.widget.e_2) drawer.getLayoutParams();
                    peekRunnable.b.s(peekLeft, drawer.getTop(), drawer);
                    layoutParams.c = true;
                    drawerLayout.invalidate();
                    // The opposite drawer is closed so only one shows, and child touches are then
                    // cancelled so the content does not receive the ongoing edge gesture.
                    View otherDrawer = drawerLayout.findDrawerWithGravity(peekRunnable.a == 3 ? 5 : 3);
                    if (otherDrawer != null) {
                        drawerLayout.closeDrawer(otherDrawer);
                    }
                    drawerLayout.cancelChildViewTouch();
                    return;
                }
                return;
            case 5:
                x_2 processOwner = (x_2) obj;
                // b counts resumed activities and a counts started ones. ON_PAUSE is sent only
                // when no activity has resumed by the time this task runs.
                int resumeCount = processOwner.b;
                r_2 registry = processOwner.f;
                if (resumeCount == 0) {
                    processOwner.c = true;
                    registry.e(i_2.ON_PAUSE);
                }
                // ON_STOP follows only once pause has been dispatched (c) and no activity is
                // started; d records that stop was sent.
                if (processOwner.a == 0 && processOwner.c) {
                    registry.e(i_2.ON_STOP);
                    processOwner.d = true;
                    return;
                }
                return;
            case 6:
                try {
                    // The V2 action is used when the package manager resolves it. A failed query
                    // leaves hasV2Service false, which falls back to the V1 action.
                    String str = "com.vivo.globalsearch.OpenSearchServiceV2";
                    Intent intent = new Intent();
                    Context context = ((OpenSearchClient) obj).context;
                    boolean hasV2Service = false;
                    try {
                        hasV2Service = context.getPackageManager().queryIntentServices(new Intent(str), 64).size() > 0;
                    } catch (Exception ignored) {
                    }
                    if (hasV2Service) {
                        VivoCompatUtils.log("OpenSearch.VivoSearch", "bindService V2");
                    } else {
                        VivoCompatUtils.log("OpenSearch.VivoSearch", "bindService V1");
                        str = "com.vivo.globalsearch.OpenSearchService";
                    }
                    intent.setAction(str);
                    // An explicit package is required, because services cannot be bound through an
                    // implicit intent.
                    intent.setPackage("com.vivo.globalsearch");
                    // Flag 1 is Context.BIND_AUTO_CREATE. Nothing is bound while no context has
                    // been set.
                    if (((OpenSearchClient) obj).context != null) {
                        ((OpenSearchClient) obj).context.bindService(intent, ((OpenSearchClient) obj).connection, 1);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    VivoCompatUtils.logError("OpenSearch.VivoSearch", "bindService error:", e);
                    return;
                }
            case 7:
                try {
                    // This runs on the background executor after connect. It registers
                    // listenerStub (code 1), then sends the package name (code 17). Each call has
                    // its own try, so a failure in the first does not skip the second.
                    OpenSearchClient client = (OpenSearchClient) ((ServiceConnectionImpl) obj).target;
                    OpenSearchService service = client.service;
                    SearchListenerStub listenerStub = client.listenerStub;
                    ServiceBinderProxy proxy = (ServiceBinderProxy) service;
                    // Parcels are pooled and are recycled in finally even when transact or
                    // readException throws.
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
                        parcel.writeStrongBinder(listenerStub);
                        if (!proxy.binder.transact(1, parcel, reply, 0)) {
                            int defaultCode = OpenSearchConstants.DEFAULT_CODE;
                        }
                        // readException rethrows any exception the remote side wrote into the
                        // reply, so it is caught and logged below.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Exception e) {
                    VivoCompatUtils.logError("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e);
                }
                try {
                    OpenSearchClient client = (OpenSearchClient) ((ServiceConnectionImpl) obj).target;
                    OpenSearchService service = client.service;
                    String packageName = client.packageName;
                    ServiceBinderProxy proxy = (ServiceBinderProxy) service;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
                        parcel.writeString(packageName);
                        if (!proxy.binder.transact(17, parcel, reply, 0)) {
                            int defaultCode = OpenSearchConstants.DEFAULT_CODE;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                    return;
                } catch (Exception e) {
                    VivoCompatUtils.logError("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e);
                    return;
                }
            case 8:
                VivoComponentActivity.vivo_int((VivoComponentActivity) ((ActivityHolder) obj).activity);
                return;
            case 9:
                // The target holds the connector weakly. It reconnects only while the connector is
                // still alive and has no service.
                ProtocolConnector protocolConnector = (ProtocolConnector) ((WeakReference) ((RemoteDeathRecipient) obj).target).get();
                if (protocolConnector != null && protocolConnector.service == null) {
                    protocolConnector.connect(CallbackRegistry.getInstance().context);
                    return;
                }
                return;
            default: {
                VivoComponentActivity.vivo_int((VivoComponentActivity) ((ActivityHolder) obj).activity);
                return;
            }
        }
    }
}
