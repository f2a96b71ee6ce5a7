package com.vivo.dorroria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dorroria.DorroRiaHandler;
import app.widget.data.FunctionDataCenter;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.vivo.dorroria.ui.DorroRiaView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The app's start, with Robolectric as the Android host and this class doing the launcher's part:
 * the application comes up from the manifest, two widgets are added and updated, each widget view
 * is put in a launcher host view and gets the launcher's calls, the settings screen opens from the
 * widget's deep shortcut, a function is swapped and confirmed, and the saved map is read back as
 * after a restart. Prints what each screen shows and writes PNGs to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** The launcher's widget host view: it hands the widget its corner radius and scale. */
    public static class LauncherHostView extends AppWidgetHostView {
        public LauncherHostView(Context context) {
            super(context);
        }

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
        System.out.println("application: " + app.getClass().getName() + ", saved maps: " + FunctionDataCenter.widgetFunctions);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = widgets.createWidgets(DorroRiaWidgetProvider.class, R.layout.appwidget_loading, 2);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, DorroRiaWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        settle();
        IVivoWidgetBase first = null;
        for (int id : ids) {
            View root = widgets.getViewFor(id);
            LauncherHostView host = new LauncherHostView(app);
            host.addView(root);
            IVivoWidgetBase widget = (IVivoWidgetBase) root;
            widget.updateWidgetId(id);
            widget.onWidgetStateChange(10, new Bundle());
            settle();
            first = first == null ? widget : first;
            System.out.println("widget " + id + " tiles: " + tiles((ViewGroup) root));
            shot(host, 720, 340, "widget-" + id);
        }

        JSONObject shortcut = new JSONArray(new JSONObject(first.getWidgetDeepShortcutsData()).getString("shortcut")).getJSONObject(0);
        Intent intent = new Intent(shortcut.getString("action")).addCategory(shortcut.getString("category"))
                .setComponent(ComponentName.unflattenFromString(shortcut.getString("component")))
                .putExtra("value", shortcut.getString("value"));
        WidgetSettingActivity settings = Robolectric.buildActivity(WidgetSettingActivity.class, intent).setup().get();
        settle();
        System.out.println("settings for widget " + settings.widgetId + ": " + texts(settings.getToolbar()));
        RecyclerView list = (RecyclerView) settings.recyclerViewLazy.getValue();
        System.out.println("settings list: " + texts(list));
        shot(settings.getWindow().getDecorView(), 0, 0, "settings");

        ViewGroup slots = (ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.widget_root_view);
        slots.getChildAt(0).performClick();
        settle();
        ((RecyclerView) list.findViewHolderForAdapterPosition(3).itemView).getChildAt(0).performClick();
        settle();
        System.out.println("after remove and add: " + texts(list));
        shot(settings.getWindow().getDecorView(), 0, 0, "settings-changed");
        settings.getToolbar().findViewById(R.id.v_edit_right_button).performClick();
        settle();
        System.out.println("confirmed, closing: " + settings.isFinishing() + "; widget " + ids[0] + " tiles: " + tiles((ViewGroup) widgets.getViewFor(ids[0])));

        FunctionDataCenter.widgetFunctions.clear();
        app.onCreate();
        System.out.println("after restart, widget " + ids[0] + " map from saved prefs: " + FunctionDataCenter.widgetFunctions.get(ids[0]));
    }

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

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(DorroRiaHandler.handler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    private static void shot(View view, int width, int height, String name) throws Exception {
        if (width > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
