package app.lorledex;

import androidx.recyclerview.widget.DiffUtil;

import app.widget.data.AddableFunction;
import app.widget.data.WidgetItem;

/**
 * Diff rules of both settings lists: rows of the same class are the same item (an addable
 * function only when its type matches), and their contents are the same when they are equal.
 */
public final class ItemDiffCallback extends DiffUtil.ItemCallback<WidgetItem> {
    @Override
    public boolean areItemsTheSame(WidgetItem oldItem, WidgetItem newItem) {
        if (oldItem instanceof AddableFunction) {
            return oldItem.equals(newItem);
        }
        return oldItem.getClass() == newItem.getClass();
    }

    @Override
    public boolean areContentsTheSame(WidgetItem oldItem, WidgetItem newItem) {
        return oldItem.equals(newItem);
    }
}
