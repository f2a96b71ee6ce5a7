package app.lorledex;

import android.view.View;

import functions.BiCallback;

import runtime.AppLogger;

import app.widget.data.AddableFunction;

/**
 * Click handler for one item in the addable list; passes the item and its adapter position to the
 * callback.
 */
public final class AddableItemClickListener implements View.OnClickListener {
    public final BiCallback callback;
    public final AddableFunction item;
    public final int position;

    public AddableItemClickListener(BiCallback callback, AddableFunction addableFunction, int i) {
        this.callback = callback;
        this.item = addableFunction;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppLogger.checkParam(this.item, "$item");
        AddableFunction addableFunction = this.item;
        int i = this.position;
        BiCallback callback = this.callback;
        // A null callback makes the click do nothing.
        if (callback != null) {
            callback.invoke(addableFunction, Integer.valueOf(i));
        }
    }
}
