/*
 * On process start, logs, gives FunctionDataCenter its shared application context and then loads
 * the stored widget data from preferences.
 */
package com.vivo.dorroria;

import app.coroutine.VivoCompatUtils;

import android.app.Application;
import android.content.Context;

import app.widget.data.FunctionDataCenter;

import kotlin.jvm.internal.Intrinsics;

public final class DorroRiaApplication extends Application {
    @Override
    public final void onCreate() {
        VivoCompatUtils.logQfMessage("DorroRiaApplication", "onCreate");
        super.onCreate();
        VivoCompatUtils.logQfMessage("FunctionDataCenter", "init");
        // An already set context is kept, and loadFromPreferences runs only after the context is in place.
        if (FunctionDataCenter.appContext == null) {
            Context applicationContext = getApplicationContext();
            // Throws NullPointerException if the framework returns no application context, before
            // the static field is written, so appContext is never set to null here.
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            FunctionDataCenter.appContext = applicationContext;
        }
        FunctionDataCenter.loadFromPreferences();
    }
}
