/*
 * Checks that a fresh application start rebuilds the static widget-function maps from shared
 * preferences. One test saves a four-entry map for widget 12 and restarts; the other stores JSON
 * cut off mid-array and restarts. restart() empties the static map and context before calling
 * onCreate again, so only what onCreate reads back can be present afterwards.
 */
package com.vivo.dorroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import app.widget.data.FunctionDataCenter;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 2: the application start loads the saved function maps. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clearing both static fields first keeps leftovers from the same JVM out of what the
     * assertions see.
     */
    private void restart() {
        FunctionDataCenter.widgetFunctions.clear();
        FunctionDataCenter.appContext = null;
        app.onCreate();
    }

    @Test
    public void savedMapsComeBackAfterRestart() {
        restart();
        ConcurrentHashMap<Integer, Integer> map = new ConcurrentHashMap<>();
        map.put(1, 7);
        map.put(2, 3);
        map.put(3, 6);
        map.put(4, 9);
        FunctionDataCenter.widgetFunctions.put(12, map);
        FunctionDataCenter.saveToPreferences();

        restart();

        assertEquals(map, FunctionDataCenter.widgetFunctions.get(12));
        // A size of 1 shows the load added no entry besides widget 12.
        assertEquals(1, FunctionDataCenter.widgetFunctions.size());
    }

    @Test
    public void unreadableSavedValueLeavesNoWidgets() {
        SharedPreferences prefs = app.getSharedPreferences("com.vivo.dorroria.prefs", 0);
        // The saved value stops inside an array, so it cannot be parsed; the test expects the load
        // to leave the map empty rather than partly filled.
        prefs.edit().putString("added_function_list_key", "{\"12\":[1,2").commit();

        restart();

        assertTrue(FunctionDataCenter.widgetFunctions.isEmpty());
    }
}
