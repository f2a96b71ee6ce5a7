/*
 * Restarts an animatable drawable each time it finishes, as long as the target view still gives a
 * non-null value for the origin_widget_animecallback_tag id, which makes the animation loop.
 */
package com.torviria.core.utils;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.R;

public final class AnimatableEndCallback extends Animatable2.AnimationCallback {
    public final Animatable animatable;
    public final View targetView;

    public AnimatableEndCallback(View view, Animatable animatable) {
        this.targetView = view;
        this.animatable = animatable;
    }

    @Override // android.graphics.drawable.Animatable2.AnimationCallback
    public final void onAnimationEnd(Drawable drawable) {
        // The tag is checked on every end, so once the lookup returns null the current run
        // finishes and the loop stops.
        if (VViewUtils.getTagValue(R.id.origin_widget_animecallback_tag, this.targetView) == null) {
            return;
        }
        this.animatable.start();
    }
}
