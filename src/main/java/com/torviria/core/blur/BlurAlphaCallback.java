package com.torviria.core.blur;

import blur.BlurCallback;

/**
 * Blur result with the alpha to show: a successful blur is shown at full alpha.
 */
public interface BlurAlphaCallback extends BlurCallback {
    void onAction(boolean isSuccess, float alpha);

    @Override
    default void onBlurResult(boolean success) {
        onAction(success, 1f);
    }
}
