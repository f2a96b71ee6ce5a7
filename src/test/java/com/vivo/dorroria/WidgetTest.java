/*
 * Tests how the widget provider handles broadcasts and what the root view does on the launcher's
 * calls. setUp resets the static maps and context, reruns onCreate, and clears the statistics
 * instance and recorded events. send() delivers a broadcast explicitly to the provider and idles
 * only the main looper, while idle() also runs the handler and work loopers the root-view calls
 * post to. root() fetches the view created for an id and sets that id on it before tiles are read.
 */
package com.vivo.dorroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import app.dorroria.DorroRiaHandler;
import app.dorroria.DorroRiaStatistics;
import app.dorroria.WorkHandlerHolder;
import app.widget.data.FunctionDataCenter;

import com.vivo.dorroria.ui.DorroRiaView;
import com.vivo.dorroria.ui.WidgetRootView;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Issue 3: the widget's broadcasts and the launcher's calls. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;

    /** The launcher's host view, with the attribute bundle the widget reads by reflection. */
    public static class LauncherHost extends AppWidgetHostView {
        public LauncherHost(Context context) {
            super(context);
        }

        /**
         * With radius 40 and xScale 0.5, launcherCallsGiveShortcutRadiusAndDailyEvent expects a
         * tile corner radius of 20 after the state-change call.
         */
        public Bundle getViewAttribute() {
            Bundle bundle = new Bundle();
            bundle.putFloat("radius", 40f);
            bundle.putFloat("xScale", 0.5f);
            return bundle;
        }
    }

    @Before
    public void setUp() {
        FunctionDataCenter.widgetFunctions.clear();
        FunctionDataCenter.appContext = null;
        app.onCreate();
        DorroRiaStatistics.instance = null;
        EventTransferProxy.EVENTS.clear();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private WidgetRootView root(int id) throws Exception {
        WidgetRootView root = (WidgetRootView) widgets.getViewFor(id);
        // The id is set again on every call, so a root can be fetched both before and after a
        // broadcast.
        root.updateWidgetId(id);
        return root;
    }

    private static DorroRiaView tile(WidgetRootView root, int viewId) {
        return root.findViewById(viewId);
    }

    private static float radius(WidgetRootView root) {
        // Reads the first tile's corner radius; the cast fails if its background is not a
        // GradientDrawable.
        return ((GradientDrawable) tile(root, R.id.function_one).getBackground()).getCornerRadius();
    }

    private void send(Intent intent) {
        // setClass makes the intent explicit. Only the main looper is idled, so the broadcast's
        // effects must reach the views through it.
        app.sendBroadcast(intent.setClass(app, DorroRiaWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() {
        shadowOf(DorroRiaHandler.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(WorkHandlerHolder.workHandler.getLooper()).idle();
    }

    @Test
    public void updateShowsDefaultOrSavedTiles() throws Exception {
        // ids[0] has no saved map and shows the default types, 1 on tile one and 9 on tile four.
        // ids[1] shows its saved map of 7, 8, 3 and 6, which the titles checked for its tiles
        // reflect.
        int[] ids = widgets.createWidgets(DorroRiaWidgetProvider.class, R.layout.appwidget_loading, 2);
        ConcurrentHashMap<Integer, Integer> saved = new ConcurrentHashMap<>();
        saved.put(1, 7);
        saved.put(2, 8);
        saved.put(3, 3);
        saved.put(4, 6);
        FunctionDataCenter.widgetFunctions.put(ids[1], saved);

        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        WidgetRootView first = root(ids[0]);
        WidgetRootView second = root(ids[1]);

        assertEquals(1, tile(first, R.id.function_one).getCurrentType());
        assertEquals(9, tile(first, R.id.function_four).getCurrentType());
        assertEquals("Scan in WeChat", tile(first, R.id.function_one).getTitleView().getText().toString());
        assertEquals("Scan in Alipay", tile(first, R.id.function_three).getTitleView().getText().toString());
        // The icon is checked by the resource it was created from, not by comparing bitmaps.
        assertEquals(R.drawable.wx_scan_qr_ic,
                shadowOf(((ImageView) tile(first, R.id.function_one).findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
        assertEquals("Scan code", tile(second, R.id.function_one).getTitleView().getText().toString());
        assertEquals("Transit code in Alipay", tile(second, R.id.function_four).getTitleView().getText().toString());
    }

    @Test
    public void radiusBroadcastRoundsOnlyThatWidget() throws Exception {
        int[] ids = widgets.createWidgets(DorroRiaWidgetProvider.class, R.layout.appwidget_loading, 2);
        // ids[1]'s radius is read first so the test can show the broadcast naming only ids[0],
        // with 30, leaves ids[1] unchanged.
        float before = radius(root(ids[1]));

        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra("widget_type", 8)
                .putExtra("RADIUS_CHANGED", "[{\"id\":" + ids[0] + ",\"outter_corner_value\":30}]"));

        assertEquals(30f, radius(root(ids[0])), 0.01f);
        assertEquals(before, radius(root(ids[1])), 0.01f);
    }

    @Test
    public void badRadiusJsonFallsThroughToPlainUpdate() throws Exception {
        int[] ids = widgets.createWidgets(DorroRiaWidgetProvider.class, R.layout.appwidget_loading, 1);
        float before = radius(root(ids[0]));
        // Clearing the map first means the containsKey check can only pass if the malformed radius
        // JSON still led to a plain update of the ids given.
        FunctionDataCenter.widgetFunctions.clear();

        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra("widget_type", 8)
                .putExtra("RADIUS_CHANGED", "[{oops").putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));

        assertEquals(before, radius(root(ids[0])), 0.01f);
        assertTrue(FunctionDataCenter.widgetFunctions.containsKey(ids[0]));
    }

    @Test
    public void deleteRemovesOneWidgetAndDisableClearsAll() throws Exception {
        int[] ids = widgets.createWidgets(DorroRiaWidgetProvider.class, R.layout.appwidget_loading, 2);
        FunctionDataCenter.saveToPreferences();
        SharedPreferences saved = app.getSharedPreferences("com.vivo.dorroria.prefs", 0);
        SharedPreferences reported = app.getSharedPreferences("com.vivo.dorroria.vcode.prefs", 0);
        // The second preference file gets a value under each id so the effect of deletion on it
        // can be seen.
        reported.edit().putString("" + ids[0], "1_1").putString("" + ids[1], "1_1").commit();

        // Deleting ids[0] removes its key from both files and keeps ids[1]. Disabling afterwards
        // empties the static map and both files.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));

        JSONObject maps = new JSONObject(saved.getString("added_function_list_key", ""));
        assertFalse(maps.has("" + ids[0]));
        assertTrue(maps.has("" + ids[1]));
        assertFalse(reported.contains("" + ids[0]));
        assertTrue(reported.contains("" + ids[1]));

        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));

        assertTrue(FunctionDataCenter.widgetFunctions.isEmpty());
        assertTrue(saved.getAll().isEmpty());
        assertTrue(reported.getAll().isEmpty());
    }

    @Test
    public void launcherCallsGiveShortcutRadiusAndDailyEvent() throws Exception {
        // The opt-in value 1 allows events; noEventsWithoutUserOptIn leaves it unset and expects
        // none.
        Settings.System.putInt(app.getContentResolver(), "user_experience_improve_plan", 1);
        int id = widgets.createWidgets(DorroRiaWidgetProvider.class, R.layout.appwidget_loading, 1)[0];
        WidgetRootView root = root(id);
        new LauncherHost(app).addView(root);

        // The shortcut's action and category must resolve to the settings activity, and its value
        // must be this widget's id.
        JSONObject shortcut = new JSONArray(new JSONObject(root.getWidgetDeepShortcutsData()).getString("shortcut")).getJSONObject(0);
        Intent open = new Intent(shortcut.getString("action")).addCategory(shortcut.getString("category"));
        ResolveInfo settings = app.getPackageManager().resolveActivity(open, 0);
        assertEquals("com.vivo.dorroria.WidgetSettingActivity", settings.activityInfo.name);
        assertEquals(id, shortcut.getInt("value"));

        // Two state-change calls with code 10 are each followed by idle(), yet exactly one event
        // is recorded. It carries function_list=1#2#4#9, the four default types joined with #.
        root.onWidgetStateChange(10, new Bundle());
        idle();
        root.onWidgetStateChange(10, new Bundle());
        idle();

        assertEquals(20f, radius(root), 0.01f);
        assertEquals(1, EventTransferProxy.EVENTS.size());
        assertTrue(EventTransferProxy.EVENTS.get(0).contains("A902|10001"));
        assertTrue(EventTransferProxy.EVENTS.get(0).contains("function_list=1#2#4#9"));
    }

    @Test
    public void noEventsWithoutUserOptIn() throws Exception {
        int id = widgets.createWidgets(DorroRiaWidgetProvider.class, R.layout.appwidget_loading, 1)[0];
        WidgetRootView root = root(id);
        new LauncherHost(app).addView(root);

        root.onWidgetStateChange(10, new Bundle());
        idle();

        assertTrue(EventTransferProxy.EVENTS.isEmpty());
    }
}
