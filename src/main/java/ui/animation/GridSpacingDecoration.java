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
        // A view without an adapter position leaves the offsets unchanged.
        if (position == RecyclerView.NO_POSITION) {
           return;
        }

        if (parent.getAdapter() == null) {
            return;
        }

        // The column count is the grid's own: 2, or 3 from 600 dp.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Column and row come from position alone; e.g. position 5 is the last column of two or
        // three and, not being in the first row, gets top spacing.
        int column = position % spanCount;

        // Column c of n gets left c*s/n and right s-(c+1)*s/n, so every gap between neighbours is
        // s and the outer edges stay 0; e.g. 24 gives 0|12, 12|0 for two columns and 0|16, 8|8,
        // 16|0 for three.
        outRect.left = column * horizontalSpacing / spanCount; // Лево
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount; // Право

        // Вертикаль
        boolean isFirstRow = position < spanCount;
        // Top для всех рядов, кроме первого
        outRect.top = isFirstRow ? 0 : verticalSpacing;

    }
}
