/*
 * Picks and applies typefaces for text weights, choosing between named system font families,
 * variable fonts built from files under system/fonts, and the plain default or bold faces. The
 * path taken depends on getRomVersion and on where the symbolic link at vivoFontPath points, which
 * is read with readlink on every call. setTextWeightRom14, applyTextWeight and
 * applyTextWeightWithSize are the entry points, and they hand off to each other using the same
 * isVivoFontSupported test. The variable-font path goes through getScaledTypeface,
 * createVariableTypeface and getCachedTypeface, which builds each path and variation string once
 * and keeps it in a concurrent map.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.view.VFontLimitedTextView;

import app.coroutine.VivoCompatUtils;

import java.util.concurrent.ConcurrentHashMap;

public abstract class VFontUtils {
    /**
     * Read once at class load from a system property, with 550 passed as the fallback;
     * getScaledTypeface divides by this value.
     */
    public static final int defaultFontSize;
    public static final String vivoFontPath;
    public static final boolean sWeightEnabled = true;
    public static final boolean sOpticalSizeEnabled = true;
    /**
     * Keyed by font path followed by variation settings. Entries are only added here, and a build
     * that fails is not stored, so it is tried again on the next call.
     */
    public static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();

    static {
        vivoFontPath = "/data/vfonts/VivoFont.ttf";
        defaultFontSize = VivoCompatUtils.getSystemPropertyInt(550, "persist.vivo.defaultsize");
    }

    /**
     * Rounds a weight down to a multiple of ten and then one step lower, limited to 10 through 80:
     * 65 gives (6 - 1) * 10 = 50, 85 gives 70, and anything up to 25 gives 10.
     */
    public static int getLevelStart(int weight) {
        if (weight <= 25) {
            return 10;
        }
        if (weight <= 85) {
            return ((weight / 10) - 1) * 10;
        }
        return 80;
    }

    /**
     * Returns the text size in sp, or 0 for a null view. COMPLEX_UNIT_PX leaves the pixel value
     * unchanged; dividing by the system scaledDensity and adding 0.5 then rounds to sp, so 42 px
     * at a density of 3 gives 14.
     */
    public static int getTextSizeSp(TextView textView) {
        if (textView == null) {
            return 0;
        }
        int textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize(), textView.getResources().getDisplayMetrics()));
        if (Math.abs(textSize) > 0.0f) {
            textSize = (int) ((textSize / Resources.getSystem().getDisplayMetrics().scaledDensity) + 0.5f);
        }
        return textSize;
    }

    /**
     * True only when getRomVersion reports 14 or higher and the font link points at a
     * DroidSansFallbackBBK file.
     */
    public static boolean isVivoFontSupported() {
        if (VivoCompatUtils.getRomVersion() >= 14.0f && isDroidSansBbkFont()) {
            return true;
        }
        return false;
    }

    public static boolean isVivoQiHeiFont() {
        // Os.readlink throws when the path is missing or is not a symbolic link, and any exception
        // here counts as false.
        try {
            return Os.readlink(vivoFontPath).contains("vivo旗黑");
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Maps a weight onto 35 through 95 in bands of ten: 45 falls in the 41 to 50 band and gives
     * 65, and anything above 70 gives 95.
     */
    public static int mapToWeight(int weight) {
        if (weight <= 20) {
            return 35;
        }
        if (weight <= 30) {
            return 45;
        }
        if (weight <= 40) {
            return 55;
        }
        if (weight <= 50) {
            return 65;
        }
        if (weight <= 60) {
            return 75;
        }
        if (weight <= 70) {
            return 85;
        }
        return 95;
    }

    public static void setTextWeightRom14(VFontLimitedTextView textView, int weight) {
        // Every value in this message, including the global font-type setting, is read only for
        // logging and only when debug logging is on.
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("TextWeightUtilsDemestic", "setTextWeightRom14 = " + isVivoFontSupported() + " , textView : " + textView + " , newWeight:" + weight + " , isVivoQiHeiFont:" + isVivoQiHeiFont() + " , type:" + Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0));
        }
        // With variable-font support, the weight passes through unchanged with the current sp size
        // as the optical size; otherwise it is first mapped onto the 35 to 95 scale.
        if (isVivoFontSupported()) {
            applyTextWeightWithSize(textView, weight, getTextSizeSp(textView));
        } else {
            applyTextWeight(textView, mapToWeight(weight));
        }
    }

    public static Typeface getDefaultTypeface(Context context) {
        if (VivoCompatUtils.isChineseLocale(context)) {
            // In a Chinese locale this returns the plain file typeface with no variation axes, or
            // null if building it fails.
            return getCachedTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        if (isDroidSansBbkFont() || isVivoQiHeiFont()) {
            // If getTypefaceForWeight returns null for 75, bold is used as the fallback.
            Typeface typeface = getTypefaceForWeight(75);
            if (typeface != null) {
                return typeface;
            }
        }
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getTypefaceForWeight(int weight) {
        // Without variable-font support the weight is used as is, and optical size 0 leaves out
        // the opsz axis. With support, getLevelStart lowers the weight first, so 65 becomes 50.
        if (!isVivoFontSupported()) {
            return getScaledTypeface(weight, 0, sWeightEnabled, sOpticalSizeEnabled);
        }
        int levelStart = getLevelStart(weight);
        if (isVivoFontSupported()) {
            return getScaledTypeface(levelStart, 0, sWeightEnabled, sOpticalSizeEnabled);
        }
        return getTypefaceForWeight(mapToWeight(levelStart));
    }

    public static void applyTextWeight(TextView textView, int weight) {
        // Hands off to applyTextWeightWithSize, whose own check sends unsupported cases back here.
        // A call therefore settles after one hop as long as isVivoFontSupported gives the same
        // answer both times.
        if (isVivoFontSupported()) {
            applyTextWeightWithSize(textView, getLevelStart(weight), getTextSizeSp(textView));
            return;
        }
        if (textView == null) {
            return;
        }
        // Any exception while choosing or setting the typeface is swallowed, and the method simply
        // returns.
        try {
            // When neither special font is installed, only the default and bold faces are used,
            // with bold from weight 65 up.
            if (!isDroidSansBbkFont() && !isVivoQiHeiFont()) {
                Typeface typeface = Typeface.DEFAULT;
                if (weight >= 65) {
                    typeface = Typeface.DEFAULT_BOLD;
                }
                textView.setTypeface(typeface);
                return;
            }
            Typeface typefaceForWeight = getTypefaceForWeight(weight);
            if (typefaceForWeight == null) {
                if (weight >= 65) {
                    typefaceForWeight = Typeface.DEFAULT_BOLD;
                } else {
                    typefaceForWeight = Typeface.DEFAULT;
                }
            }
            textView.setTypeface(typefaceForWeight);
        } catch (Exception unused) {
        }
    }

    /**
     * weightLevel is the weight in tenths and textSizeSp the text size in sp, which becomes the
     * optical size.
     */
    public static void applyTextWeightWithSize(TextView textView, int weightLevel, int textSizeSp) {
        Typeface typeface;
        if (!isVivoFontSupported()) {
            applyTextWeight(textView, mapToWeight(weightLevel));
            return;
        }
        if (textView == null) {
            return;
        }
        try {
            boolean bbkFont = isDroidSansBbkFont();
            if (!bbkFont && !isVivoQiHeiFont()) {
                Typeface plainTypeface = Typeface.DEFAULT;
                // On this path the bold threshold is 50 rather than the 65 used in
                // applyTextWeight.
                if (weightLevel >= 50) {
                    plainTypeface = Typeface.DEFAULT_BOLD;
                }
                textView.setTypeface(plainTypeface);
                return;
            }
            // Requires the BBK font link and getRomVersion 15 or higher. The level is multiplied
            // by ten, and an exact hundred picks a named system family, so level 50 gives 500 and
            // sans-serif-medium.
            if (bbkFont && VivoCompatUtils.getRomVersion() >= 15.0f) {
                int weight = weightLevel * 10;
                // System font family matching the requested weight
                String symbolicFontFamily;
                switch (weight) {
                    case 100:
                        symbolicFontFamily = "sans-serif-thin";
                        break;
                    case 200:
                        symbolicFontFamily = "sans-serif-extralight";
                        break;
                    case 300:
                        symbolicFontFamily = "sans-serif-light";
                        break;
                    case 400:
                        symbolicFontFamily = "sans-serif";
                        break;
                    case 500:
                        symbolicFontFamily = "sans-serif-medium";
                        break;
                    case 600:
                        symbolicFontFamily = "sans-serif-semibold";
                        break;
                    case 700:
                        symbolicFontFamily = "sans-serif-bold";
                        break;
                    case 800:
                        symbolicFontFamily = "sans-serif-extrabold";
                        break;
                    case 900:
                        symbolicFontFamily = "sans-serif-black";
                        break;
                    default:
                        symbolicFontFamily = "";
                        break;
                }
                // A level that does not give a whole hundred, such as 65 giving 650, leaves the
                // family empty and takes the other branch.
                if (!TextUtils.isEmpty(symbolicFontFamily)) {
                    typeface = Typeface.create(symbolicFontFamily, Typeface.NORMAL);
                } else {
                    typeface = Typeface.create(Typeface.DEFAULT, weight);
                }
            } else if (isVivoFontSupported()) {
                // The text size in sp becomes the optical size, which createVariableTypeface
                // clamps to 10 through 22.
                typeface = getScaledTypeface(weightLevel, textSizeSp, sWeightEnabled, sOpticalSizeEnabled);
            } else {
                typeface = getTypefaceForWeight(mapToWeight(weightLevel));
            }
            // If building fails, the fallback is bold from level 50 up and the default face below
            // that.
            if (typeface == null) {
                if (weightLevel >= 50) {
                    typeface = Typeface.DEFAULT_BOLD;
                } else {
                    typeface = Typeface.DEFAULT;
                }
            }
            textView.setTypeface(typeface);
        } catch (Exception unused) {
        }
    }

    /**
     * When weightEnabled is set and neither special font is installed, this returns
     * Typeface.DEFAULT at once; otherwise the weight may be scaled before the variable typeface is
     * built. In the calls shown, both flags are the true constants, so the scaling always runs
     * there.
     */
    public static Typeface getScaledTypeface(int weight, int opticalSize, boolean weightEnabled, boolean opticalSizeEnabled) {
        if (weightEnabled) {
            if (!isDroidSansBbkFont() && !isVivoQiHeiFont()) {
                return Typeface.DEFAULT;
            }
            if (opticalSizeEnabled || VivoCompatUtils.getRomVersion() >= 14.0f) {
                // Scale the weight by the user font size relative to the default size
                int defaultSize = defaultFontSize;
                // The ratio is the user font size over the default size. The default is also
                // passed as the property fallback, so a missing property gives a ratio of 1. With
                // a default of 550 and a setting of 660, weight 50 becomes (int)(50 * 1.2) = 60.
                weight = (int) (weight * ((VivoCompatUtils.getSystemPropertyInt(defaultSize, "persist.system.vivo.fontsize") * 1.0f) / defaultSize));
            }
            return createVariableTypeface(weight, opticalSize);
        }
        return createVariableTypeface(weight, opticalSize);
    }

    /**
     * Builds a font-variation string and loads the matching file through the cache. A positive
     * weight becomes wght times ten, capped at 900 from API 35. A positive optical size is clamped
     * to 10 through 22 and joined with a comma, so weight 50 and size 14 give 'wght' 500,'opsz'
     * 14.
     */
    public static Typeface createVariableTypeface(int weight, int opticalSize) {
        String variationSettings;
        String separator = "";
        if (weight > 0) {
            int wght = weight * 10;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && wght > 900) {
                wght = 900;
            }
            variationSettings = "'wght' " + wght;
        } else {
            variationSettings = "";
        }
        if (opticalSize > 0) {
            if (opticalSize < 10) {
                opticalSize = 10;
            } else if (opticalSize > 22) {
                opticalSize = 22;
            }
            if (!TextUtils.isEmpty(variationSettings)) {
                separator = ",";
            }
            StringBuilder builder = new StringBuilder(variationSettings);
            builder.append(separator + "'opsz' " + opticalSize);
            variationSettings = builder.toString();
        }
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("TextWeightUtilsDemestic", "fontVariationSettings = " + variationSettings);
        }
        boolean isEmpty = variationSettings.isEmpty();
        String fontPath = "system/fonts/DroidSansFallbackMonster.ttf";
        // When both values are 0 or below there are no axes to set, so the plain file typeface is
        // returned instead.
        if (isEmpty) {
            return getCachedTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        // From API 35 a different variable font file is loaded with the same settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            fontPath = "system/fonts/vivoSansENVF.ttf";
        }
        return getCachedTypeface(fontPath, variationSettings);
    }

    /**
     * The key is the path with the settings appended, so each file and settings pair maps to one
     * entry. On any exception while building, null is returned and nothing is cached.
     */
    public static Typeface getCachedTypeface(String fontPath, String variationSettings) {
        String key = fontPath.concat(variationSettings);
        if (typefaceCache.containsKey(key)) {
            return typefaceCache.get(key);
        }
        try {
            VTorviRiaLog.logDebugTag("TextWeightUtilsDemestic", "getTypeface build and cache , key :  " + key);
            Typeface typeface = !variationSettings.isEmpty() ? new Typeface.Builder(fontPath).setFontVariationSettings(variationSettings).build() : new Typeface.Builder(fontPath).build();
            typefaceCache.put(key, typeface);
            return typeface;
        } catch (Exception e) {
            VTorviRiaLog.logDebugTag("TextWeightUtilsDemestic", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same link check as isVivoQiHeiFont with a different name fragment; any exception counts as
     * false.
     */
    public static boolean isDroidSansBbkFont() {
        try {
            return Os.readlink(vivoFontPath).contains("DroidSansFallbackBBK");
        } catch (Exception unused) {
            return false;
        }
    }
}
