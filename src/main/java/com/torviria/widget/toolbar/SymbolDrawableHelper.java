package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.coroutine.VivoCompatUtils;

/**
 * Creates toolbar icons. The font-symbol engine is not part of this build, so icons are the plain
 * drawables of their resources and none is a symbol drawable.
 */
public final class SymbolDrawableHelper {
    private static final SymbolDrawableHelper INSTANCE = new SymbolDrawableHelper();

    public static SymbolDrawableHelper getInstance() {
        return INSTANCE;
    }

    public Drawable createSymbolDrawable(int resId, Context context) {
        return VivoCompatUtils.getDrawableSafely(context, resId);
    }

    public static boolean isSymbolDrawable(Drawable drawable) {
        return false;
    }
}
