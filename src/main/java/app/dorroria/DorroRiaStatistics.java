/*
 * Sends usage events only when the user has opted in through a system setting, read once when the
 * instance is built. reportFunction packs a function name and optional results into key-value
 * pairs and passes them to postEvent. postEvent drops everything while reporting is off; otherwise
 * it queues a report task on the shared background work thread so the caller never waits on
 * reporting.
 */
package app.dorroria;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.widget.data.KeyValuePair;
import kotlin.jvm.internal.Intrinsics;
import ui.animation.ReportRunnable;

/**
 * Event reporting gated by the user's opt-in setting.
 */
public final class DorroRiaStatistics {

    /**
     * Holds the result of the opt-in read; postEvent checks it on every call.
     */
    public boolean enabled;

    public static volatile DorroRiaStatistics instance;

    public DorroRiaStatistics(Context context) {
        boolean optedIn = true;
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                // A missing setting reads as 0, so reporting is on only when the value is exactly
                // 1.
                optedIn = Settings.System.getInt(resolver, "user_experience_improve_plan", 0) == 1;
                this.enabled = optedIn;
                return;
            }
        }
        // A null context or content resolver turns reporting off.
        this.enabled = false;
    }

    public static String getDateKey() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        // The month is zero-based. March 7 gives "3_7", with no zero padding.
        sb.append(calendar.get(Calendar.MONTH) + 1);
        sb.append('_');
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        return sb.toString();
    }

    public final void reportFunction(String functionName, Integer redirectResult, Integer swState) {
        Intrinsics.checkNotNullParameter(functionName, "functionName");
        // The function name is always the first pair. Calling ("torch", 1, null) yields
        // function_name=torch and redirect_result=1, with no sw_st pair.
        ArrayList extras = new ArrayList(Arrays.asList(new KeyValuePair("function_name", functionName)));
        if (redirectResult != null) {
            extras.add(new KeyValuePair("redirect_result",
                    String.valueOf(redirectResult.intValue())));
        }
        if (swState != null) {
            extras.add(new KeyValuePair("sw_st", String.valueOf(swState.intValue())));
        }

        KeyValuePair[] keyValuePairs = (KeyValuePair[]) extras.toArray(new KeyValuePair[0]);
        this.postEvent("A902|10002",
                Arrays.copyOf(keyValuePairs, keyValuePairs.length));
    }

    public final void postEvent(String eventName, KeyValuePair... extras) {
        if (!this.enabled) {
            return;
        }
        // Posting to the shared work thread runs reports one at a time, in call order, off the
        // caller's thread.
        Runnable runnable = new ReportRunnable(eventName, extras, 1);
        WorkHandlerHolder.workHandler.post(runnable);
    }


}
