/*
 * Static helpers that classify size values as set or unset and push a complete target size pair to
 * the view through the view utilities, plus a debug flag read once from a system property.
 */
package text.layout;

import android.widget.TextView;

import androidx.annotation.NonNull;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.VViewUtils;

import util.ArrayUtils;

public abstract class CollapseUtils {
    /**
     * True only when the system property read for this key yields 1; evaluated once at class load.
     */
    public static final boolean debugCollapse = VivoCompatUtils.getSystemPropertyInt(0, "com.torviria.debug.collapse") == 1;

    public static boolean[] getValidMask(@NonNull float[] value) {
        // Empty input still yields a one-element mask, so callers indexing [0] get false; e.g.
        // {1.5, NaN, -9999} maps to {true, false, false}.
        if (value.length == 0) {
            return new boolean[]{false};
        }
        final boolean[] validMasks = new boolean[value.length];
        for (int i = 0; i < value.length; i++) {
            if (Float.isNaN(value[i]) || value[i] == AutoSizeHelper.UNSET_FLOAT) {
                validMasks[i] = false;
            } else {
                validMasks[i] = true;
            }
        }
        return validMasks;
    }

    /**
     * 设置目标的 size.
     */
    public static void applyTargetSize(@NonNull AutoSizeHelper self, float[] targetSize, int direction) {
        // Only TextView-backed helpers are handled; a null view fails the instanceof check.
        if (!(self.view instanceof TextView)) {
            return;
        }
        boolean allSizesSet = true;
        // Any UNSET_FLOAT entry aborts, while a null or empty array leaves allSizesSet true.
        for (int i = 0; i < (targetSize == null ? 0 : targetSize.length); i++) {
            final float size = ArrayUtils.getOrDefault(targetSize, i, AutoSizeHelper.UNSET_FLOAT);
            if (size == AutoSizeHelper.UNSET_FLOAT) {
                allSizesSet = false;
                break;
            }
        }
        if (!allSizesSet) {
            return;
        }
        // A value of -9999 in either the helper state or the direction also skips the update.
        if (self.state != -9999 && direction != -9999) {
            VViewUtils.setAutoSizePresets(self.view, targetSize, direction);
        }
    }
}
