package blurwidget;

import com.torviria.core.blur.VBlurLinearLayout;

/**
 * Hands a blur result back to its layout. Kind 0 is the standard blur and kind 1 the customized
 * one; both end in the same handler.
 */
public final class BlurResultListener implements blur.BlurCallback {
    public final VBlurLinearLayout layout;
    public final int kind;

    public BlurResultListener(VBlurLinearLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onBlurResult(boolean success) {
        layout.handleBlurResult(success);
    }
}
