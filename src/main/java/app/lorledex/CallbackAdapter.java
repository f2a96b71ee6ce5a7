/*
 * Adapts the add action to a Kotlin two-argument function so that it can be stored as a list
 * callback. invoke casts its arguments and calls onItemClick, which hands the holder's item view,
 * that view's context and the item to the adapter's handleAddClick. kind chooses a branch in both
 * methods, but the branches run the same code, so every kind value behaves the same.
 */
package app.lorledex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.data.AddableFunction;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * first and second are the adapter and the holder, and invoke takes an item and a position.
 * Arguments of the wrong types throw ClassCastException.
 */
public final class CallbackAdapter extends Lambda implements Function2 {
    public final Object first;
    public final Object second;
    public final int kind;

    public CallbackAdapter(Object first, Object second, int kind) {
        // The 2 declares the arity of the function for the Lambda base class.
        super(2);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object item, Object position) {
        // Every branch returns the same Unit.INSTANCE.
        Unit result = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // position may be any boxed Number; intValue truncates a fractional value.
                onItemClick((AddableFunction) item, ((Number) position).intValue());
                return result;
            default:
                onItemClick((AddableFunction) item, ((Number) position).intValue());
                return result;
        }
    }

    public final void onItemClick(AddableFunction addableFunction, int position) {
        switch (this.kind) {
            case 0: {
                // A null item throws here, before first and second are cast.
                Intrinsics.checkNotNullParameter(addableFunction, "addableFunctionItem");
                FunctionSettingAdapter adapter = (FunctionSettingAdapter) this.first;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.second;
                // The holder's itemView is read at click time, so the view that the holder
                // currently shows is passed on.
                View view = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "itemView");
                adapter.handleAddClick(view, holder.itemView.getContext(), addableFunction);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(addableFunction, "addableFunctionItem");
                FunctionSettingAdapter adapter = (FunctionSettingAdapter) this.first;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.second;
                View view = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "itemView");
                adapter.handleAddClick(view, holder.itemView.getContext(), addableFunction);
                return;
            }
        }
    }
}
