/*
 * Supplies the list of system font-size scale levels, loaded when the class is first used and
 * cached in a static array. The system string is split on semicolons, trailing empty entries are
 * dropped and each entry is parsed as a float. An empty string, or any exception during parsing,
 * falls back to seven default scales.
 */
package app.dorroria;

import java.util.List;
import java.util.ListIterator;

import app.coroutine.VivoCompatUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public abstract class FontSizeUtils {
    public static float fontScale;
    public static float[] cachedSizes;

    static {
        getSysLevel();
    }

    public static float[] getSysLevel() {

        float[] result;

        // The cache is reused only when it is non-empty. Input such as ";;" produces a zero-length
        // array, which is returned but reloaded on the next call.
        if (cachedSizes == null || cachedSizes.length == 0) {
            try {
                String levels = VivoCompatUtils.getFontSizeLevel();
                VivoCompatUtils.logQfMessage("FontSizeUtils", "getSysLevel: ".concat(levels));
                // An empty string skips parsing and uses the defaults below.
                if (levels.length() > 0) {
                    List list = new Regex(";").split(levels, 0);
                    String[] sizes = null;
                    // Drop trailing empty entries
                    if (!list.isEmpty()) {
                        ListIterator<String> listIterator = list.listIterator(list.size());
                        while (listIterator.hasPrevious()) {
                            if (listIterator.previous().length() != 0) {
                                // After previous(), nextIndex() is the index of the last non-empty
                                // entry. For "0.8;1.0;1.25;" the split gives four entries, index 2
                                // is found, and three are kept.
                                sizes = (String[]) CollectionsKt.take(list, listIterator.nextIndex() + 1).toArray(new String[0]);
                                break;
                            }
                        }
                    }
                    if (sizes == null) {
                        sizes = (String[]) CollectionsKt.emptyList().toArray(new String[0]);
                    }

                    cachedSizes = new float[sizes.length];
                    int arrayLen = sizes.length;
                    for (int index = 0; index < arrayLen; ++index) {
                        Intrinsics.checkNotNull(cachedSizes);
                        // A non-numeric entry throws here. The catch logs it, and the partly
                        // filled array is then replaced by the defaults.
                        cachedSizes[index] = Float.parseFloat(sizes[index]);
                    }
                    Intrinsics.checkNotNull(cachedSizes);
                    return cachedSizes;
                }
            } catch (Exception e) {
                VivoCompatUtils.logQfError("FontSizeUtils", "getSysLevel error=" + e.getMessage());
            }

            cachedSizes = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};

        }
        result = cachedSizes;
        Intrinsics.checkNotNull(result);
        return result;
    }

}
