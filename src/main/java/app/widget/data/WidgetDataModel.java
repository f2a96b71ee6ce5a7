/*
 * Pulls one widget's slot-to-function table out of a JSON string into a shared static map.
 * loadWidgetFunctions parses widgetDataString, shaped widget id to an object of slot to type,
 * finds the entry for the given id and copies its pairs into functionValues.
 */
package app.widget.data;

import kotlin.jvm.internal.Intrinsics;

import app.coroutine.VivoCompatUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WidgetDataModel {
    public static String widgetDataString = "";
    public static final ConcurrentHashMap functionValues = new ConcurrentHashMap();
    public static void loadWidgetFunctions(int widgetId) throws JSONException {
        VivoCompatUtils.logQfMessage("WidgetDataModel","widgetDataString:"+widgetDataString);
        // Text that is not a JSON object throws JSONException to the caller; a non-numeric key
        // throws NumberFormatException.
        JSONObject jsonObject = new JSONObject(widgetDataString);
        Iterator<String> keys = jsonObject.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
        while (keys.hasNext()) {
            String key = keys.next();
            Intrinsics.checkNotNull(key);
            int parsedWidgetId = Integer.parseInt(key);
            if (widgetId != parsedWidgetId) {
                continue;
            }
            JSONObject innerObject = jsonObject.getJSONObject(key);
            Iterator<String> innerKeys = innerObject.keys();
            Intrinsics.checkNotNullExpressionValue(innerKeys, "keys(...)");
            while (innerKeys.hasNext()) {
                String innerKey = innerKeys.next();
                Intrinsics.checkNotNull(innerKey);
                int slot = Integer.parseInt(innerKey);
                int functionType = innerObject.getInt(innerKey);
                // functionValues is not cleared here, so earlier slots stay: loading {1→1, 5→7}
                // then {1→2} leaves {1→2, 5→7}.
                functionValues.put(slot, functionType);
            }
            // Stops at the first matching id; an id with no entry leaves functionValues unchanged.
            break;
        }
    }
}
