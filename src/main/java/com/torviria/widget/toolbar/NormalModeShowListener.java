package com.torviria.widget.toolbar;

/**
 * Shows the button's new text: sets it when the fade-in starts, then fades it in.
 */
final class NormalModeShowListener implements SwitchAnimationListener {
    private final VEditLayoutButton button;
    private final CharSequence text;
    private boolean textSet;

    NormalModeShowListener(VEditLayoutButton button, CharSequence text) {
        this.button = button;
        this.text = text;
    }

    @Override
    public void onAlphaChanged(float alpha) {
        if (!textSet) {
            textSet = true;
            button.setButtonText(text, true);
        }
        button.setTextPaintAlpha(alpha);
    }
}
