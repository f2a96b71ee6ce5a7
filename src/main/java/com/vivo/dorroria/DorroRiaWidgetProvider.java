/*
 * Widget receiver that keeps FunctionDataCenter's static state and two SharedPreferences files in
 * step with the host's widget lifecycle. Update broadcasts with widget_type 8 are consumed to push
 * corner radius values per widget id, and other broadcasts go to AppWidgetProvider's dispatch into
 * onUpdate, onDeleted, onDisabled and onEnabled. Deleting a widget drops its entry in the
 * in-memory map and its key in the vcode prefs, and disabling clears all three collections and
 * both prefs files. Each prefs lookup falls back to device-protected storage when credential
 * storage throws IllegalStateException.
 */
package com.vivo.dorroria;

import app.coroutine.VivoCompatUtils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.text.TextUtils;

import app.widget.data.FunctionDataCenter;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DorroRiaWidgetProvider extends AppWidgetProvider {
    /**
     * Handles the radius-change form of the update broadcast itself, and lets every other
     * broadcast reach the base class.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        VivoCompatUtils.logQfMessage("DorroRiaWidgetProvider", "onReceive: action= " + action);
        if (Intrinsics.areEqual(AppWidgetManager.ACTION_APPWIDGET_UPDATE, action)) {
            BaseBundle extras = intent.getExtras();
            // Missing extras count as false, and a missing widget_type reads as -1, so only an
            // explicit 8 takes the radius path.
            if ((extras == null ? false : extras.containsKey("widget_type")) && extras.getInt("widget_type", -1) == 8) {
                String radiusJson = extras.getString("RADIUS_CHANGED");
                VivoCompatUtils.logQfMessage("DorroRiaWidgetProvider", "onReceive: valueJson= " + radiusJson);
                // A null or empty payload returns without calling super, so this broadcast never
                // reaches onUpdate.
                if (TextUtils.isEmpty(radiusJson)) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(radiusJson);
                    // An empty array falls through to super.onReceive, so it is handled like a
                    // normal update broadcast.
                    if (jsonArray.length() > 0) {
                        VivoCompatUtils.logQfMessage("DorroRiaWidgetProvider", "onReceive radiusChangedList:size= " + jsonArray.length());
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id = jsonObject.optInt("id", -1);
                            float cornerValue = (float) jsonObject.optDouble("outter_corner_value", -1.0d);
                            // Entries missing either field are skipped, and a real value of -1 is
                            // treated as missing; for example {"id":3,"outter_corner_value":12.5}
                            // becomes updateWidgetData(3, 12.5f).
                            if (id != -1 && cornerValue != -1.0f) {
                                FunctionDataCenter.updateWidgetData(id, Float.valueOf(cornerValue));
                            }
                        }
                        // Returning here keeps a non-empty radius broadcast away from the base
                        // dispatch and onUpdate.
                        return;
                    }
                } catch (Exception e) {
                    VivoCompatUtils.logQfWarning("DorroRiaWidgetProvider", "onReceive:", e);
                }
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        int length = appWidgetIds.length;
        int i = 0;
        while (i < length) {
            int appWidgetId = appWidgetIds[i];
            VivoCompatUtils.logQfMessage("DorroRiaWidgetProvider", "onDeleted appWidgetId:" + appWidgetId);
            // Prefs are rewritten only when remove returns a previous value, so ids that are not
            // in the map cause no write.
            if (FunctionDataCenter.widgetFunctions.remove(Integer.valueOf(appWidgetId)) != null) {
                FunctionDataCenter.saveToPreferences();
            }
            // The vcode prefs key is the id as a decimal string, so widget 42 uses key "42".
            String key = String.valueOf(appWidgetId);
            SharedPreferences sharedPreferences;
            // Credential-protected prefs can throw IllegalStateException, and the catch block
            // reopens the same file name from device-protected storage.
            try {
                sharedPreferences = context.getSharedPreferences("com.vivo.dorroria.vcode.prefs", Context.MODE_PRIVATE);
                Intrinsics.checkNotNull(sharedPreferences);
            } catch (IllegalStateException e) {
                VivoCompatUtils.logDebug("WidgetUtil", "SharedPreferences IllegalStateException", e);
                // Fall back to device-protected storage
                sharedPreferences = context.createDeviceProtectedStorageContext()
                        .getSharedPreferences("com.vivo.dorroria.vcode.prefs", Context.MODE_PRIVATE);
                Intrinsics.checkNotNull(sharedPreferences);
            }
            // apply writes asynchronously, so the removal is visible in memory at once but may
            // reach disk later.
            sharedPreferences.edit().remove(key).apply();
            i++;
        }
    }

    /**
     * Runs when the last widget instance is removed and wipes all in-memory and stored widget
     * state.
     */
    @Override
    public final void onDisabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        VivoCompatUtils.logQfMessage("DorroRiaWidgetProvider", "onDisabled");
        FunctionDataCenter.widgetFunctions.clear();
        FunctionDataCenter.widgetIds.clear();
        FunctionDataCenter.defaultFunctions.clear();
        // The main prefs file is opened from the stored app context, while the vcode file uses the
        // context passed in.
        Context appContext = FunctionDataCenter.appContext;
        if (appContext != null) {
            SharedPreferences sharedPreferences;
            try {
                sharedPreferences = appContext.getSharedPreferences("com.vivo.dorroria.prefs", Context.MODE_PRIVATE);
                Intrinsics.checkNotNull(sharedPreferences);
            } catch (IllegalStateException e) {
                VivoCompatUtils.logDebug("WidgetUtil", "SharedPreferences IllegalStateException", e);
                sharedPreferences = appContext.createDeviceProtectedStorageContext()
                        .getSharedPreferences("com.vivo.dorroria.prefs", Context.MODE_PRIVATE);
                Intrinsics.checkNotNull(sharedPreferences);
            }
            // clear removes every key in the file, not just this widget's entries.
            sharedPreferences.edit().clear().apply();
            SharedPreferences vcodePreferences;
            try {
                vcodePreferences = context.getSharedPreferences("com.vivo.dorroria.vcode.prefs", Context.MODE_PRIVATE);
                Intrinsics.checkNotNull(vcodePreferences);
            } catch (IllegalStateException e) {
                VivoCompatUtils.logDebug("WidgetUtil", "SharedPreferences IllegalStateException", e);
                vcodePreferences = context.createDeviceProtectedStorageContext()
                        .getSharedPreferences("com.vivo.dorroria.vcode.prefs", Context.MODE_PRIVATE);
                Intrinsics.checkNotNull(vcodePreferences);
            }
            vcodePreferences.edit().clear().apply();
            return;
        }
        // With no app context, this throws after the three collections were already cleared, so
        // neither prefs file is wiped.
        Intrinsics.throwUninitializedPropertyAccessException("appContext");
        throw null;
    }

    @Override
    public final void onEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        VivoCompatUtils.logQfMessage("DorroRiaWidgetProvider", "onEnabled");
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        VivoCompatUtils.logQfMessage("DorroRiaWidgetProvider", "onUpdate");
        int length = appWidgetIds.length;
        for (int i = 0; i < length; i++) {
            // Each id is refreshed with null where the radius path passes a corner value.
            FunctionDataCenter.updateWidgetData(appWidgetIds[i], null);
        }
    }
}
