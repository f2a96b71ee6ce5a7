/*
 * Drives the app through one long launcher session in a single Robolectric test, printing what
 * each step shows rather than asserting it. device() runs before any widget is created, so the
 * camera, content provider, launchable activity and settings value are in place when widget code
 * first runs. Work from each tap or broadcast is posted to the app's handler threads and the main
 * looper, so settle() follows every action before views or shadows are read. The static screen
 * field links start(), settle() and shot(): settle draws whichever window it holds on each pass,
 * and setting it to null stops the drawing.
 */
package com.vivo.dorroria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dorroria.DorroRiaHandler;
import app.dorroria.FlashlightController;
import app.dorroria.WorkHandlerHolder;
import app.widget.data.FunctionDataCenter;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.vivo.ai.gptagent.SkillAgentProvider;
import com.vivo.dorroria.ui.DorroRiaView;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import common.SkillCallClient;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, with Robolectric as the Android host (a device with a flash camera, the skill
 * agent stand-in and WeChat installed) and this class doing the launcher's part: the application
 * comes up from the manifest, two widgets are added and updated, each widget view is put in a
 * launcher host view and gets the launcher's calls, widget 1's tiles are tapped, widget 2 gets a
 * radius broadcast, the settings screen opens from the widget's deep shortcut, a function is swapped
 * and confirmed, the saved map is read back as after a restart, then one widget is deleted and the
 * last ones disabled. Prints what each step shows and writes PNGs to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h820dp")
public class StartApp {
    /**
     * The decor view of the window now on screen. settle() draws a frame of it on each pass and
     * shot() saves it; null means nothing is drawn.
     */
    private static View screen;

    /** The launcher's widget host view: it hands the widget its corner radius and scale. */
    public static class LauncherHostView extends AppWidgetHostView {
        public LauncherHostView(Context context) {
            super(context);
        }

