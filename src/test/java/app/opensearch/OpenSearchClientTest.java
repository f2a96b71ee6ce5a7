/*
 * Drives the open-search client through binding to the global-search app's service, registering
 * with it, answering requests and rebinding after a disconnect. Binding and registration run on
 * BackgroundExecutor and the connection callback runs on the main looper, so the tests call settle
 * after anything that binds before they check state. The singleton is reset before every test so
 * each one starts unbound, and init's callback appends each connection change to connections in
 * order.
 */
package app.opensearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import executor.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import search.SearchResultListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OpenSearchClientTest {
    private static final String V1 = "com.vivo.globalsearch.OpenSearchService";
    private static final String V2 = "com.vivo.globalsearch.OpenSearchServiceV2";
    private final ComponentName component = new ComponentName("com.vivo.globalsearch", V1);
    private final List<Boolean> connections = new ArrayList<>();
    private Application app;
    private OpenSearchClient client;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a fresh client, so no connection or
        // listener carries over between tests.
        OpenSearchClient.instance = null;
        client = OpenSearchClient.getInstance();
    }

    /** The global-search app at the given version, its stand-in service answering the V1 action. */
    private void installSearchApp(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.globalsearch";
        // The version code matters: the 52029 case below shows that a lower version is reported as
        // unsupported.
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        com.vivo.globalsearch.OpenSearchService service =
                Robolectric.setupService(com.vivo.globalsearch.OpenSearchService.class);
        // Robolectric answers a bind for the V1 action in this package with the service's binder;
        // no binding is set up for V2.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(V1).setPackage("com.vivo.globalsearch"), component, service.onBind(null));
    }

    /** Lets the bind and the registration on the background executor, and the connection, run. */
    private void settle() throws Exception {
        // Each round queues a marker task on the background executor, waits for it, then drains
        // the main looper. Two rounds cover work that the first round's callbacks queue in turn.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutor.EXECUTOR.execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void connect() throws Exception {
        installSearchApp(52030);
        client.init(app, app.getPackageName(), connections::add);
        settle();
    }

    private String request(String targetPackage, String content) throws Exception {
        SearchResultListener listener = new SearchResultListener();
        // The latch is set before the request is sent, so even an answer that arrives at once
        // still counts it down.
        listener.state.latch = new CountDownLatch(1);
        client.setListener(listener);
        client.sendRequest(targetPackage, content);
        assertTrue(listener.state.latch.await(5, TimeUnit.SECONDS));
        return listener.state.result;
    }

    @Test
    public void initConnectsAndRegisters() throws Exception {
        connect();
        assertTrue(client.isOpenSearchSupported());
        assertEquals(List.of(true), connections);
        assertNotNull(client.service);
        // The answer comes back through the registered listener, for the registered package.
        assertEquals("[\"Flashlight\"]", request("com.vivo.dorroria", "flash"));
    }

    @Test
    public void twoRequestsGetTheirOwnAnswers() throws Exception {
        connect();
        assertEquals("[\"Wi-Fi\"]", request("com.android.settings", "wi-"));
        assertEquals("[\"Payment code\"]", request("com.vivo.dorroria", "pay"));
        // A query with no match yields an empty string, not an empty JSON array.
        assertEquals("", request("com.vivo.dorroria", "nothing like this"));
    }

    @Test
    public void missingOrOldSearchAppIsUnsupported() throws Exception {
        // With both actions unbindable neither service version can be reached, so init must leave
        // the client unconnected and never call the callback.
        shadowOf(app).declareActionUnbindable(V1);
        shadowOf(app).declareActionUnbindable(V2);
        client.init(app, app.getPackageName(), connections::add);
        settle();
        assertFalse(client.isOpenSearchSupported());
        assertTrue(connections.isEmpty());
        assertNull(client.service);

        PackageInfo old = new PackageInfo();
        old.packageName = "com.vivo.globalsearch";
        // 52029 is one below the version that connect installs; with it present the client still
        // reports no support.
        old.versionCode = 52029;
        shadowOf(app.getPackageManager()).installPackage(old);
        assertFalse(client.isOpenSearchSupported());
    }

    @Test
    public void disconnectRebindsAfterASecond() throws Exception {
        connect();
        // Calling the connection's callback directly simulates the service going away, and the
        // client drops its service at once.
        client.connection.onServiceDisconnected(component);
        assertNull(client.service);
        // The rebind comes after a one-second delay, so the looper clock must move a full second
        // before settle can run the new bind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // The list reads connected, lost, then reconnected.
        assertEquals(List.of(true, false, true), connections);
        assertEquals("[\"Flashlight\"]", request("com.vivo.dorroria", "light"));
    }
}
