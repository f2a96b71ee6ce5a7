package app.lorledex;

import android.view.View;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.widget.data.AddableFunction;

/**
 * Click handler for one item in the addable list; passes the item and its adapter position to the
 * callback.
 */
public final class AddableItemClickListener implements View.OnClickListener {
    public final Function2 callback;
    public final AddableFunction item;
    public final int position;

    public AddableItemClickListener(Function2 callback, AddableFunction addableFunction, int i) {
        this.callback = callback;
        this.item = addableFunction;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(this.item, "$item");
        AddableFunction addableFunction = this.item;
        int i = this.position;
        Function2 callback = this.callback;
        // A null callback makes the click do nothing.
        if (callback != null) {
            callback.invoke(addableFunction, Integer.valueOf(i));
        }
    }
}
