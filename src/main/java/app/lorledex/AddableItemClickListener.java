/*
 * Forwards a click on one addable item to a callback with the item and its position boxed as an
 * Integer; the clicked view is ignored, and a null callback makes the click do nothing.
 */
package app.lorledex;

import android.view.View;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.widget.data.AddableFunction;

public final class AddableItemClickListener implements View.OnClickListener {
    public final Function2 callback;
    public final AddableFunction item;
    public final int position;

    public AddableItemClickListener(Function2 callback, AddableFunction item, int position) {
        this.callback = callback;
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A null item throws here, before the callback runs.
        Intrinsics.checkNotNullParameter(this.item, "$item");
        Function2 callback = this.callback;
        if (callback != null) {
            callback.invoke(this.item, Integer.valueOf(this.position));
        }
    }
}
