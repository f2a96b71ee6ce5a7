package androidx.appcompat.widget;

import android.content.Context;

import app.coroutine.VivoCompatUtils;

import R.ResponsiveState;

/**
 * Normal-mode bar of a VToolbar: appcompat's Toolbar plus the ROM version and the responsive state
 * that its menu item views read.
 */
public class VToolbarInternal extends Toolbar {
    public ResponsiveState mResponsiveState = new ResponsiveState();

    public VToolbarInternal(Context context) {
        super(context);
    }

    public float getRomVersion() {
        return VivoCompatUtils.getMergedRomVersion(getContext());
    }
}
