/*
 * Wraps a list row view and, when it is a ListAddableView, switches it into addable mode once at
 * creation; any other view is kept unchanged.
 */
package app.lorledex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.dorroria.ui.ListAddableView;

public final class AddableViewHolder extends RecyclerView.ViewHolder {
    public AddableViewHolder(View view) {
        super(view);
        ListAddableView listAddableView = view instanceof ListAddableView ? (ListAddableView) view : null;
        if (listAddableView != null) {
            listAddableView.setIsAddable(true);
        }
    }
}
