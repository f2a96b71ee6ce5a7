/*
 * Layout-change listener that calls updateCollapsedEllipsizeTxt on a VToolbarTitleView when the
 * laid-out width differs from the last handled one, or when the stored bounds are still empty, as
 * before the first layout.
 */
package androidx.appcompat.widget.view;

import android.graphics.Rect;
import android.view.View;

public final class TitleLayoutChangeListener implements View.OnLayoutChangeListener {
    public final Rect bounds;
    public final Rect lastBounds;
    public final VToolbarTitleView titleView;

    public TitleLayoutChangeListener(VToolbarTitleView titleView) {
        this.titleView = titleView;
        this.lastBounds = new Rect();
        this.bounds = new Rect();
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.bounds.set(left, top, right, bottom);
        // Height or position changes alone are ignored: bounds 0,0,200,40 followed by 10,0,210,60
        // keep width 200, so no update.
        if (this.bounds.width() == this.lastBounds.width() && !this.lastBounds.isEmpty()) {
            return;
        }
        this.lastBounds.set(this.bounds);
        this.titleView.updateCollapsedEllipsizeTxt();
    }
}
