/*
 * Hosts a nested grid of addable functions inside the outer list. The constructor sets up the
 * inner RecyclerView once, with two columns by default, spacing, a function adapter, no nested
 * scrolling and no over-scroll. bind later switches the column count if it differs, keeping the
 * layout manager and the adapter's spanCount equal. It then hands the adapter the click callback
 * and the function list. These steps apply only when the item view is a RecyclerView; otherwise
 * the holder does nothing.
 */
package app.lorledex;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dorroria.FrameLayoutAccessibilityDelegate;

import app.widget.data.AddableAreas;

import com.vivo.dorroria.R;

import androidx.core.view.ViewCompat;

import ui.animation.FunctionItemAnimator;
import ui.animation.GridSpacingDecoration;

public final class GridRecyclerHolder extends RecyclerView.ViewHolder {
    public int columnCount;

    public GridRecyclerHolder(View view) {
        super(view);
        this.columnCount = 2;
        RecyclerView recyclerView = view instanceof RecyclerView ? (RecyclerView) view : null;
        if (recyclerView != null) {
            // A layout manager set by the layout inflation is kept; only a missing one is
            // replaced.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), this.columnCount));
            }
            int horizontalSpacing = (int) recyclerView.getResources().getDimension(R.dimen.dp_12);
            int verticalSpacing = (int) recyclerView.getResources().getDimension(R.dimen.dp_20);
            // Decorations accumulate on each call, so adding one only here keeps rebinding from
            // stacking extra spacing.
            recyclerView.addItemDecoration(new GridSpacingDecoration(horizontalSpacing, verticalSpacing));
            recyclerView.setAdapter(new AddableFunctionAdapter(this.columnCount));
            // With nested scrolling off, the inner grid scrolls with the outer list instead of on
            // its own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setItemAnimator(new FunctionItemAnimator());
            ViewCompat.setAccessibilityDelegate(recyclerView, new FrameLayoutAccessibilityDelegate(0));
        }
    }

    public final void bind(int columnCount, AddableAreas addableAreas, CallbackAdapter callback) {
        AddableFunctionAdapter addableFunctionAdapter;
        // A changed count needs a new GridLayoutManager and a matching adapter spanCount. For
        // example, binding 3 while the holder has 2 rebuilds both, and a later bind with 3 skips
        // this block.
        if (columnCount != this.columnCount) {
            RecyclerView recyclerView = this.itemView instanceof RecyclerView ? (RecyclerView) this.itemView : null;
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), columnCount));
                // columnCount changes only when the item view is a RecyclerView, so on other views
                // every bind retries this block.
                this.columnCount = columnCount;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                AddableFunctionAdapter functionAdapter = adapter instanceof AddableFunctionAdapter ? (AddableFunctionAdapter) adapter : null;
                if (functionAdapter != null) {
                    functionAdapter.spanCount = this.columnCount;
                }
            }
        }
        RecyclerView.Adapter currentAdapter = null;
        RecyclerView recyclerView = this.itemView instanceof RecyclerView ? (RecyclerView) this.itemView : null;
        if (recyclerView != null) {
            currentAdapter = recyclerView.getAdapter();
        }
        if (currentAdapter instanceof AddableFunctionAdapter) {
            addableFunctionAdapter = (AddableFunctionAdapter) currentAdapter;
        } else {
            addableFunctionAdapter = null;
        }
        if (addableFunctionAdapter != null) {
            // The listener is overwritten on each bind, so a recycled holder does not keep the
            // callback it had at an earlier position.
            addableFunctionAdapter.listener = callback;
            addableFunctionAdapter.submitList(addableAreas.functionList);
        }
    }
}
