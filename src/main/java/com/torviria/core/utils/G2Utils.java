/*
 * Holds the 25-degree cosine and sine that G2PathCache uses for corner geometry, and a path-style
 * hook gated by a system property read once at class load. It also provides a helper that installs
 * a G2OutlineProvider on a view.
 */
package com.torviria.core.utils;

import android.graphics.Path;
import android.view.View;

import app.coroutine.VivoCompatUtils;

public abstract class G2Utils {
    // 25 度对应的弧度
    public static final double cosAngle = Math.cos(0.4363323129985824);
    public static final double sinAngle = Math.sin(0.4363323129985824);

    public static final boolean g2PathDebugEnabled;

    static {
        g2PathDebugEnabled = VivoCompatUtils.getSystemPropertyInt(0, "com.torviria.debug.g2path.style") == 1;
    }

    /**
     * Invokes setG2Style(true) on the path only when the property equals 1; otherwise it returns
     * at once.
     */
    public static void applyG2Style(Path path) {
        if (!g2PathDebugEnabled) {
            return;
        }
        VivoCompatUtils.invokeMethod(path, "setG2Style", new Class[]{Boolean.TYPE}, new Object[]{true}, null);
    }

    public static void setG2Outline(View view, float radius) {
        if (view != null) {
            view.setOutlineProvider(new G2OutlineProvider(radius));
            // Clipping is turned on only for a positive radius; with 0 the provider is still
            // installed but content is not clipped.
            view.setClipToOutline(radius > 0);
        }
    }
}
