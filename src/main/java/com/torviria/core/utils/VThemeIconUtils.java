/*
 * Tracks system theme colours and corner-fillet settings from ThemeIconManager in static fields,
 * and derives an icon colour and a fillet radius from them. initThemeIcon first snapshots the
 * current values through resetThemeIconResource, then registers listeners whose callbacks
 * overwrite the same fields through the setters. From getRomVersion 14 the colour-wheel listener
 * is used, below 14 the primary and secondary colour listener, and below 13 nothing is read or
 * registered. getThemeIconFilletRadius calls initThemeIcon itself, so the fillet level is filled
 * in on first use.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import app.coroutine.VivoCompatUtils;

import com.torviria.vbaseres.filletradius.VRoundCornerRes;
import com.vivo.framework.themeicon.ThemeIconManager;

import java.util.Arrays;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemColorWheelListener;
import vivo.app.themeicon.SystemFilletListener;

public abstract class VThemeIconUtils {
    public static boolean sInitialized = false;
    /**
     * The ints start at -1 and the wheel list at null, and they keep these values until
     * resetThemeIconResource or a listener sets them.
     */
    public static int sSystemColorMode = -1;
    /**
     * Each listener is held in a static field after registration, so the object stays referenced
     * for the life of the process.
     */
    public static Object sColorListener;
    public static int sPrimaryColor = -1;
    public static int sSecondaryColor = -1;
    public static Object sColorWheelListener;
    public static int[] sSystemColorWheelList = null;
    public static Object sFilletListener;
    public static int sSystemFilletLevel = -1;
    public static int sSystemFillet = -1;
    public static final int DEFAULT_COLOR = Color.parseColor("#579CF8");
    /**
     * DEFAULT_COLOR and DEFAULT_COLOR_PLACEHOLDER parse the same string, so the comparison in
     * getThemeIconColor always matches and the colour is chosen by the ROM version test.
     */
    public static final int DEFAULT_COLOR_PLACEHOLDER = Color.parseColor("#579CF8");
    public static final int DEFAULT_COLOR_LIGHT = Color.parseColor("#579CF8");
    public static final int DEFAULT_COLOR_DARK = Color.parseColor("#0F77FF");
    public static final boolean DARK_MODE_ENABLED = true;

    /**
     * Colour callbacks of the toolbar views; ToolbarButtonHelper.refreshButtonColor picks one.
     */
    public interface ISystemColorRom14 {
        void setMyDynamicColor();

        void setMyDynamicColorNightMode();

        void setSystemColorByDayModeRom14(int[] colors);

        void setSystemColorNightModeRom14(int[] colors);

        void setSystemColorRom13AndLess(float romVersion);

        void setViewDefaultColor();
    }

    /**
     * Used from getRomVersion 14 up; each change replaces the whole stored array with the one
     * passed in.
     */
    public static class ColorWheelListener implements SystemColorWheelListener {
        @Override // vivo.app.themeicon.SystemColorWheelListener
        public final void onColorWheelChanged(int[] colorWheel) {
            StringBuilder sb = new StringBuilder();
            sb.append("SystemColorWheelListener onSystemColorWheelChanged = ");
            VThemeIconUtils.setSystemColorWheelList(colorWheel);
            sb.append(Arrays.toString(VThemeIconUtils.sSystemColorWheelList));
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", sb.toString());
        }
    }

    /**
     * Registered only below getRomVersion 14; it stores both colours together.
     */
    public static class ColorListener implements SystemColorListener {
        @Override // vivo.app.themeicon.SystemColorListener
        public final void onColorChanged(int primaryColor, int secondaryColor) {
            VThemeIconUtils.setPrimaryColor(primaryColor);
            VThemeIconUtils.setSecondaryColor(secondaryColor);
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "ColorListener onPrimaryColorChanged = " + VThemeIconUtils.sPrimaryColor + " , SecondaryColor = " + VThemeIconUtils.sSecondaryColor);
        }
    }

    /**
     * Registered at every supported version; it keeps the fillet value and the fillet level in
     * separate fields.
     */
    public static class FilletListener implements SystemFilletListener {
        @Override // vivo.app.themeicon.SystemFilletListener
        public final void onFilletChanged(int value) {
            VThemeIconUtils.setSystemFillet(value);
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "FilletListener SystemFillet = " + VThemeIconUtils.sSystemFillet);
        }

        @Override // vivo.app.themeicon.SystemFilletListener
        public final void onFilletLevelChanged(int level) {
            StringBuilder sb = new StringBuilder();
            sb.append("FilletListener onSystemFilletLevelChanged = ");
            VThemeIconUtils.setSystemFilletLevel(level);
            sb.append(VThemeIconUtils.sSystemFilletLevel);
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", sb.toString());
        }
    }

    // Blends the color 10% toward white
    public static int lightenColor(int color) {
        // Color.red(Color.WHITE) is 255, so a channel of 0x57 (87) becomes round(25.5 + 78.3) =
        // 104. Alpha is kept.
        return Color.argb(Color.alpha(color), Math.round((Color.red(Color.WHITE) * 0.1f) + (Color.red(color) * 0.9f)), Math.round((Color.green(Color.WHITE) * 0.1f) + (Color.green(color) * 0.9f)), Math.round((Color.blue(Color.WHITE) * 0.1f) + (Color.blue(color) * 0.9f)));
    }

    public static void setPrimaryColor(int color) {
        sPrimaryColor = color;
    }

    public static void setSecondaryColor(int color) {
        sSecondaryColor = color;
    }

    public static void setSystemColorMode(int value) {
        sSystemColorMode = value;
    }

    public static void setSystemColorWheelList(int[] colorList) {
        sSystemColorWheelList = colorList;
    }

    public static void setSystemFillet(int value) {
        sSystemFillet = value;
    }

    public static void setSystemFilletLevel(int level) {
        sSystemFilletLevel = level;
    }

    public static boolean isNightMode(Context context) {
        // A null context counts as not night.
        return context != null && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Does nothing once initialization has succeeded or when getRomVersion is below 13.
     * sInitialized is set only after every registration returns, so a failure leaves it false and
     * the next call starts again from the beginning. Throwable is caught so that errors such as
     * missing framework classes are logged as well as exceptions.
     */
    public static void initThemeIcon() {
        float romVersion = VivoCompatUtils.getRomVersion();
        if (sInitialized || romVersion < 13.0f) {
            return;
        }
        try {
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "init start vcore_6.0.1.3");
            resetThemeIconResource();
            ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
            if (romVersion >= 14.0f) {
                sColorWheelListener = new ColorWheelListener();
                themeIconManager.registerSystemColorWheelChangeListener((SystemColorWheelListener) sColorWheelListener);
            } else {
                sColorListener = new ColorListener();
                themeIconManager.registerSystemColorChangeListener((SystemColorListener) sColorListener);
            }
            sFilletListener = new FilletListener();
            themeIconManager.registerSystemFilletChangeListener((SystemFilletListener) sFilletListener);
            sInitialized = true;
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "init end");
        } catch (Throwable t) {
            VTorviRiaLog.logVerboseTag("VThemeIconUtilsDemestic", t.toString());
        }
    }

    public static void resetThemeIconResource() {
        float romVersion = VivoCompatUtils.getRomVersion();
        if (romVersion < 13.0f) {
            return;
        }
        try {
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "resetThemeIconResource start");
            ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
            // Each getter result replaces its field directly. If a getter throws, fields read
            // before it keep their new values and the rest keep their old ones.
            sSystemColorMode = themeIconManager.getSystemColorMode();
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "sSystemColorMode = " + sSystemColorMode);
            if (romVersion >= 14.0f) {
                sSystemColorWheelList = themeIconManager.getSystemColorWheelIntArray();
                VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "sSystemColorList = " + Arrays.toString(sSystemColorWheelList));
            } else {
                sPrimaryColor = themeIconManager.getSystemPrimaryColor();
                sSecondaryColor = themeIconManager.getSystemSecondaryColor();
                VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "sPrimaryColor = " + sPrimaryColor + ", sSecondaryColor = " + sSecondaryColor);
            }
            sSystemFilletLevel = themeIconManager.getSystemFilletLevel();
            sSystemFillet = themeIconManager.getSystemFillet();
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "sSystemFilletLevel = " + sSystemFilletLevel + ", sSystemFillet = " + sSystemFillet);
            VTorviRiaLog.logDebugTag("VThemeIconUtilsDemestic", "resetThemeIconResource end");
        } catch (Throwable t) {
            VTorviRiaLog.logVerboseTag("VThemeIconUtilsDemestic", t.toString());
        }
    }

    /**
     * Multiplies the FILLET_L dimension by a factor for the fillet level, which is capped at 3:
     * level 0 gives 0.3333, 2 gives 1.4, 3 gives 1.96, and 1 or an unread -1 gives 1.0.
     */
    public static int getThemeIconFilletRadius(Context context) {
        float scale;
        initThemeIcon();
        int filletLevel = sSystemFilletLevel;
        int baseRadius = VivoCompatUtils.getDimensionPixelSizeSafely(context, VRoundCornerRes.FILLET_L_VALUE_RESID);
        if (filletLevel > 3) {
            filletLevel = 3;
        }
        // Scale the base fillet radius by the system fillet level
        if (filletLevel != 0) {
            if (filletLevel != 2) {
                if (filletLevel != 3) {
                    scale = 1.0f;
                } else {
                    scale = 1.96f;
                }
            } else {
                scale = 1.4f;
            }
        } else {
            scale = 0.3333f;
        }
        // Rounded to the nearest pixel, so a 24 px base at level 2 gives round(33.6) = 34.
        return Math.round(baseRadius * scale);
    }

    /**
     * Picks DEFAULT_COLOR_DARK when getMergedRomVersion is 15 or higher and DEFAULT_COLOR_LIGHT
     * below that, then adjusts the colour in night mode.
     */
    public static int getThemeIconColor(Context context) {
        int defaultColor;
        int color = DEFAULT_COLOR;
        if (color == DEFAULT_COLOR_PLACEHOLDER) {
            if (VivoCompatUtils.getMergedRomVersion(context) >= 15.0f) {
                defaultColor = DEFAULT_COLOR_DARK;
            } else {
                defaultColor = DEFAULT_COLOR_LIGHT;
            }
            color = defaultColor;
        }
        if (DARK_MODE_ENABLED && isNightMode(context)) {
            if (VivoCompatUtils.getMergedRomVersion(context) >= 15.0f) {
                // From 15 the colour is blended 10 percent toward white instead of darkened.
                color = lightenColor(color);
            } else {
                // Below 15 each channel is scaled by 0.9 and truncated, with alpha kept, so 0x57,
                // 0x9C, 0xF8 become 78, 140, 223.
                color = Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.9f), (int) (Color.green(color) * 0.9f), (int) (Color.blue(color) * 0.9f));
            }
        }
        return color;
    }
}
