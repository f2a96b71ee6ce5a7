package com.torviria.widget.vfontsymbol;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the vendor font-symbol engine's helper: colours a symbol drawable with a plain
 * tint; symbol sizes are left as they are.
 */
public final class FontSymbolHelper {
    private static final FontSymbolHelper INSTANCE = new FontSymbolHelper();

    public static FontSymbolHelper getInstance() {
        return INSTANCE;
    }

    public void setColor(Drawable drawable, int color, ColorStateList colors) {
        if (drawable != null) {
            drawable.setTintList(colors != null ? colors : ColorStateList.valueOf(color));
        }
    }

    public void setSymbolSize(Drawable drawable, int size) {
    }
}
