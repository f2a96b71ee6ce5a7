package com.torviria.widget.toolbar;

import android.content.Context;

/**
 * Maps the library's default icons to ROM-specific ones. This build carries no ROM-specific
 * icon set, so no id is replaced.
 */
public final class DefaultIconResolver {
    private DefaultIconResolver() {
    }

    /** @return the replacement id for resId on this ROM, or 0 when there is none */
    public static int resolveIconResId(float romVersion, int resId, Context context) {
        return 0;
    }
}
