package androidx.appcompat.widget.view;

import android.graphics.Rect;
import android.view.View;

/**
 * Refreshes the collapsed ellipsized title text whenever the title view's width changes.
 */
public final class TitleLayoutChangeListener implements View.OnLayoutChangeListener {
    public final Rect bounds;
    public final Rect lastBounds;
    public final VToolbarTitleView titleView;

    public TitleLayoutChangeListener(VToolbarTitleView vToolbarTitleView) {
        this.titleView = vToolbarTitleView;
        this.lastBounds = new Rect();
        this.bounds = new Rect();
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17) {
        this.bounds.set(i10, i11, i12, i13);
        // Height or position changes alone are ignored. The first layout always passes because
        // lastBounds starts empty.
        if (this.bounds.width() == this.lastBounds.width() && !this.lastBounds.isEmpty()) {
            return;
        }
        this.lastBounds.set(this.bounds);
        this.titleView.updateCollapsedEllpsizeTxt();
    }
}
