package app.dorroria;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

import app.widget.data.KeyValuePair;
import graph.ChildrenProvider;
import ui.animation.ReportRunnable;
import runtime.AppLogger;
import runtime.ArrayCollection;
import runtime.EmptyListHolder;
import sdk.SdkHelper;
import tree.TreeNode;

/**
 * Event reporting gated by the user's opt-in setting. The class also provides children for tree
 * nodes.
 */
public final class DorroRiaStatistics implements ChildrenProvider {

    public boolean enabled;

    public static volatile DorroRiaStatistics instance;

    public DorroRiaStatistics(Context context) {
        boolean optedIn = true;
        // A null context or resolver leaves reporting disabled.
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                // Opted in only when the setting is exactly 1. A missing setting counts as 0.
                optedIn = Settings.System.getInt(resolver, "user_experience_improve_plan", 0) == 1;
                this.enabled = optedIn;
                return;
            }
        }
        this.enabled = false;
    }

    public DorroRiaStatistics(boolean z) {
        this.enabled = z;
    }

    public static String getDateKey() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        // Calendar field 2 is the zero-based month and field 5 is the day of the month. March 7
        // gives "3_7", with no zero padding.
        sb.append(calendar.get(2) + 1);
        sb.append('_');
        sb.append(calendar.get(5));
        return sb.toString();
    }

    public final void reportFunction(String functionName, Integer redirectResult, Integer swState) {
        AppLogger.checkParameterNotNull(functionName, "functionName");
        ArrayCollection initial = new ArrayCollection(new KeyValuePair[]{SdkHelper.pairOf("function_name", functionName)}, true);
        ArrayList tempList = new ArrayList(initial);
        // Optional fields are added only when present, always after function_name.
        if (redirectResult != null) {
            tempList.add(new KeyValuePair("redirect_result",
                    String.valueOf(redirectResult.intValue())));
        }
        if (swState != null) {
            tempList.add(new KeyValuePair("sw_st", String.valueOf(swState.intValue())));
        }

        KeyValuePair[] keyValuePairSet = (KeyValuePair[]) tempList.toArray(new KeyValuePair[0]);
        this.postEvent("A902|10002",
                Arrays.copyOf(keyValuePairSet, keyValuePairSet.length));
    }

    @Override
    public Iterable getChildren(Object item) {

        TreeNode node = (TreeNode) item;
        // When enabled, children come from the original node instead of the given one.
        if (this.enabled) {
            if (node != null) {
                node = node.getOriginal();
            } else {
                node = null;
            }
        }

        Collection col;

        if (node != null) {
            col = node.getChildNodes();
            if (col != null) {
                return col;
            }
        }
        // Never returns null: a null node or null children yield an empty list.
        col = EmptyListHolder.EMPTY;
        return col;
    }

    public final void postEvent(String eventName, KeyValuePair... extras) {
        // Events are dropped silently when the user has not opted in.
        if (!this.enabled) {
            return;
        }
        Runnable runnable = new ReportRunnable(eventName, extras, 1);
        // Reporting runs on the shared work thread, off the caller's thread.
        WorkHandlerHolder.workHandler.post(runnable);
    }


}
