package ui.animation;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    // горизонт
    public final int horizontalSpacing;

    // Вертикал
    public final int verticalSpacing;

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }


    @Override
    public void getItemOffsets( Rect outRect,  View view,  RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // -1 means the view has no adapter position; leave the offsets unchanged.
        if (position == -1) {
           return;
        }

        if (parent.getAdapter() == null) {
            return;
        }

        // The column count is the grid's own: 2, or 3 from 600 dp.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Column and row come from position alone; e.g. position 5 is the right column and, not
        // being 0 or 1, gets top spacing.
        int column = position % spanCount;
        boolean isLeftColumn = column == 0;

        // Each side of the gap gets half; e.g. 24 gives 12 and 12. An odd spacing loses 1 px: 25
        // also gives 12 and 12.
        int halfHorizontalSpacing = horizontalSpacing / 2;

        if (isLeftColumn) {
            outRect.right = halfHorizontalSpacing; // Право для первой колонки
        } else {
            outRect.left = halfHorizontalSpacing; // Лево для второй колонки
        }

        // Вертикаль
        boolean isFirstRow = position < spanCount;
        // Top для всех рядов, кроме первого
        outRect.top = isFirstRow ? 0 : verticalSpacing;

    }
}
