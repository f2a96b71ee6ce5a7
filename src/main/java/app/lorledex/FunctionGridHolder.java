/*
 * Holds the edit view of one widget with four function slots and binds it to the slots that have
 * been added. The constructor prepares the root view once: it sets the edit gaps, applies an
 * outline sized by the dp_4 dimension and turns off night mode. bindItems then fits the root width
 * to the screen and walks the four slot views in order. Each filled slot gets a click listener
 * that empties it through AddedAreaClickListener, a spoken location and an edit hint. Empty slots
 * lose their listener, focus and description. The same holder is rebound many times, so both
 * branches reset every property they touch.
 */
package app.lorledex;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dorroria.DescriptionAccessibilityDelegate;
import app.dorroria.FrameLayoutAccessibilityDelegate;

import app.widget.data.AddedAreas;

import com.torviria.core.utils.G2Utils;
import com.vivo.dorroria.R;
import com.vivo.dorroria.ui.ListAddableView;
import com.vivo.dorroria.ui.WidgetRootView;

import app.coroutine.VivoCompatUtils;

import androidx.core.view.ViewCompat;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class FunctionGridHolder extends RecyclerView.ViewHolder {
    public final WidgetRootView widgetRoot;

    public FunctionGridHolder(View view) {
        super(view);
        // The layout must contain widget_root_view, because the next line dereferences it.
        WidgetRootView widgetRootView = view.findViewById(R.id.widget_root_view);
        this.widgetRoot = widgetRootView;
        widgetRootView.setChildGapForEdit();
        G2Utils.setG2Outline(widgetRootView, view.getContext().getResources().getDimension(R.dimen.dp_4));
        VivoCompatUtils.disableViewNightMode(widgetRootView);
    }

    /**
     * addedAreas is not null-checked and is dereferenced for every slot.
     */
    public final void bindItems(FunctionSettingAdapter adapter, AddedAreas addedAreas) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        View view = this.itemView;
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        int width = (int) view.getContext().getResources().getDimension(R.dimen.dp_225);
        int screenWidth = displayMetrics.widthPixels;
        WidgetRootView widgetRootView = this.widgetRoot;
        ViewGroup.LayoutParams layoutParams = widgetRootView.getLayoutParams();
        // The width is capped by the screen: for example, if dp_225 resolved to 675 px on a 600 px
        // screen and dp_32 to 96 px, the width would be 504 px.
        if (width > screenWidth) {
            width = screenWidth - ((int) view.getContext().getResources().getDimension(R.dimen.dp_32));
        }
        // Layout params are set only when the width changes, which avoids a layout request on
        // every rebind.
        if (layoutParams.width != width) {
            layoutParams.width = width;
            widgetRootView.setLayoutParams(layoutParams);
        }
        // Slot keys 1 to 4 index functionMap. index runs from 0 to 3 and gives the position on
        // screen.
        Iterator iterator = ArraysKt.asIterable(new Pair[]{new Pair(widgetRootView.getFunctionViewOne(), 1), new Pair(widgetRootView.getFunctionViewTwo(), 2), new Pair(widgetRootView.getFunctionViewThree(), 3), new Pair(widgetRootView.getFunctionViewFour(), 4)}).iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Pair functionViewPair = (Pair) next;
            View functionView = (View) functionViewPair.getFirst();
            int slot = ((Number) functionViewPair.getSecond()).intValue();
            ListAddableView listAddableView = functionView instanceof ListAddableView ? (ListAddableView) functionView : null;
            if (listAddableView != null) {
                // A slot missing from functionMap falls back to type 14 and takes the empty branch
                // below.
                listAddableView.setCurrentType(((Number) addedAreas.functionMap.getOrDefault(Integer.valueOf(slot), 14)).intValue(), true);
                if (listAddableView.getCurrentType() != 14) {
                    // The listener gets the slot key, not index, so the click reads the same map
                    // entry that this line used.
                    listAddableView.setOnClickListener(new AddedAreaClickListener(addedAreas, slot, this, adapter));
                    // The location arguments are index/2+1 and index%2+1. For example, the third
                    // view (index=2) gives 2 and 1.
                    listAddableView.setContentDescription(listAddableView.getFunctionName() + " " + listAddableView.getContext().getString(R.string.function_area_location_description, new Object[]{Integer.valueOf((index / 2) + 1), Integer.valueOf((index % 2) + 1)}));
                    ViewCompat.setAccessibilityDelegate(listAddableView, new DescriptionAccessibilityDelegate(listAddableView.getContext().getString(R.string.tts_edit)));
                } else {
                    // Clearing the listener, clickability and focus is needed because a recycled
                    // view may still carry them from a filled slot.
                    listAddableView.setOnClickListener(null);
                    listAddableView.setClickable(false);
                    listAddableView.setFocusable(false);
                    listAddableView.setContentDescription("");
                    ViewCompat.setAccessibilityDelegate(listAddableView, new FrameLayoutAccessibilityDelegate(1));
                }
            }
            index = nextIndex;
        }
    }
}
