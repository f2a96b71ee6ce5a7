package setting;

import android.view.View;

import app.widget.data.FunctionDataCenter;

import com.vivo.dorroria.WidgetSettingActivity;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The edit toolbar's buttons: kind 0 (left) cancels, kind 1 (right) stores the four slots as the
 * widget's functions, saves them, updates the widget and closes the screen.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final WidgetSettingActivity activity;
    public final int kind;

    public ToolbarClickListener(WidgetSettingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 1) {
            int widgetId = this.activity.widgetId;
            FunctionDataCenter.widgetFunctions.put(widgetId, new ConcurrentHashMap<>(FunctionDataCenter.defaultFunctions));
            FunctionDataCenter.saveToPreferences();
            FunctionDataCenter.updateWidgetData(widgetId, null);
        }
        this.activity.finish();
    }
}
