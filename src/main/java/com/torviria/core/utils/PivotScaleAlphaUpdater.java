/*
 * Applies scale and alpha from a ValueAnimator to a view on each frame, choosing which properties
 * to set from a bit mask. Bit 1 sets both scales around the view's centre, and bit 2 sets alpha
 * through VViewUtils.setAlphaCompat; both bits may be set together. For each bit in use, the
 * animator must carry float values with the matching names: "scaleX" and "scaleY" for bit 1,
 * "alpha" for bit 2.
 */
package com.torviria.core.utils;

import android.animation.ValueAnimator;
import android.view.View;

public final class PivotScaleAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int mMode;
    public final int mFlags;
    public final View mTarget;

    public PivotScaleAlphaUpdater(int flags, int mode, View view) {
        this.mMode = mode;
        this.mFlags = flags;
        this.mTarget = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        int mode = this.mMode;
        int flags = this.mFlags;
        View view = this.mTarget;
        // Both branches run the same steps, so mode does not change what is applied.
        switch (mode) {
            case 0:
                if ((flags & 1) != 0) {
                    // The pivot is recomputed from the current size on every frame, so a 101 by 60
                    // view pivots at 50, 30 even if it was resized during the animation.
                    view.setPivotX(view.getWidth() >> 1);
                    view.setPivotY(view.getHeight() >> 1);
                    view.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    view.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                if ((flags & 2) != 0) {
                    VViewUtils.setAlphaCompat(view, (float) animation.getAnimatedValue("alpha"));
                    return;
                }
                return;
            default:
                if ((flags & 1) != 0) {
                    view.setPivotX(view.getWidth() >> 1);
                    view.setPivotY(view.getHeight() >> 1);
                    view.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    view.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                if ((flags & 2) != 0) {
                    VViewUtils.setAlphaCompat(view, (float) animation.getAnimatedValue("alpha"));
                    return;
                }
                return;
        }
    }
}
