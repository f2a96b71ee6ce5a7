package setting;

import android.view.View;

import com.vivo.dorroria.R;
import com.vivo.dorroria.WidgetSettingActivity;

import kotlin.jvm.functions.Function0;

/**
 * Finds a view of quick_function_setting_activity for the activity's lazy values: kind 2 the
 * toolbar, any other kind the RecyclerView.
 */
public final class ViewLookup implements Function0<View> {
    public final WidgetSettingActivity activity;
    public final int kind;

    public ViewLookup(WidgetSettingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final View invoke() {
        return this.activity.findViewById(this.kind == 2 ? R.id.setting_toolbar : R.id.setting_recycler_view);
    }
}
