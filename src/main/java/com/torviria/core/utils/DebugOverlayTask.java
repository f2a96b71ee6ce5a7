/*
 * When run, either adds a DebugLabelDrawable the size of the view to its overlay, or clears that
 * overlay.
 */
package com.torviria.core.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * Posted with a delay by DebugUtils, so the view size is read when the task runs, not when it was
 * posted.
 */
public final class DebugOverlayTask implements Runnable {
    public final View targetView;

    public final boolean showBadge;
    public final String badgeText;

    public DebugOverlayTask(View targetView, boolean showBadge, String badgeText) {
        this.targetView = targetView;
        this.showBadge = showBadge;
        this.badgeText = badgeText;
    }

    @Override
    public void run() {
        final View view = this.targetView;
        if (view != null) {
            if (showBadge) {
                DebugLabelDrawable badge = new DebugLabelDrawable(badgeText);
                Rect badgeBounds = new Rect();
                view.getDrawingRect(badgeBounds);

                // The drawing rect can still be empty before layout, so the measured size is used
                // instead. If that is zero too, the error is logged and the badge is still added
                // with empty bounds.
                if (badgeBounds.width() == 0 && badgeBounds.height() == 0) {
                    if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                        VTorviRiaLog.logVerboseTag("TorviRiaDebugUtils", "setTorviRiaDebugUtils ERROR !!! , badgeBounds : " + badgeBounds.toString() + " , view : " + view);
                    } else {
                        badgeBounds.set(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    }
                }
                badge.setBounds(badgeBounds);
                view.getOverlay().add(badge);
            } else {
                // ViewOverlay.clear removes every drawable in the overlay, not just badges added
                // here.
                view.getOverlay().clear();
            }
        }
    }
}
