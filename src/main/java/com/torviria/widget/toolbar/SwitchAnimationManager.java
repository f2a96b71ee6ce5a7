/*
 * Builds fresh ValueAnimators from a SwitchAnimationConfig on each play and passes their alpha to
 * the hide and show listeners. Every play first ends the animators left from the previous one,
 * then runs the hide and the show either one after the other or together.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Runs a button's switch: the hide listener fades 1 to 0 and gets -1 at the end, then the show
 * listener fades 0 to 1.
 */
final class SwitchAnimationManager {
    final SwitchAnimationConfig config;
    private ValueAnimator mHideAnimator;
    private ValueAnimator mShowAnimator;

    SwitchAnimationManager(SwitchAnimationConfig config) {
        this.config = config;
    }

    /** Edit mode: hide the text, then show the icon; sequential waits for the hide to end. */
    void playEditModeAnimation(boolean hide, boolean show, boolean sequential) {
        // A false flag passes null, so a missing hide starts the show at once and a missing show
        // leaves only the hide running.
        play(hide ? config.editModeHideListener : null, show ? config.editModeShowListener : null, sequential);
    }

    /** Normal mode: hide the icon, then show the text. */
    void playNormalModeAnimation() {
        play(config.normalModeHideListener, config.normalModeShowListener, true);
    }

    private void play(SwitchAnimationListener hideListener, SwitchAnimationListener showListener, boolean sequential) {
        // end() jumps any running or pending animator to its final value and fires its end
        // listeners, so an old hide still sends -1 before the new animators replace it.
        cancel();
        mShowAnimator = showListener == null ? null : create(showListener, 0f, 1f, config.showDuration, config.showAlphaInterpolator);
        if (mShowAnimator != null) {
            mShowAnimator.setStartDelay(config.showStartDelay);
        }
        if (hideListener == null) {
            startShow();
            return;
        }
        mHideAnimator = create(hideListener, 1f, 0f, config.hideDuration, config.hideAlphaInterpolator);
        mHideAnimator.setStartDelay(config.hideStartDelay);
        mHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideListener.onAlphaChanged(-1f);
                // In sequential play this is the only place the show starts; its own start delay
                // then counts from the end of the hide.
                if (sequential) {
                    startShow();
                }
            }
        });
        mHideAnimator.start();
        // Played together, the show starts right after the hide, and each waits only its own
        // delay.
        if (!sequential) {
            startShow();
        }
    }

    private void startShow() {
        if (mShowAnimator != null) {
            mShowAnimator.start();
        }
    }

    private void cancel() {
        if (mHideAnimator != null) {
            mHideAnimator.end();
        }
        if (mShowAnimator != null) {
            mShowAnimator.end();
        }
    }

    private static ValueAnimator create(SwitchAnimationListener listener, float from, float to, long duration, android.animation.TimeInterpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> listener.onAlphaChanged((Float) a.getAnimatedValue()));
        return animator;
    }
}
