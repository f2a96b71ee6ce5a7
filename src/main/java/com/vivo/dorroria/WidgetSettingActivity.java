/*
 * Settings screen for one widget: it reads the widget id from the launching intent, publishes it
 * to FunctionDataCenter and styles the window for edge-to-edge drawing with a transparent status
 * bar. The function list is loaded by posting a SettingListLoader to DorroRiaHandler.handler, and
 * only when SdkHelper has an instance. The toolbar buttons take ToolbarClickListener instances,
 * and the adapter, when present, gets its column count refreshed on configuration changes and its
 * toast cancelled on stop. A new intent replaces the widget id and reloads the list.
 */
package com.vivo.dorroria;

import sdk.SdkHelper;

import app.coroutine.VivoCompatUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lorledex.FunctionSettingAdapter;
import app.dorroria.FrameLayoutAccessibilityDelegate;
import app.dorroria.DorroRiaHandler;
import app.dorroria.DorroRiaStatistics;
import app.widget.data.FunctionDataCenter;
import app.widget.data.KeyValuePair;

import com.torviria.core.utils.BlurMaterialUtils;
import com.torviria.widget.toolbar.VToolbar;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import setting.SettingListLoader;
import setting.ToolbarClickListener;
import setting.ViewLookup;

public final class WidgetSettingActivity extends Activity {
    /**
     * Widget id used when the "value" extra is missing or does not parse as an int.
     */
    public static final int NO_VALUE = 0;
    /**
     * Null-checked in onConfigurationChanged and onStop, so both leave it alone until it has been
     * assigned.
     */
    public FunctionSettingAdapter settingAdapter;
    public int widgetId;
    /**
     * Both lazies are first read in onCreate after setContentView, which inflates the views they
     * refer to.
     */
    public final Lazy toolbarLazy = LazyKt.lazy(new ViewLookup(this, 2));
    public final Lazy recyclerViewLazy = LazyKt.lazy(new ViewLookup(this, 1));

