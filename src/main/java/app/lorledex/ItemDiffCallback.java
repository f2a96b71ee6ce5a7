package app.lorledex;

import androidx.recyclerview.widget.DiffUtil;

import app.widget.data.AddableFunction;
import app.widget.data.ItemInfo;

/**
 * Diff rules of both settings lists: rows of the same class are the same item (an addable
 * function only when its type matches), and their contents are the same when they are equal.
 */
public final class ItemDiffCallback extends DiffUtil.ItemCallback<ItemInfo> {
    @Override
    public boolean areItemsTheSame(ItemInfo oldItem, ItemInfo newItem) {
        if (oldItem instanceof AddableFunction) {
            return oldItem.equals(newItem);
        }
        return oldItem.getClass() == newItem.getClass();
    }

    @Override
    public boolean areContentsTheSame(ItemInfo oldItem, ItemInfo newItem) {
        return oldItem.equals(newItem);
    }
}
