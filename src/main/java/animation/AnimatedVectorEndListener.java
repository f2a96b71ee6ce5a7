package animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.drawable.Animatable;
import android.view.View;

import com.torviria.core.R;
import com.torviria.core.utils.VViewUtils;

/**
 * Loops the animator set of an animated vector icon: when it ends it starts again for as long
 * as the view's animation tag still holds the set (clearing the tag stops it after this run).
 */
public class AnimatedVectorEndListener extends AnimatorListenerAdapter {
    public final Animatable animatable;
    public final View targetView;
    public final AnimatorSet animatorSet;

    public AnimatedVectorEndListener(Animatable animatable, View view, AnimatorSet animatorSet) {
        this.animatable = animatable;
        this.targetView = view;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (VViewUtils.getTagValue(R.id.origin_widget_animecallback_tag, targetView) == animatorSet) {
            animatorSet.start();
        }
    }
}
