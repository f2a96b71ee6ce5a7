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

/**
 * Font weight helpers. Weights are in tenths of the CSS scale, so 50 means 500, and the cached
 * typefaces are shared across threads.
 */
public abstract class VFontUtils {
    public static final int defaultFontSize;
    public static final String vivoFontPath;
    public static final boolean sWeightEnabled = true;
    public static final boolean sOpticalSizeEnabled = true;
    public static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();

    static {
        vivoFontPath = "/data/vfonts/VivoFont.ttf";
        // Falls back to 550 when the property is unset. It is the denominator when weights are
        // scaled by the user's font size.
        defaultFontSize = VivoCompatUtils.getSystemPropertyInt(550, "persist.vivo.defaultsize");
    }

    /**
     * Maps weights to ten-step levels: up to 25 gives 10, 26–85 gives one decade below the tens
     * digit, and above 85 gives 80. For example, 55 gives 40 and 85 gives 70.
     */
    public static int getLevelStart(int i10) {
        if (i10 <= 25) {
            return 10;
        }
        if (i10 <= 85) {
            return ((i10 / 10) - 1) * 10;
        }
        return 80;
    }

    /**
     * Unit 0 is pixels, so applyDimension returns the raw size. It is then divided by the system
     * scaledDensity and rounded, e.g. 42px at 3.0 gives 14. A null view gives 0.
     */
    public static int getTextSizeSp(TextView textView) {
        if (textView == null) {
            return 0;
        }
        int round = Math.round(TypedValue.applyDimension(0, textView.getTextSize(), textView.getResources().getDisplayMetrics()));
        if (Math.abs(round) > 0.0f) {
            round = (int) ((round / Resources.getSystem().getDisplayMetrics().scaledDensity) + 0.5f);
        }
        return round;
    }

    /**
     * True only on ROM 14 or later when the font link points at the BBK fallback font.
     */
    public static boolean isVivoFontSupported() {
        if (VivoCompatUtils.getRomVersion() >= 14.0f && isDroidSansBbkFont()) {
            return true;
        }
        return false;
    }