    public final VToolbar getToolbar() {
        return (VToolbar) this.toolbarLazy.getValue();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        VivoCompatUtils.logQfMessage("WidgetSettingActivity", String.valueOf(newConfig));
        FunctionSettingAdapter functionSettingAdapter = this.settingAdapter;
        if (functionSettingAdapter != null) {
            // Widths of at least 600dp use 3 columns, otherwise 2. The adapter refreshes only
            // when the column count changes.
            int columnCount = newConfig.screenWidthDp >= 600 ? 3 : 2;
            if (columnCount != functionSettingAdapter.columnCount) {
                functionSettingAdapter.columnCount = columnCount;
                functionSettingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Global blur is switched off before super.onCreate, so views created from here on start
        // with it disabled.
        BlurMaterialUtils.globalViewBlurEnabled = false;
        super.onCreate(savedInstanceState);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.quick_function_icon);
        setTaskDescription(new ActivityManager.TaskDescription(getResources().getString(R.string.title_dorroria), icon));
        VivoCompatUtils.logQfMessage("WidgetSettingActivity", "onCreate...");
        setContentView(R.layout.quick_function_setting_activity);
        // The id comes from the "value" extra as a decimal string: "12" gives 12, while a missing
        // extra, "abc" or an int overflow gives NO_VALUE, because toIntOrNull returns null for
        // them.
        Intent intent = getIntent();
        String valueExtra;
        Integer parsed;
        int widgetIdValue;
        if (intent != null && (valueExtra = intent.getStringExtra("value")) != null
                && (parsed = StringsKt.toIntOrNull(valueExtra, 10)) != null) {
            widgetIdValue = parsed;
        } else {
            widgetIdValue = NO_VALUE;
        }
        this.widgetId = widgetIdValue;
        VivoCompatUtils.logQfMessage("WidgetSettingActivity", "widgetId:" + this.widgetId);
        // The static current id is the value other code reads, and it is replaced again in
        // onNewIntent.
        FunctionDataCenter.mCurrentWidgetId = this.widgetId;
        Window window = getWindow();
        // The translucent-status flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added,
        // so the window paints a transparent status bar itself.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // A vivo_nightmode_used setting of 1 means dark status bar icons are not wanted, and the
        // -2 default when it is absent keeps the light bar.
        boolean lightStatusBar = true;
        if (Settings.System.getInt(getContentResolver(), "vivo_nightmode_used", -2) == 1) {
            lightStatusBar = false;
        }
        VivoCompatUtils.logQfMessage("WidgetSettingActivity", "setStatusBarTextColor isLight:" + lightStatusBar);
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        View decorView = getWindow().getDecorView();
        // Toggle the light status bar flag
        if (lightStatusBar) {
            // The light status bar flag gives dark icons on a light bar.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // The flag is cleared only if it is already present in the visibility bits.
            if ((View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | systemUiVisibility) == systemUiVisibility) {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
        window = getWindow();
        // Clearing and then setting FLAG_LAYOUT_NO_LIMITS leaves it set, so the window may extend
        // past the screen decorations.
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The short-edges cutout mode lets content extend into short-edge cutouts.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
        // setNavigationBarContrastEnforced needs API 29 or later and stops the system from adding
        // a scrim behind the navigation bar.
        window.setNavigationBarContrastEnforced(false);
        getToolbar().setEditMode(true);
        getToolbar().setLeftButtonText(getString(R.string.no_setting));
        getToolbar().setRightButtonText(getString(R.string.do_setting));
        getToolbar().setCenterTitleText(getString(R.string.title_dorroria));
        getToolbar().getCenterTitleView().setMaxLines(2);
        RecyclerView recyclerView = (RecyclerView) this.recyclerViewLazy.getValue();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A null item animator turns off change and move animations for list updates.
        recyclerView.setItemAnimator(null);
        // freshStart is false only when the saved state has the flag that onSaveInstanceState
        // writes, so a restored activity tells the loader it is not a fresh start.
        boolean freshStart = !(savedInstanceState != null ? savedInstanceState.getBoolean("is_restore_instance", false) : false);
        // Without an SdkHelper instance nothing is posted and the list stays empty.
        if (SdkHelper.getInstance() != null) {
            DorroRiaHandler.handler.post(new SettingListLoader(freshStart, this));
        }
        VToolbar toolbar = getToolbar();
        if (toolbar != null) {
            // The left button gets listener kind 0 and the right button kind 1.
            toolbar.setLeftButtonClickListener(new ToolbarClickListener(this, 0));
        }
        toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setRightButtonClickListener(new ToolbarClickListener(this, 1));
        }
        Intrinsics.checkNotNullExpressionValue(recyclerView, "<get-mRecyclerView>(...)");
        ViewCompat.setAccessibilityDelegate(recyclerView, new FrameLayoutAccessibilityDelegate(0));
        getToolbar().setNightModeFollowConfigurationChange(true);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // getIntent still returns the launching intent, because setIntent is not called, so the id
        // below is read from the new intent directly.
        super.onNewIntent(intent);
        String valueExtra;
        Integer parsed;
        int widgetIdValue;
        if (intent != null && (valueExtra = intent.getStringExtra("value")) != null
                && (parsed = StringsKt.toIntOrNull(valueExtra, 10)) != null) {
            widgetIdValue = parsed;
        } else {
            widgetIdValue = NO_VALUE;
        }
        this.widgetId = widgetIdValue;
        VivoCompatUtils.logQfMessage("WidgetSettingActivity", "onNewIntent widgetId:" + this.widgetId);
        FunctionDataCenter.mCurrentWidgetId = this.widgetId;
        if (SdkHelper.getInstance() != null) {
            // A new intent always reloads as a fresh start, whatever the saved state says.
            DorroRiaHandler.handler.post(new SettingListLoader(true, this));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        VivoCompatUtils.logQfMessage("WidgetSettingActivity", "onResume...");
        // An event is posted on every resume whenever statistics are available, so going back to
        // the screen counts again.
        DorroRiaStatistics statistics = SdkHelper.getStatistics(this);
        if (statistics != null) {
            statistics.postEvent("A902|10003", new KeyValuePair("explore", "1"));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This flag lets onCreate tell a recreated activity from a new launch.
        if (outState != null) {
            outState.putBoolean("is_restore_instance", true);
        }
        VivoCompatUtils.logQfMessage("WidgetSettingActivity", "onSaveInstanceState");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cancels any toast the adapter is showing and drops the reference, so it does not stay on
        // screen after the activity stops.
        FunctionSettingAdapter functionSettingAdapter = this.settingAdapter;
        if (functionSettingAdapter != null) {
            Toast toast = functionSettingAdapter.toast;
            if (toast != null) {
                toast.cancel();
            }
            functionSettingAdapter.toast = null;
        }
    }
}
