/*
 * Checks what a tap on a fresh widget's first tile does under different device setups. The cases
 * are: the agent provider registered with a launchable target activity, the provider without the
 * activity, neither, and the tile switched to type 7 with a "vtouch" view activity. setUp rebuilds
 * the static data and clears recorded events before each test. tap() clicks the tile and then
 * idles the app's loopers, so the started activity, the toast and the last recorded event can be
 * asserted.
 */
package com.vivo.dorroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import app.dorroria.DorroRiaHandler;
import app.dorroria.DorroRiaStatistics;
import app.dorroria.WorkHandlerHolder;
import app.widget.data.FunctionDataCenter;

import com.vivo.ai.gptagent.SkillAgentProvider;
import com.vivo.dorroria.ui.DorroRiaView;
import com.vivo.dorroria.ui.WidgetRootView;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import common.SkillCallClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: a tap on a widget tile runs its function. */
@RunWith(RobolectricTestRunner.class)
public class TileClickTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity launcher;
    private DorroRiaView tile;

    @Before
    public void setUp() throws Exception {
        // The static maps and context are reset before onCreate runs. The statistics instance is
        // dropped and the event list emptied so lastEvent sees only this test's events. The opt-in
        // value is set because events are recorded only with it.
        FunctionDataCenter.widgetFunctions.clear();
        FunctionDataCenter.appContext = null;
        app.onCreate();
        DorroRiaStatistics.instance = null;
        EventTransferProxy.EVENTS.clear();
        Settings.System.putInt(app.getContentResolver(), "user_experience_improve_plan", 1);
        int id = shadowOf(AppWidgetManager.getInstance(app))
                .createWidgets(DorroRiaWidgetProvider.class, R.layout.appwidget_loading, 1)[0];
        // The root is attached to a real activity's window. scanTileStartsScanIntent reads the
        // started activity from that activity's shadow.
        WidgetRootView root = (WidgetRootView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        root.updateWidgetId(id);
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(launcher);
        host.addView(root);
        launcher.setContentView(host);
        tile = root.findViewById(R.id.function_one);
    }

    /**
     * The loopers are idled once each in this order: the handler, then main, then the work looper.
     * A task posted back to an earlier looper after it has been idled would stay queued.
     */
    private void tap() {
        tile.performClick();
        shadowOf(DorroRiaHandler.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(WorkHandlerHolder.workHandler.getLooper()).idle();
    }

    private static void installActivity(String pkg, String cls, IntentFilter filter) throws Exception {
        ComponentName component = new ComponentName(pkg, cls);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static String lastEvent() {
        // Throws IndexOutOfBoundsException when no event was recorded, so a missing event fails
        // the test with an exception rather than a false assertion.
        return EventTransferProxy.EVENTS.get(EventTransferProxy.EVENTS.size() - 1);
    }

    @Test
    public void agentStartsInstalledAppAndReportsSuccess() throws Exception {
        Robolectric.setupContentProvider(SkillAgentProvider.class, SkillCallClient.AGENT_AUTHORITY);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        installActivity("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", main);

        tap();

        // Success means the launch intent went to the target package, no toast was shown and the
        // event has redirect_result=1.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(lastEvent().contains("A902|10002") && lastEvent().contains("redirect_result=1"));
    }

    @Test
    public void missingAppGivesUserInteractionAndRetryToast() {
        Robolectric.setupContentProvider(SkillAgentProvider.class, SkillCallClient.AGENT_AUTHORITY);

        tap();

        // With the provider but no target activity, and in the next test with no provider at all,
        // the same retry toast appears and the event has redirect_result=0.
        assertEquals("Could not open WeChat, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(lastEvent().contains("redirect_result=0"));
    }

    @Test
    public void noAgentTimesOutWithRetryToast() {
        tap();

        assertEquals("Could not open WeChat, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(lastEvent().contains("A902|10002") && lastEvent().contains("redirect_result=0"));
    }

    @Test
    public void scanTileStartsScanIntent() throws Exception {
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("vtouch");
        installActivity("com.vivo.vtouch", "com.vivo.vtouch.ScanActivity", view);
        // setCurrentType(7) changes what this tile runs without touching the saved map. The
        // resulting scan intent is found on the launcher activity's shadow, not the application's.
        tile.setCurrentType(7);

        tap();

        assertEquals("vtouch", shadowOf(launcher).getNextStartedActivity().getData().getScheme());
        assertTrue(lastEvent().contains("function_name=7") && lastEvent().contains("redirect_result=1"));
    }
}
