/*
 * Builds and binds a settings list made of a title, the grid of added functions, a second title
 * and the grid of addable functions, each with its own view type and holder. refreshItems
 * snapshots FunctionDataCenter's defaultFunctions and widgetIds into new items, submits them, then
 * calls the listener. handleAddClick adds a candidate by writing its type into the first
 * defaultFunctions slot whose value is 14, removing that type from widgetIds and refreshing. When
 * no slot holds 14 it shows a toast instead. Payload binds only rerun bindItems on the added grid,
 * while the addable grid is rebound in full.
 */
package app.lorledex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.VivoCompatUtils
import app.widget.data.AddableAreas
import app.widget.data.AddableFunction
import app.widget.data.AddedAreas
import app.widget.data.FunctionDataCenter
import app.widget.data.ItemInfo
import app.widget.data.Title
import com.vivo.dorroria.R
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import ui.animation.FunctionItemAnimator

class FunctionSettingAdapter(private val listener: (() -> Unit)?):
    ListAdapter<ItemInfo, RecyclerView.ViewHolder>(ItemDiffCallback()) {

    /**
     * Passed to the addable grid on each bind, so a change takes effect the next time that row is
     * bound.
     */
    @JvmField var columnCount: Int = 2

    override fun getItemCount(): Int {
        return currentList.size
    }

    /**
     * The types 0, 1 and 2 must match onCreateViewHolder; any other item falls back to 0, and the
     * title bind then casts it to Title and throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = currentList[position]
        return when (item) {
            is Title ->  0
            is AddedAreas-> 1
            is AddableAreas-> 2
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = currentList[position]
        when(holder){
            is TextPairHolder ->{
                item as Title
                holder.titleView.text = item.text
                holder.subtitleView.visibility = if (item.showTip) View.VISIBLE else View.GONE
            }
            is FunctionGridHolder ->{
                item as AddedAreas
                holder.bindItems(this, item)
            }
            is GridRecyclerHolder -> {
                item as AddableAreas
                // Full binds pass 0 as the last CallbackAdapter argument, while the payload path
                // below passes 1.
                val callback = CallbackAdapter(this, holder, 0)
                holder.bind(columnCount,item,callback)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // With payloads, the added grid only reruns bindItems on the new AddedAreas; other holders
        // carry on below.
        if (payloads.isNotEmpty() && holder is FunctionGridHolder){
            val item = currentList[position]
            holder.bindItems(this, item as AddedAreas)
            return
        }
        // Addable-grid holders are handled here with or without payloads, so they never fall
        // through to the plain bind.
        if (holder is GridRecyclerHolder){
            val item = currentList[position]
            item as AddableAreas
            val callback = CallbackAdapter(this, holder, 1)
            holder.bind(columnCount,item,callback)
            return
        }
        onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Unknown view types throw, so getItemViewType must only return 0, 1 or 2.
        var holder:RecyclerView.ViewHolder
        when(viewType){
            0->{
                //标题
                val view = LayoutInflater.from(parent.context).inflate(R.layout.a_item_title, parent, false)
               holder =  TextPairHolder(view)

            }
            1->{
                //添加好的快捷方式
                val view = LayoutInflater.from(parent.context).inflate(R.layout.a_item_func_addded, parent, false)
                holder =  FunctionGridHolder(view)
            }
            2->{
                //候选区域
                val view = LayoutInflater.from(parent.context).inflate(R.layout.a_item_func_addable, parent, false)
                holder =  GridRecyclerHolder(view)
            }
            else -> throw IllegalArgumentException()
        }
        return holder
    }

    /**
     * Kept so that a repeated rejection cancels the previous toast before showing a new one,
     * instead of queueing them.
     */
    @JvmField var toast: Toast? = null
    fun handleAddClick(itemView: View, context: Context?, item: AddableFunction) {
        // Adding needs a free slot, meaning some value in defaultFunctions equals 14. Without one
        // the toast branch runs, and with a null context nothing happens at all.
        if (FunctionDataCenter.defaultFunctions.containsValue(14)) {
            val type = item.type
            // A type that already fills a slot is ignored, so this path never places the same type
            // twice.
            if (FunctionDataCenter.defaultFunctions.containsValue(type)) {
                return
            }
            //列表动画进行中时不添加
            val recyclerView = itemView as? RecyclerView
            val itemAnimator = recyclerView?.itemAnimator
            val functionAnimator = itemAnimator as? FunctionItemAnimator
            if (functionAnimator != null) {
                val pendingCount = functionAnimator.pendingCount
                if (pendingCount > 0){
                    VivoCompatUtils.logQfMessage(
                        "FunctionSettingListAdapter",
                        "handleAddButtonClick isAnimating"
                    )
                    return
                }
            }
            VivoCompatUtils.logQfMessage(
                "FunctionDataCenter",
                "addFunction size:" + FunctionDataCenter.defaultFunctions.size + ",mCurrentWidgetId:" + FunctionDataCenter.mCurrentWidgetId + ",type:" + type
            )
            // Only the first slot holding 14 in the map's iteration order is filled, and break
            // limits a click to one slot. Example: with {a=3, b=14, c=14}, type 7 and b visited
            // first, the result is b=7 and 7 leaves widgetIds.
            for((key, value) in FunctionDataCenter.defaultFunctions) {
                if (value == 14){
                    FunctionDataCenter.defaultFunctions[key] = type
                    FunctionDataCenter.widgetIds.remove(type)
                    break
                }
            }
            // Rebuilds from the changed data so both grids show the move.
            refreshItems(context)
        } else {
            if (context != null) {
                toast?.cancel()
                toast = Toast.makeText(
                    context,
                    context.resources.getString(R.string.qf_not_add_enough_msg),
                    Toast.LENGTH_SHORT
                )
                toast?.show()
            }
        }
    }

    /**
     * The row order fixes positions: 0 is a title, 1 the added grid, 2 a title and 3 the addable
     * grid. A null context gives empty title texts.
     */
    fun refreshItems(context: Context?){
        val items = ArrayList<ItemInfo>()
        items.add(Title(context?.getString(R.string.qf_shortcuts) ?: "",true))
        // The copy gives the submitted item its own map, so later writes to defaultFunctions, such
        // as in handleAddClick, do not change a map held by an item already in currentList.
        val addedFunctions = ConcurrentHashMap(FunctionDataCenter.defaultFunctions)
        items.add(AddedAreas(addedFunctions))
        items.add(Title(context?.getString(R.string.qf_shortcuts_available) ?: "",false))
        val functions = ArrayList<AddableFunction>()
        FunctionDataCenter.widgetIds.forEach {
            functions.add(
                AddableFunction(it)
            )
        }
        items.add(AddableAreas(functions))
        // submitList diffs off the main thread, so the listener below may run before the new rows
        // are shown.
        submitList(items)
        listener?.invoke()
    }
}