        /**
         * Gives the widget a radius of 48 and an xScale of 0.5 through a public method of this
         * host view.
         */
        public Bundle getViewAttribute() {
            Bundle bundle = new Bundle();
            bundle.putFloat("radius", 48f);
            bundle.putFloat("xScale", 0.5f);
            return bundle;
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Shows the application class built from the manifest and whatever maps its onCreate
        // loaded from preferences.
        System.out.println("application: " + app.getClass().getName() + ", saved maps: " + FunctionDataCenter.widgetFunctions);
        device(app);

        // A plain activity stands in for the launcher window; the vertical layout stacks one host
        // view per widget.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout desktop = new LinearLayout(launcher);
        desktop.setOrientation(LinearLayout.VERTICAL);
        launcher.setContentView(desktop);
        screen = launcher.getWindow().getDecorView();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidgets inflates the loading layout for two new ids. The update broadcast then
        // names both ids and is sent explicitly to the provider.
        int[] ids = widgets.createWidgets(DorroRiaWidgetProvider.class, R.layout.appwidget_loading, 2);
        app.sendBroadcast(widgetIntent(app, AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        settle();
        // Each root is placed in a host view before updateWidgetId and onWidgetStateChange, so the
        // widget already has its parent when the launcher's calls arrive. Every host is 190 px
        // tall. The casts assume each root implements IVivoWidgetBase; if one does not, the test
        // fails with a ClassCastException.
        for (int id : ids) {
            View root = widgets.getViewFor(id);
            LauncherHostView host = new LauncherHostView(launcher);
            host.addView(root);
            desktop.addView(host, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 190));
            ((IVivoWidgetBase) root).updateWidgetId(id);
            ((IVivoWidgetBase) root).onWidgetStateChange(10, new Bundle());
        }
        settle();
        // The framework reports the torch state once the controller's callback is registered (one second in).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        settle();
        // Turns the torch on camera "0" off, so the tile taps below start from a known torch
        // state.
        app.getSystemService(CameraManager.class).setTorchMode("0", false);
        settle();
        // The tap loop below casts every child of this root to DorroRiaView, so every child must
        // be a tile.
        ViewGroup first = (ViewGroup) widgets.getViewFor(ids[0]);
        for (int id : ids) {
            System.out.println("widget " + id + " tiles: " + tiles((ViewGroup) widgets.getViewFor(id)));
        }
        shot(screen, "widgets");

        // Each tap is settled before its results are read. getNextStartedActivity removes one
        // intent from the queue, so null means this tap started nothing. The toast text is the
        // latest toast shown so far, so it can be left over from an earlier tap.
        for (int i = 0; i < first.getChildCount(); i++) {
            DorroRiaView tile = (DorroRiaView) first.getChildAt(i);
            tile.performClick();
            settle();
            Intent started = shadowOf(app).getNextStartedActivity();
            System.out.println("tap on tile " + tile.getCurrentType() + ": started " + (started == null ? null : started.getComponent())
                    + ", toast " + ShadowToast.getTextOfLatestToast() + ", torch " + shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0")
                    + ", tile shows: " + tile.getTitleView().getText());
        }
        shot(screen, "widgets-torch-on");
        ((DorroRiaView) first.getChildAt(3)).performClick();
        settle();
        System.out.println("second tap on the flashlight: torch " + shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0")
                + ", tile shows: " + ((DorroRiaView) first.getChildAt(3)).getTitleView().getText());

        // The broadcast carries widget_type 8 and a RADIUS_CHANGED array that names only ids[1],
        // with outter_corner_value 4, and no ids extra. Printing the first tile's corner radius
        // for both widgets lets the named widget be compared with the other.
        app.sendBroadcast(widgetIntent(app, AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra("widget_type", 8)
                .putExtra("RADIUS_CHANGED", "[{\"id\":" + ids[1] + ",\"outter_corner_value\":4}]"));
        settle();
        for (int id : ids) {
            View tile = ((ViewGroup) widgets.getViewFor(id)).getChildAt(0);
            System.out.println("widget " + id + " tile corner radius after the radius broadcast: " + ((GradientDrawable) tile.getBackground()).getCornerRadius());
        }
        shot(screen, "widgets-radius");

        // The shortcut data is a JSON object whose "shortcut" field holds a JSON array as a
        // string. The first entry's action, category, component and value build the intent that
        // opens the settings screen, as a launcher would.
        JSONObject shortcut = new JSONArray(new JSONObject(((IVivoWidgetBase) first).getWidgetDeepShortcutsData()).getString("shortcut")).getJSONObject(0);
        Intent intent = new Intent(shortcut.getString("action")).addCategory(shortcut.getString("category"))
                .setComponent(ComponentName.unflattenFromString(shortcut.getString("component")))
                .putExtra("value", shortcut.getString("value"));
        // setup() takes the activity through create, start and resume. Pointing screen at its
        // window makes settle draw the settings screen from here on.
        WidgetSettingActivity settings = Robolectric.buildActivity(WidgetSettingActivity.class, intent).setup().get();
        screen = settings.getWindow().getDecorView();
        settle();
        System.out.println("settings for widget " + settings.widgetId + ": " + texts(settings.getToolbar()));
        RecyclerView list = (RecyclerView) settings.recyclerViewLazy.getValue();
        System.out.println("settings list: " + texts(list));
        shot(screen, "settings");

        // Adapter position 1 is the row of slots and position 3 the candidate grid. Clicking the
        // first slot and then the first candidate are the "remove and add" steps the print
        // reports. findViewHolderForAdapterPosition returns null for a holder that is not laid
        // out, which would throw here.
        ViewGroup slots = (ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.widget_root_view);
        slots.getChildAt(0).performClick();
        settle();
        ((RecyclerView) list.findViewHolderForAdapterPosition(3).itemView).getChildAt(0).performClick();
        settle();
        System.out.println("after remove and add: " + texts(list));
        shot(screen, "settings-changed");
        // The right button of the edit bar confirms. Since the activity then finishes, screen is
        // cleared so settle stops drawing its window.
        settings.getToolbar().findViewById(R.id.v_edit_right_button).performClick();
        screen = null;
        settle();
        System.out.println("confirmed, closing: " + settings.isFinishing() + "; widget " + ids[0] + " tiles: " + tiles(first));

        // Clearing the map and rerunning onCreate imitates a restart, so the map printed next for
        // ids[0] can only have come from preferences.
        FunctionDataCenter.widgetFunctions.clear();
        app.onCreate();
        System.out.println("after restart, widget " + ids[0] + " map from saved prefs: " + FunctionDataCenter.widgetFunctions.get(ids[0]));

        // ids[1] is deleted first, then the whole provider is disabled. prefs() prints both
        // preference files after each step so the removals can be seen.
        app.sendBroadcast(widgetIntent(app, AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1]));
        settle();
        System.out.println("widget " + ids[1] + " deleted: maps " + FunctionDataCenter.widgetFunctions + ", saved " + prefs(app));
        app.sendBroadcast(widgetIntent(app, AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        settle();
        System.out.println("widgets disabled: maps " + FunctionDataCenter.widgetFunctions + ", saved " + prefs(app));
        System.out.println("analytics events: " + EventTransferProxy.EVENTS);
    }

    /** The device: a back camera with a flash, the skill agent and WeChat installed (Alipay not), statistics allowed. */
    private static void device(Application app) {
        // Declares the flash feature and adds camera "0" with a flash and a back-facing lens, for
        // the torch calls the app makes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = Shadow.extract(camera);
        characteristics.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        characteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", camera);
        // Registers the agent content provider under the authority the client uses.
        Robolectric.setupContentProvider(SkillAgentProvider.class, SkillCallClient.AGENT_AUTHORITY);
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // Adds an activity with a MAIN/LAUNCHER filter so that intents for that package resolve as
        // if the app were installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, main);
        // Sets the opt-in value to 1; WidgetTest shows that without it no analytics events are
        // recorded.
        Settings.System.putInt(app.getContentResolver(), "user_experience_improve_plan", 1);
    }

    private static Intent widgetIntent(Context context, String action) {
        // The explicit component makes the broadcast go only to the widget provider.
        return new Intent(action).setComponent(new ComponentName(context, DorroRiaWidgetProvider.class));
    }

    /**
     * Joins the contents of both preference files into one line, the saved maps first.
     */
    private static String prefs(Context context) {
        return context.getSharedPreferences("com.vivo.dorroria.prefs", Context.MODE_PRIVATE).getAll() + " "
                + context.getSharedPreferences("com.vivo.dorroria.vcode.prefs", Context.MODE_PRIVATE).getAll();
    }

    /**
     * Builds "type title" for each tile child, comma separated, for example "1 A, 9 B". Children
     * that are not tiles are skipped, and a root with no tiles gives an empty string.
     */
    private static String tiles(ViewGroup root) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof DorroRiaView) {
                DorroRiaView tile = (DorroRiaView) root.getChildAt(i);
                out.append(out.length() == 0 ? "" : ", ").append(tile.getCurrentType()).append(' ').append(tile.getTitleView().getText());
            }
        }
        return out.toString();
    }

