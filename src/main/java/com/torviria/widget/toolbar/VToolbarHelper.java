package com.torviria.widget.toolbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.coroutine.VivoCompatUtils;

/**
 * Layout and colour lookups of the edit bar (VEditLayout).
 */
final class VToolbarHelper {
    private VToolbarHelper() {
    }

    static void updateLayoutDirection(VToolbar toolbar, View view) {
        view.setLayoutDirection(toolbar.getLayoutDirection());
    }

    static int getTitleAndSubtitleVerMargin(VToolbar toolbar, boolean hasSubtitle) {
        return hasSubtitle ? VivoCompatUtils.getDimensionPixelSizeSafely(toolbar.getContext(), R.dimen.tb_title_subtitle_margin) : 0;
    }

    static float getTitleFontSize(VToolbar toolbar, View title) {
        return title instanceof TextView ? ((TextView) title).getTextSize() : 0;
    }

    static int getTitleTextColorResId(VToolbar toolbar, int defResId) {
        return defResId;
    }

    static int getSubtitleTextColorResId(VToolbar toolbar, int defResId) {
        return defResId;
    }

    /** A child is laid out when it exists, sits in this parent and is not GONE. */
    static boolean shouldLayout(ViewGroup parent, View child) {
        return child != null && child.getParent() == parent && child.getVisibility() != View.GONE;
    }
}
