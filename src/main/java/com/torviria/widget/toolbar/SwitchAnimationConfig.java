/*
 * Holds the interpolators, delays, durations and the four listeners that SwitchAnimationManager
 * reads each time it builds its hide and show animators.
 */
package com.torviria.widget.toolbar;

import android.animation.TimeInterpolator;

/**
 * Timing and listeners of a button's hide/show switch.
 */
final class SwitchAnimationConfig {
    TimeInterpolator hideInterpolator;
    TimeInterpolator showInterpolator;
    TimeInterpolator hideAlphaInterpolator;
    TimeInterpolator showAlphaInterpolator;
    long hideStartDelay;
    long showStartDelay;
    long hideDuration;
    long showDuration;
    SwitchAnimationListener editModeHideListener;
    SwitchAnimationListener editModeShowListener;
    SwitchAnimationListener normalModeHideListener;
    SwitchAnimationListener normalModeShowListener;

    /**
     * Both phases get one start delay; in sequential play the show delay counts from the hide's
     * end, so delay 50 and hide 200 start the show at 300.
     */
    void setTimes(long startDelay, long hideDuration, long showDuration) {
        this.hideStartDelay = startDelay;
        this.showStartDelay = startDelay;
        this.hideDuration = hideDuration;
        this.showDuration = showDuration;
    }
}
