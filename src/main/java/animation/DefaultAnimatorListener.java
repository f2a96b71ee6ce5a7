package animation;

import android.animation.Animator;

/**
 * 实现{@link #onAnimationStart(Animator)}, {@link #onAnimationCancel(Animator)},
 * {@link #onAnimationRepeat(Animator)} 三个方法, 且不添加任何逻辑.
 *
 * 希望使用 {@link Animator.AnimatorListener} 但是又不想实现多余方法的可以使用此类.
 */
public interface DefaultAnimatorListener extends Animator.AnimatorListener {
    /**
     * Only onAnimationEnd stays abstract, so implementers must still supply it, and a lambda can
     * implement this interface.
     */
    @Override
    default void onAnimationStart(Animator animation) {
    }

    @Override
    default void onAnimationCancel(Animator animation) {
    }

    @Override
    default void onAnimationRepeat(Animator animation) {
    }
}
