// Stand-in for the vendor theme service client (com.vivo.framework.themeicon.ThemeIconManager,
// part of the vivo ROM framework). Only the members VThemeIconUtils calls. It holds the theme
// values the service would report (none on a stock system: no system colours, -1 = unset) and
// keeps the registered listeners; with no theme service nothing changes, so none are called.
package com.vivo.framework.themeicon;

import java.util.ArrayList;
import java.util.List;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemColorWheelListener;
import vivo.app.themeicon.SystemFilletListener;

public class ThemeIconManager {
    private static ThemeIconManager sInstance;

    private int mColorMode = -1;
    private int[] mColorWheel;
    private int mPrimaryColor = -1;
    private int mSecondaryColor = -1;
    private int mFilletLevel = -1;
    private int mFillet = -1;
    private final List<SystemColorWheelListener> mColorWheelListeners = new ArrayList<>();
    private final List<SystemColorListener> mColorListeners = new ArrayList<>();
    private final List<SystemFilletListener> mFilletListeners = new ArrayList<>();

    public static synchronized ThemeIconManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeIconManager();
        }
        return sInstance;
    }

    public void registerSystemColorWheelChangeListener(SystemColorWheelListener listener) {
        mColorWheelListeners.add(listener);
    }

    public void registerSystemColorChangeListener(SystemColorListener listener) {
        mColorListeners.add(listener);
    }

    public void registerSystemFilletChangeListener(SystemFilletListener listener) {
        mFilletListeners.add(listener);
    }

    public int getSystemColorMode() {
        return mColorMode;
    }

    public int[] getSystemColorWheelIntArray() {
        return mColorWheel;
    }

    public int getSystemPrimaryColor() {
        return mPrimaryColor;
    }

    public int getSystemSecondaryColor() {
        return mSecondaryColor;
    }

    public int getSystemFilletLevel() {
        return mFilletLevel;
    }

    public int getSystemFillet() {
        return mFillet;
    }
}
