package app.lorledex;

import typeparams.TypeParameterFactory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.data.AddableFunction;

import common.VoidResult;

import declarations.TypeParameterOwner;

import functions.BiCallback;

import java.util.ArrayList;

import lambdas.FunctionBase;

import naming.NameFactory;

import runtime.AppLogger;

import types.VarianceKind;

/**
 * kind decides the meaning of first and second. For 0 and 1 they are the adapter and the holder,
 * and invoke takes an item and a position. Any other kind uses them as the owner and the list, and
 * invoke takes a variance and a name. Arguments of the wrong types throw ClassCastException.
 */
public final class CallbackAdapter extends FunctionBase implements BiCallback {
    public final Object first;
    public final Object second;
    public final int kind;

    public CallbackAdapter(Object obj, Object obj2, int i) {
        super(2);
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // functions.BiCallback
    public final Object invoke(Object obj, Object obj2) {
        // Every branch returns the same VoidResult.INSTANCE.
        VoidResult result = VoidResult.INSTANCE;
        switch (this.kind) {
            case 0:
                onItemClick((AddableFunction) obj, ((Number) obj2).intValue());
                return result;
            case 1:
                onItemClick((AddableFunction) obj, ((Number) obj2).intValue());
                return result;
            default:
                addAreaEntry((VarianceKind) obj, (String) obj2);
                return result;
        }
    }

    /**
     * Both branches act the same. The context is read from the holder's itemView at click time,
     * not at construction.
     */
    public final void onItemClick(AddableFunction addableFunction, int i) {
        switch (this.kind) {
            case 0: {
                AppLogger.checkParam(addableFunction, "addableFunctionItem");
                FunctionSettingAdapter adapter = (FunctionSettingAdapter) this.first;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.second;
                View view = holder.itemView;
                AppLogger.checkValue(view, "itemView");
                FunctionSettingAdapter.handleAddClick(adapter, view, holder.itemView.getContext(), addableFunction);
                return;
            }
            default: {
                AppLogger.checkParam(addableFunction, "addableFunctionItem");
                FunctionSettingAdapter adapter2 = (FunctionSettingAdapter) this.first;
                RecyclerView.ViewHolder holder2 = (RecyclerView.ViewHolder) this.second;
                View view2 = holder2.itemView;
                AppLogger.checkValue(view2, "itemView");
                FunctionSettingAdapter.handleAddClick(adapter2, view2, holder2.itemView.getContext(), addableFunction);
                return;
            }
        }
    }

    public final void addAreaEntry(VarianceKind variance, String name) {
        AppLogger.requireParam(variance, "variance");
        AppLogger.requireParam(name, "name");
        ArrayList list = (ArrayList) this.second;
        TypeParameterOwner owner = (TypeParameterOwner) this.first;
        // The new entry's index is the list size before the add, so entries are numbered 0, 1, 2
        // in insertion order.
        list.add(TypeParameterFactory.create(owner, variance, NameFactory.fromString(name), list.size(), owner.storage));
    }
}
