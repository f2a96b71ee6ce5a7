/*
 * Drives a drawable's alpha from a running ValueAnimator: each frame reads the float "alpha"
 * value, scales it from the 0 to 1 range up to 0 to 255 and sets it on the drawable.
 */
package com.torviria.core.utils;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mMode;
    public final Drawable mDrawable;

    public AlphaUpdateListener(Drawable drawable, int mode) {
        this.mMode = mode;
        this.mDrawable = drawable;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        int mode = this.mMode;
        Drawable drawable = this.mDrawable;
        switch (mode) {
            case 0:
                // Adding 0.5 before the cast rounds the value, so 0.5 gives 127.5 + 0.5 = 128.
                // Mode 0 clamps only at the low end, and every other mode clamps only at 255.
                drawable.setAlpha(Math.max((int) (((float) animation.getAnimatedValue("alpha") * 255.0f) + 0.5d), 0));
                return;
            default:
                drawable.setAlpha(Math.min((int) (((float) animation.getAnimatedValue("alpha") * 255.0f) + 0.5d), 255));
                return;
        }
    }
}
