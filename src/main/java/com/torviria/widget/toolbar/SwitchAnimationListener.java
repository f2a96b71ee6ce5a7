package com.torviria.widget.toolbar;

/**
 * Receives the alpha of one switch animation: 0..1 while it runs, -1 when a hide has ended.
 */
interface SwitchAnimationListener {
    void onAlphaChanged(float alpha);
}
