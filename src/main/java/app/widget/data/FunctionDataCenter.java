/*
 * Keeps each widget's slot-to-function assignments in static concurrent maps, persists them as
 * JSON in private shared preferences and pushes them to the home-screen widget.
 * loadFromPreferences rebuilds widgetFunctions from the stored JSON, loadDefaultWidgetData makes
 * sure a widget has an entry, saveToPreferences writes the whole table back, and updateWidgetData
 * fills in a missing entry, serializes every widget's table into a RemoteViews bundle and hands it
 * to AppWidgetManager. The stored and sent JSON share one shape, widget id to an object of slot
 * position to function type, for example {"12":{"1":1,"2":2}}. appContext must be set before
 * loading, saving or updating.
 */
package app.widget.data;

import com.vivo.dorroria.R;

import app.coroutine.VivoCompatUtils;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class FunctionDataCenter {
    public static int mCurrentWidgetId = -1;
    /**
     * Widget id mapped to that widget's slot position to function type table; each method below
     * reads or writes it, and the concurrent maps allow changes while another thread iterates.
     */
    public static final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> widgetFunctions = new ConcurrentHashMap<>();
    /**
     * Template copied into a widget that has no entry; loadDefaultWidgetData both fills it and
     * replaces it with a copy of an existing widget's table, so its contents depend on the last
     * call.
     */
    public static ConcurrentHashMap<Integer, Integer> defaultFunctions = new ConcurrentHashMap<>();
    /**
     * Function type codes; the four defaults 1, 2, 4 and 9 are all members.
     */
    public static final Set<Integer> validFunctionTypes = SetsKt.setOf(new Integer[]{1, 2, 4, 9, 3, 5, 7, 6});
    public static Context appContext;
    public static Set<Integer> widgetIds = new LinkedHashSet<>();

    public static void loadFromPreferences() {
        // Cleared first, so a read or parse failure leaves the table empty or holding only the
        // widgets parsed before the failure.
        widgetFunctions.clear();
        try {
            SharedPreferences sharedPreferences;
            try {
                sharedPreferences = appContext.getSharedPreferences("com.vivo.dorroria.prefs", Context.MODE_PRIVATE);
                Intrinsics.checkNotNull(sharedPreferences);
            } catch (IllegalStateException e) {
                VivoCompatUtils.logDebug("WidgetUtil", "SharedPreferences IllegalStateException", e);
                sharedPreferences = appContext.createDeviceProtectedStorageContext().getSharedPreferences("com.vivo.dorroria.prefs", Context.MODE_PRIVATE);
                Intrinsics.checkNotNull(sharedPreferences);
            }
            String savedJson = sharedPreferences.getString("added_function_list_key", "");
            // An absent key yields the empty default, which skips parsing and leaves the table
            // empty.
            boolean isEmpty = (savedJson == null || savedJson.length() == 0);
            if (!isEmpty) {
                JSONObject jsonObject = new JSONObject(savedJson);
                Iterator<String> keys = jsonObject.keys();
                Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                while (keys.hasNext()) {
                    String key = keys.next();
                    Intrinsics.checkNotNull(key);
                    // JSON keys are strings parsed back to ints; a non-numeric key throws
                    // NumberFormatException, caught below, ending the load with earlier widgets
                    // already stored.
                    int appWidgetId = Integer.parseInt(key);
                    ConcurrentHashMap<Integer, Integer> map = new ConcurrentHashMap<>();
                    JSONObject functionsObject = jsonObject.getJSONObject(key);
                    Iterator<String> innerKeys = functionsObject.keys();
                    Intrinsics.checkNotNullExpressionValue(innerKeys, "keys(...)");
                    while (innerKeys.hasNext()) {
                        String innerKey = innerKeys.next();
                        Intrinsics.checkNotNull(innerKey);
                        int position = Integer.parseInt(innerKey);
                        int value = functionsObject.getInt(innerKey);
                        map.put(Integer.valueOf(position), Integer.valueOf(value));
                    }
                    widgetFunctions.put(Integer.valueOf(appWidgetId), map);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; callers get no signal and see whatever was loaded so
            // far.
            VivoCompatUtils.logDebug("FunctionDataCenter", "loadFromPreferences", e);
        }
    }

    /**
     * A missing widget gets slots 1 to 4 set to types 1, 2, 4 and 9 in defaultFunctions, then a
     * copy of that map; since defaultFunctions keeps entries from earlier calls, a template of
     * {1→3, 5→7} would give the new widget {1→1, 2→2, 3→4, 4→9, 5→7}. An existing widget instead
     * replaces defaultFunctions with a copy of its table, leaving widgetFunctions unchanged.
     */
    public static void loadDefaultWidgetData(int widgetId) {
        boolean containsKey = widgetFunctions.containsKey(widgetId);
        VivoCompatUtils.logQfMessage("FunctionDataCenter", "loadDefaultWidgetData isContainKey:" + containsKey);
        if (!containsKey) {
            defaultFunctions.put(1, 1);
            defaultFunctions.put(2, 2);
            defaultFunctions.put(3, 4);
            defaultFunctions.put(4, 9);
            // Copied, so later edits to defaultFunctions do not change this widget's table.
            widgetFunctions.put(Integer.valueOf(widgetId), new ConcurrentHashMap<>(defaultFunctions));
        } else {
            ConcurrentHashMap<Integer, Integer> map = widgetFunctions.get(Integer.valueOf(widgetId));
            if (map != null) {
                defaultFunctions = new ConcurrentHashMap<>(map);
            }
        }
    }

    /**
     * Serializes the whole table into the shared JSON shape under the key loadFromPreferences
     * reads, so integer keys become strings, e.g. {3→{1→1}} is stored as {"3":{"1":1}}, and a
     * later load rebuilds an equal table.
     */
    public static void saveToPreferences() {
        try {
            JSONObject jsonObject = new JSONObject();
            Iterator entryIterator = widgetFunctions.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry outerEntry = (Map.Entry<Integer, ConcurrentHashMap>) entryIterator.next();
                int key = ((Number) outerEntry.getKey()).intValue();
                Map value = (ConcurrentHashMap) outerEntry.getValue();
                JSONObject innerObject = new JSONObject();
                Iterator innerIterator = value.entrySet().iterator();

                while (innerIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry<Integer, Integer>) innerIterator.next();
                    int innerKey = ((Number) entry.getKey()).intValue();
                    int innerValue = ((Number) entry.getValue()).intValue();
                    innerObject.put(String.valueOf(innerKey), innerValue);
                }

                jsonObject.put(String.valueOf(key), innerObject);
            }

            Context context = appContext;
            // With appContext unset this throws UninitializedPropertyAccessException, which the
            // catch below only logs, so nothing is written.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appContext");
                throw null;
            }

            String prefsName = "com.vivo.dorroria.prefs";
            String key = "added_function_list_key";
            String jsonData = jsonObject.toString();
            Intrinsics.checkNotNullExpressionValue(jsonData,"toString(...)");
            VivoCompatUtils.putStringPreference(context,prefsName,key,jsonData);
        } catch (Exception e) {
            VivoCompatUtils.logDebug("FunctionDataCenter", "saveToPreferences ", e);
        }
    }

    /**
     * Sends every widget's table, not only widgetId's, in one bundle; changeRadius is added only
     * when non-null.
     */
    public static void updateWidgetData(int widgetId, Float changeRadius) {
        try {
            Context context = appContext;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appContext");
                throw null;
            }

            String packageName = context.getPackageName();
            RemoteViews remoteViews = new RemoteViews(packageName, R.layout.appwidget_loading);
            Bundle bundle = new Bundle();
            // Runs before serializing so widgetId always has an entry in the JSON sent to the
            // widget.
            loadDefaultWidgetData(widgetId);
            ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> map = widgetFunctions;
            Intrinsics.checkNotNullParameter(map,"map");
            JSONObject jsonObj = new JSONObject();
            Iterator entryIterator = map.entrySet().iterator();

            while (entryIterator.hasNext()) {
                Map.Entry outerEntry = (Map.Entry<Integer, ConcurrentHashMap>) entryIterator.next();
                int key = ((Number) outerEntry.getKey()).intValue();
                Map value = (ConcurrentHashMap) outerEntry.getValue();
                JSONObject jsonObject = new JSONObject();
                Iterator innerIterator = value.entrySet().iterator();

                while (innerIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry<Integer, Integer>) innerIterator.next();
                    int innerKey = ((Number) entry.getKey()).intValue();
                    int innerValue = ((Number) entry.getValue()).intValue();
                    jsonObject.put(String.valueOf(innerKey), innerValue);
                }

                jsonObj.put(String.valueOf(key), jsonObject);
            }

            String jsonString = jsonObj.toString();
            Intrinsics.checkNotNullExpressionValue(jsonString,"toString(...)");
            VivoCompatUtils.logQfMessage("FunctionDataCenter", "updateWidgetData widgetId:" + widgetId + " ,widgetDataString:" + jsonString);
            bundle.putString("widget_data", jsonString);

            if (changeRadius != null) {
                float radius = changeRadius.floatValue();
                bundle.putFloat("quick_function_change_radius",radius);
            }

            // When the views are applied, RemoteViews calls onUpdateWidget with this bundle on the
            // view quick_function_id.
            remoteViews.setBundle(R.id.quick_function_id,"onUpdateWidget",bundle);
            Context resourcesContext = appContext;
            if (resourcesContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appContext");
                throw null;
            }

            // updateConfiguration below changes appContext's own Resources, so later lookups
            // through them use the new density too.
            Resources resources = resourcesContext.getResources();
            if (resources != null) {
                android.content.res.Configuration configuration = resources.getConfiguration();
                android.util.DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // The starting density is kept only for the log line below.
                int densityDpi = configuration.densityDpi;
                // Pick a fixed density from the screen's shorter side when it differs from the stable one
                int targetDensityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                // A stable density of 440 always forces 480 dpi (DENSITY_XXHIGH); otherwise the
                // density changes only when the current one differs from the stable one.
                if (targetDensityDpi != DisplayMetrics.DENSITY_440) {
                    int currentDensityDpi = displayMetrics.densityDpi;
                    targetDensityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                    if (currentDensityDpi != targetDensityDpi) {
                        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                        targetDensityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                        // Short side 1080 gives 480 dpi, 1260 gives 560 and 1440 gives 640
                        // (DENSITY_XXXHIGH); any other size keeps the stable value, e.g. short
                        // side 1200 with stable 420 sets 420.
                        if (shortSide != 1080) {
                            if (shortSide != 1260) {
                                if (shortSide == 1440) {
                                    targetDensityDpi = DisplayMetrics.DENSITY_XXXHIGH;
                                }
                            } else {
                                targetDensityDpi = DisplayMetrics.DENSITY_560;
                            }
                        } else {
                            targetDensityDpi = DisplayMetrics.DENSITY_XXHIGH;
                        }

                        // Written even when equal to the stable value, which resets a current
                        // density that differed from it.
                        configuration.densityDpi = targetDensityDpi;
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                } else {
                    targetDensityDpi = DisplayMetrics.DENSITY_XXHIGH;
                    configuration.densityDpi = targetDensityDpi;
                    resources.updateConfiguration(configuration, displayMetrics);
                }

                String message = "setDefaultDisplay: originDensityDpi " + densityDpi + ", currentDensityDpi " + configuration.densityDpi + ", widthPixels " + displayMetrics.widthPixels + ", deviceDefaultDensityDpi " + DisplayMetrics.DENSITY_DEVICE_STABLE;
                VivoCompatUtils.logQfMessage("WidgetUtil", message);
            }

            int[] widgetIds = {widgetId};

            // Failures of the update call itself are logged here and not rethrown, unlike errors
            // earlier in the method.
            try {
                long startTime = System.currentTimeMillis();
                Context managerContext = appContext;
                if (managerContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("appContext");
                    throw null;
                }

                AppWidgetManager manager = AppWidgetManager.getInstance(managerContext);
                manager.updateAppWidget(widgetIds,remoteViews);
                long endTime = System.currentTimeMillis();
                long spentTime = endTime - startTime;
                // Only calls over one second are reported, as a warning with the elapsed
                // milliseconds.
                if (spentTime > 1000L) {
                    String msg = "safetyUpdateAppWidget for a long time, spendTime = " + spentTime;
                    VivoCompatUtils.logQfWarning("FunctionDataCenter", msg, null);
                }
            } catch (Exception e) {
                VivoCompatUtils.logQfWarning("FunctionDataCenter", "safetyUpdateAppWidget failed, e = ", e);
            }
        } catch (Throwable thrown) {
            // Anything thrown outside the inner try, such as UninitializedPropertyAccessException
            // or JSONException from building the JSON, reaches the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type is never produced and only lets the caller write throw.
        throw (T) thrown;
    }
}
