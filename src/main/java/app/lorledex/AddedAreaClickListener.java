/*
 * Handles a tap on a filled slot of the function grid. It looks up the slot's function id and, if
 * the slot is a key in the shared default map, marks the slot with type 14 and records the id in
 * the shared widget id set. It then asks the adapter to refresh its items. These steps change
 * shared static state, so they run before the refresh.
 */
package app.lorledex;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.widget.data.AddedAreas;
import app.widget.data.FunctionDataCenter;

public final class AddedAreaClickListener implements View.OnClickListener {
    public final AddedAreas addedAreas;
    public final FunctionSettingAdapter adapter;
    public final int position;
    public final FunctionGridHolder holder;

    public AddedAreaClickListener(AddedAreas addedAreas, int position, FunctionGridHolder holder, FunctionSettingAdapter adapter) {
        this.addedAreas = addedAreas;
        this.position = position;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(this.addedAreas, "$addedAreas");
        FunctionGridHolder functionGridHolder = this.holder;
        Intrinsics.checkNotNullParameter(functionGridHolder, "this$0");
        FunctionSettingAdapter functionSettingAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(functionSettingAdapter, "$adapter");
        // position is the slot key from 1 to 4, not a list position. With no function mapped for
        // that slot, the tap does nothing, not even a refresh.
        Integer function = (Integer) this.addedAreas.functionMap.get(Integer.valueOf(this.position));
        if (function != null) {
            int functionId = function.intValue();
            Context context = view.getContext();
            // A slot that is not a key in defaultFunctions still refreshes, but no shared state
            // changes.
            if (FunctionDataCenter.defaultFunctions.containsKey(Integer.valueOf(this.position))) {
                // 14 is the type of an empty slot
                FunctionDataCenter.defaultFunctions.put(Integer.valueOf(this.position), 14);
                FunctionDataCenter.widgetIds.add(Integer.valueOf(functionId));
            }
            functionSettingAdapter.refreshItems(context);
        }
    }
}
