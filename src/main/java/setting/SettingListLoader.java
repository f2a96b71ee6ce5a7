package setting;

import androidx.recyclerview.widget.RecyclerView;

import app.lorledex.FunctionSettingAdapter;
import app.widget.data.FunctionDataCenter;

import com.vivo.dorroria.WidgetSettingActivity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Posted on the DorroRiaHandler thread: loads the widget's four slots, makes the candidates the
 * valid types not in a slot, then fills the list on the UI thread.
 */
public final class SettingListLoader implements Runnable {
    public final boolean fresh;
    public final WidgetSettingActivity activity;

    public SettingListLoader(boolean fresh, WidgetSettingActivity activity) {
        this.fresh = fresh;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // After a restore the slots are kept, unless the process died and they are empty.
        if (this.fresh || FunctionDataCenter.defaultFunctions.isEmpty()) {
            FunctionDataCenter.loadDefaultWidgetData(this.activity.widgetId);
        }
        Set<Integer> candidates = new LinkedHashSet<>(FunctionDataCenter.validFunctionTypes);
        candidates.removeAll(FunctionDataCenter.defaultFunctions.values());
        FunctionDataCenter.widgetIds = candidates;
        this.activity.runOnUiThread(() -> {
            FunctionSettingAdapter adapter = this.activity.settingAdapter;
            if (adapter == null) {
                adapter = new FunctionSettingAdapter(null);
                this.activity.settingAdapter = adapter;
                ((RecyclerView) this.activity.recyclerViewLazy.getValue()).setAdapter(adapter);
            }
            adapter.columnCount = this.activity.getResources().getConfiguration().screenWidthDp >= 600 ? 3 : 2;
            adapter.refreshItems(this.activity);
        });
    }
}
