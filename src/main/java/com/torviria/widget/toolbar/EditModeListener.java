package com.torviria.widget.toolbar;

/**
 * Feeds a switch alpha to a button: kind 1 fades its text, kinds 0 and 2 fade its icon.
 */
final class EditModeListener implements SwitchAnimationListener {
    private final VEditLayoutButton button;
    private final int kind;

    EditModeListener(VEditLayoutButton button, int kind) {
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void onAlphaChanged(float alpha) {
        if (kind == 1) {
            button.setTextPaintAlpha(alpha);
        } else {
            button.setDrawableAlpha(alpha);
        }
    }
}