    /**
     * Walks the view tree depth first and collects the text of each visible, non-empty TextView in
     * brackets. A TextView's own children are not visited. A view that is neither a TextView nor a
     * group adds "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return view.getVisibility() == View.VISIBLE && text.length() > 0 ? "[" + text + "]" : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Runs the app's threads and the main looper until they rest, drawing the screen's frames meanwhile. */
    private static void settle() throws InterruptedException {
        // Work on one looper can post to another, so ten passes are made. Each pass draws a frame
        // once the window has a width, runs what is due on each handler looper, and moves the main
        // clock 500 ms. Ten passes therefore advance the main clock by 5 seconds.
        for (int i = 0; i < 10; i++) {
            if (screen != null && screen.getWidth() > 0) {
                frame(screen);
            }
            shadowOf(DorroRiaHandler.handler.getLooper()).idle();
            shadowOf(WorkHandlerHolder.workHandler.getLooper()).idle();
            // The flashlight controller's looper exists only after the controller and its handler
            // are created, so it is idled only then.
            if (FlashlightController.instance != null && FlashlightController.instance.workHandler != null) {
                shadowOf(FlashlightController.instance.workHandler.getLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // A short real sleep gives any background thread time to post its result before the
            // next pass.
            Thread.sleep(20);
        }
    }

    /** Draws one frame of the window, as the screen would; a started icon animation runs from its first frame. */
    private static Bitmap frame(View view) {
        // The bitmap takes the view's current size. createBitmap rejects a zero size, which is why
        // settle checks the width first; shot() does not check it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void shot(View view, String name) throws Exception {
        Bitmap bitmap = frame(view);
        // The path is relative to the working directory, and mkdirs creates the folder if it is
        // missing. For PNG the quality argument is ignored.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