    /**
     * Any readlink failure, such as a missing path or a non-link, counts as false.
     */
    public static boolean isVivoQiHeiFont() {
        try {
            return Os.readlink(vivoFontPath).contains("vivo旗黑");
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Buckets into steps of ten: up to 20 gives 35, 21–30 gives 45, and so on, with anything above
     * 70 giving 95.
     */
    public static int mapToWeight(int i10) {
        if (i10 <= 20) {
            return 35;
        }
        if (i10 <= 30) {
            return 45;
        }
        if (i10 <= 40) {
            return 55;
        }
        if (i10 <= 50) {
            return 65;
        }
        if (i10 <= 60) {
            return 75;
        }
        if (i10 <= 70) {
            return 85;
        }
        return 95;
    }

    public static void setTextWeightRom14(VFontLimitedTextView vFontLimitedTextView, int i10) {
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("TextWeightUtilsDemestic", "setTextWeightRom14 = " + isVivoFontSupported() + " , textView : " + vFontLimitedTextView + " , newWeight:" + i10 + " , isVivoQiHeiFont:" + isVivoQiHeiFont() + " , type:" + Settings.Global.getInt(vFontLimitedTextView.getContext().getContentResolver(), "cur_old_def_font_type", 0));
        }
        if (isVivoFontSupported()) {
            applyTextWeightWithSize(vFontLimitedTextView, i10, getTextSizeSp(vFontLimitedTextView));
        } else {
            applyTextWeight(vFontLimitedTextView, mapToWeight(i10));
        }
    }

    /**
     * The Chinese-locale path may return null if that font file cannot be built. Otherwise weight
     * 75 is tried, then DEFAULT_BOLD.
     */
    public static Typeface getDefaultTypeface(Context context) {
        if (VivoCompatUtils.isChineseLocale(context)) {
            return getCachedTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        if (isDroidSansBbkFont() || isVivoQiHeiFont()) {
            Typeface typeface = getTypefaceForSize(75);
            if (typeface != null) {
                return typeface;
            }
        }
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * When the vivo font is present, the weight is first snapped with getLevelStart; otherwise it
     * is used as given.
     */
    public static Typeface getTypefaceForSize(int i10) {
        if (!isVivoFontSupported()) {
            return getScaledTypeface(i10, 0, sWeightEnabled, sOpticalSizeEnabled);
        }
        int levelStart = getLevelStart(i10);
        if (isVivoFontSupported()) {
            boolean z10 = sWeightEnabled;
            boolean z11 = sOpticalSizeEnabled;
            return getScaledTypeface(levelStart, 0, z10, z11);
        }
        return getTypefaceForSize(mapToWeight(levelStart));
    }

    /**
     * With no vivo font link, bold starts at 65 here, compared with 50 in applyTextWeightWithSize.
     * Exceptions are swallowed, leaving the old typeface.
     */
    public static void applyTextWeight(TextView textView, int i10) {
        if (isVivoFontSupported()) {
            applyTextWeightWithSize(textView, getLevelStart(i10), getTextSizeSp(textView));
            return;
        }
        if (textView == null) {
            return;
        }
        try {
            if (!isDroidSansBbkFont() && !isVivoQiHeiFont()) {
                Typeface typeface2 = Typeface.DEFAULT;
                if (i10 >= 65) {
                    typeface2 = Typeface.DEFAULT_BOLD;
                }
                textView.setTypeface(typeface2);
                return;
            }
            Typeface typefaceForSize = getTypefaceForSize(i10);
            if (typefaceForSize == null) {
                if (i10 >= 65) {
                    typefaceForSize = Typeface.DEFAULT_BOLD;
                } else {
                    typefaceForSize = Typeface.DEFAULT;
                }
            }
            textView.setTypeface(typefaceForSize);
        } catch (Exception unused) {
        }
    }

    /**
     * i10 is the weight in tenths and i11 the text size in sp, which becomes the optical size.
     */
    public static void applyTextWeightWithSize(TextView textView, int i10, int i11) {
        Typeface typeface;
        if (!isVivoFontSupported()) {
            applyTextWeight(textView, mapToWeight(i10));
            return;
        }
        if (textView == null) {
            return;
        }
        try {
            boolean z10 = isDroidSansBbkFont();
            if (!z10 && !isVivoQiHeiFont()) {
                Typeface typeface2 = Typeface.DEFAULT;
                if (i10 >= 50) {
                    typeface2 = Typeface.DEFAULT_BOLD;
                }
                textView.setTypeface(typeface2);
                return;
            }
            // On ROM 15 or later with the BBK font, exact multiples of 100 from 100 to 900 map to
            // the named system families.
            if (z10 && VivoCompatUtils.getRomVersion() >= 15.0f) {
                int weight = i10 * 10;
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
                if (!TextUtils.isEmpty(symbolicFontFamily)) {
                    typeface = Typeface.create(symbolicFontFamily, 0);
                } else {
                    typeface = Typeface.create(Typeface.DEFAULT, weight);
                }
            } else if (isVivoFontSupported()) {
                typeface = getScaledTypeface(i10, i11, sWeightEnabled, sOpticalSizeEnabled);
            } else {
                typeface = getTypefaceForSize(mapToWeight(i10));
            }
            if (typeface == null) {
                if (i10 >= 50) {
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
     * Non-vivo fonts get DEFAULT. The weight is scaled by current size / default size and
     * truncated, e.g. 40 at 660/550 gives 48.
     */
    public static Typeface getScaledTypeface(int i10, int i11, boolean z10, boolean z11) {
        if (z10) {
            if (!isDroidSansBbkFont() && !isVivoQiHeiFont()) {
                return Typeface.DEFAULT;
            }
            if (z11 || VivoCompatUtils.getRomVersion() >= 14.0f) {
                // Scale the weight by the user font size relative to the default size
                int i12 = defaultFontSize;
                i10 = (int) (i10 * ((VivoCompatUtils.getSystemPropertyInt(i12, "persist.system.vivo.fontsize") * 1.0f) / i12));
            }
            return createVariableTypeface(i10, i11);
        }
        return createVariableTypeface(i10, i11);
    }

    /**
     * Weight is multiplied by 10 and capped at 900 on API 35 or later. Optical size is clamped to
     * 10–22, so (50, 30) gives weight 500 and opsz 22. If both are 0 or less, a fixed non-variable
     * font is used.
     */
    public static Typeface createVariableTypeface(int i10, int i11) {
        String e10;
        String str = "";
        if (i10 > 0) {
            int i12 = i10 * 10;
            if (Build.VERSION.SDK_INT >= 35 && i12 > 900) {
                i12 = 900;
            }
            e10 = "'wght' " + i12;
        } else {
            e10 = "";
        }
        if (i11 > 0) {
            if (i11 < 10) {
                i11 = 10;
            } else if (i11 > 22) {
                i11 = 22;
            }
            if (!TextUtils.isEmpty(e10)) {
                str = ",";
            }
            StringBuilder a10 = new StringBuilder(e10);
            a10.append(str + "'opsz' " + i11);
            e10 = a10.toString();
        }
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("TextWeightUtilsDemestic", "fontVariationSettings = " + e10);
        }
        boolean isEmpty = e10.isEmpty();
        String str2 = "system/fonts/DroidSansFallbackMonster.ttf";
        if (isEmpty) {
            return getCachedTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        if (Build.VERSION.SDK_INT >= 35) {
            str2 = "system/fonts/vivoSansENVF.ttf";
        }
        return getCachedTypeface(str2, e10);
    }

    /**
     * The key is path + variation settings. A failed build returns null and is not cached, so it
     * is retried on the next call.
     */
    public static Typeface getCachedTypeface(String str, String str2) {
        ConcurrentHashMap<String, Typeface> concurrentHashMap = typefaceCache;
        String concat = str.concat(str2);
        if (concurrentHashMap.containsKey(concat)) {
            return concurrentHashMap.get(concat);
        }
        try {
            VTorviRiaLog.logDebugTag("TextWeightUtilsDemestic", "getTypeface build and cache , key :  " + concat);
            Typeface build = !str2.isEmpty() ? new Typeface.Builder(str).setFontVariationSettings(str2).build() : new Typeface.Builder(str).build();
            concurrentHashMap.put(concat, build);
            return build;
        } catch (Exception e10) {
            VTorviRiaLog.logDebugTag("TextWeightUtilsDemestic", "getTypeface exception: " + e10.getMessage());
            return null;
        }
    }

    public static boolean isDroidSansBbkFont() {
        try {
            return Os.readlink(vivoFontPath).contains("DroidSansFallbackBBK");
        } catch (Exception unused) {
            return false;
        }
    }
}
