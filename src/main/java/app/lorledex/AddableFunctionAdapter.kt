/*
 * Binds a list of addable function items into a grid of ListAddableView cells. Each cell gets its
 * function type, a click listener that carries the item and its position, and a spoken
 * description. That description joins the function name with a row and column worked out from
 * spanCount. ItemDiffCallback diffs the lists, so callers replace the content with submitList.
 */
package app.lorledex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dorroria.DescriptionAccessibilityDelegate
import app.widget.data.AddableFunction
import app.widget.data.ItemInfo
import com.vivo.dorroria.R
import com.vivo.dorroria.ui.ListAddableView
import androidx.core.view.ViewCompat

class AddableFunctionAdapter(spanCount:Int):
    ListAdapter<ItemInfo, RecyclerView.ViewHolder>(ItemDiffCallback()) {
    /**
     * Must be positive before any bind, since it divides the position and zero throws
     * ArithmeticException; changing it does not rebind cells already on screen.
     */
    @JvmField var spanCount = spanCount
    @JvmField var listener: ((AddableFunction, Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = currentList[position]
        if (holder is AddableViewHolder){
            // The cast throws if an item that is not an AddableFunction reaches an
            // AddableViewHolder.
            item as AddableFunction
            val itemView = holder.itemView
            (itemView as? ListAddableView)?.setCurrentType(item.type)
            // The listener is read at bind time, so one assigned later only reaches cells bound
            // after that.
            itemView.setOnClickListener(AddableItemClickListener(listener, item, position))
            //添加一下无障碍
            val row = (position / spanCount) + 1
            val column = (position % spanCount) + 1
            (itemView as? ListAddableView)?.let {
                // Set after setCurrentType, so getFunctionName reflects this item's type and not
                // one left from a recycled cell.
                it.setContentDescription(
                    it.getFunctionName() + " " + it.context.getString(
                        R.string.qf_description_where_explain_addable_gride,
                        row,
                        column
                    )
                )
                //设置无障碍描述代理
                ViewCompat.setAccessibilityDelegate(
                    it,
                    DescriptionAccessibilityDelegate(it.getContext().getString(R.string.common_double_click_to_exit_editing_mode))
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_list_addable_view, parent, false)
        return AddableViewHolder(view)

    }
}
