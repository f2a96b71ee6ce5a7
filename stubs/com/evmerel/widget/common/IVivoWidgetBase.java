/*
 * Stand-in for the vendor launcher's widget interface: the launcher calls these on the widget's
 * root view (WidgetRootView). Here the app's start and tests make the launcher's calls.
 */
package com.evmerel.widget.common;

import android.os.Bundle;

import org.json.JSONException;

public interface IVivoWidgetBase {
    String getWidgetDeepShortcutsData();

    default void onCommandToWidgetExtra(int command, Bundle extras) {
    }

    void onWidgetColorChange(String color, Bundle extras);

    void onWidgetStateChange(int state, Bundle extras);

    void updateWidgetId(int widgetId) throws JSONException;
}
