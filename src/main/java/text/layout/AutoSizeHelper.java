/*
 * Holds the per-view state for auto-sized text that the marquee layout reads while drawing:
 * write-once size pairs, the alignment, the clip mode and the enable flags. The four size arrays
 * start at UNSET_FLOAT, and each setter fills its pair only while both entries are still unset, so
 * later calls cannot overwrite it. getOffset derives a drawing pivot from the view's padding or
 * first text line and the alignment. getScaleRatio divides the target height by the origin height.
 * mapSizes and computeRoundedStartSize turn the externally set start and end sizes into a rounded
 * value.
 */
package text.layout;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.AutoSizeableTextView;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.VViewUtils;

import java.util.Locale;

import support.Sentinel;
import util.ArrayUtils;

/**
 * 保存 TextView 字体自适应 (AutoSize) 的状态和尺寸.
 */
public final class AutoSizeHelper {
    /**
     * 表示尚未设置的值.
     */
    static final float UNSET_FLOAT = -9999F;

    static {
        new Sentinel();
    }

    /**
     * 绘制时的裁剪模式.
     */
    public int mode = 2;
    /**
     * 开启字体自适应.
     */
    public boolean enabled = false;
    /**
     * 文本是否支持字体自适应.
     */
    public boolean supported = true;

    /**
     * 文本内容的对齐方式, 字号缩放的时候, 需要依据对齐方式, 计算偏移量.
     */
    public int alignment = 0;
    /**
     * 基准尺寸, 仅在未设置时写入.
     */
    public final float[] baseSize = {UNSET_FLOAT, UNSET_FLOAT};

    /**
     * 显示尺寸, 仅在未设置时写入.
     */
    public final float[] displaySize = {UNSET_FLOAT, UNSET_FLOAT};
    /**
     * 缩放后的大小.
     */
    public final float[] targetSize = {UNSET_FLOAT, UNSET_FLOAT};
    /**
     * 缩放前的大小.
     */
    public final float[] originSize = {UNSET_FLOAT, UNSET_FLOAT};

    /**
     * {@link #targetSize} 值所对应的状态.
     */
    public int state = 0;
    /**
     * 缩放起始值，由外部控制
     */
    public float startSize = UNSET_FLOAT;
    /**
     * 缩放结束值，由外部控制
     */
    public float endSize = UNSET_FLOAT;

    /**
     * The view this state belongs to; getOffset returns zeros when it is null, and
     * autoSizeToPresets returns early unless it is an auto-sizeable TextView.
     */
    public View view;
    /**
     * Text the marquee layout draws itself over the first line in the multi-line path; null or
     * empty text skips that extra draw.
     */
    @Nullable
    public CharSequence text;

    /**
     * autosize 相关的尺寸.
     */
    public float[] autoSizeTextSizes = new float[0];
    /**
     * autosize 相关的预设尺寸.
     */
    public float[] autoSizePresets = new float[0];

    /**
     * 检查未设置值是否为 NaN, 结果不使用.
     */
    public static void checkUnsetValue() {
        // -9999F is a finite number, so this check always evaluates to false.
        Float.isNaN(UNSET_FLOAT);
    }

    /**
     * 查找当前字号在 autosize 可用尺寸中的位置, 并读取对应的值.
     */
    @SuppressLint("RestrictedApi")
    public void autoSizeToPresets() {
        // Both types are needed: the available sizes come from AutoSizeableTextView and the
        // current size from the TextView paint; a null view fails both checks.
        if (!(view instanceof AutoSizeableTextView) ||
                !(view instanceof TextView)) {
            return;
        }
        // Null arrays count as length 0, so the lookup runs only when both size tables hold at
        // least one entry.
        if ((autoSizeTextSizes == null ? 0 : autoSizeTextSizes.length) > 0
                && (autoSizePresets == null ? 0 : autoSizePresets.length) > 0
        ) {
            final TextView textView = (TextView) view;
            final int[] presets = ((AutoSizeableTextView) view).getAutoSizeTextAvailableSizes();
            // The paint size is truncated to int before matching, e.g. 14.6px becomes 14, and with
            // presets {12, 14, 16} the loop stops at index 1; with no exact match filter stays 0.
            final int textSize = (int) textView.getPaint().getTextSize();
            int filter = 0;
            for (int i = 0; i < presets.length; i++) {
                final float presetSize = presets[i];
                if (Math.abs(textSize - presetSize) < 0.001F) {
                    filter = i;
                    break;
                }
            }
            // Each read falls back to element 0 of the same table, and to UNSET_FLOAT when that is
            // missing too.
            ArrayUtils.getOrDefault(autoSizeTextSizes,
                    filter,
                    ArrayUtils.getOrDefault(autoSizeTextSizes, 0, UNSET_FLOAT));
            ArrayUtils.getOrDefault(autoSizePresets,
                    filter,
                    ArrayUtils.getOrDefault(autoSizePresets, 0, UNSET_FLOAT));
        }
    }

    /**
     * 获取当前 text 对应的内容偏移的值.
     */
    public float[] getOffset() {
        // A fresh zero pair is returned for a null view, so callers always get two entries.
        final float[] offsets = new float[2];
        if (null == view) {
            return offsets;
        }
        // Defaults come from the measured size: the horizontal span between left and right
        // padding, and half the measured height as the vertical centre.
        int[] viewSize = VViewUtils.getMeasuredSize(view);
        float viewStart = view.getPaddingLeft();
        float viewEnd = viewSize[0] - view.getPaddingRight();
        float viewCenter = viewSize[1] * 1f / 2;
        // With non-blank text and a layout, the first line's left and right edges replace the
        // padding bounds, and the centre becomes half the font box height; the division is
        // integer, e.g. top -20 and bottom 5 give 25 / 2 = 12.
        if (view instanceof TextView &&
                !VivoCompatUtils.isNullOrBlank(((TextView) view).getText() + "") &&
                null != ((TextView) view).getLayout()) {
            TextView textView = (TextView) view;
            final Layout layout = textView.getLayout();
            viewStart = layout.getLineLeft(0);
            viewEnd = layout.getLineRight(0);
            Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            if (null != fontMetricsInt) {
                viewCenter = (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            }
        }
        // Alignment 0 puts the pivot on the start edge (left in LTR, right in RTL), 1 on half the
        // measured width, and 2 on the end edge; any other value leaves x at 0.
        if (alignment == 0) {
            offsets[0] = view.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? viewStart : viewEnd;
        } else if (alignment == 1) {
            offsets[0] = viewSize[0] * 1f / 2;
        } else if (alignment == 2) {
            offsets[0] = view.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? viewEnd : viewStart;
        }
        offsets[1] = viewCenter;
        return offsets;
    }

    @Nullable
    public CharSequence getText() {
        return text;
    }

    public View getView() {
        return view;
    }

    /**
     * Both the enabled switch and the supported flag must be true.
     */
    public boolean isAutoSizeEnabled() {
        return enabled && supported;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Write-once: the pair is copied only while both stored entries are still UNSET_FLOAT, and the
     * argument must have at least two elements. The three setters below follow the same rule.
     */
    public void setTargetSize(float[] targetSize) {
        if (this.targetSize[0] == UNSET_FLOAT &&
                this.targetSize[1] == UNSET_FLOAT) {
            this.targetSize[0] = targetSize[0];
            this.targetSize[1] = targetSize[1];
        }
    }

    public void setBaseSize(float[] baseSize) {
        if (this.baseSize[0] == UNSET_FLOAT &&
                this.baseSize[1] == UNSET_FLOAT) {
            this.baseSize[0] = baseSize[0];
            this.baseSize[1] = baseSize[1];
        }
    }

    public void setOriginSize(float[] originSize) {
        if (this.originSize[0] == UNSET_FLOAT &&
                this.originSize[1] == UNSET_FLOAT) {
            this.originSize[0] = originSize[0];
            this.originSize[1] = originSize[1];
        }
    }

    public void setDisplaySize(float[] displaySize) {
        if (this.displaySize[0] == UNSET_FLOAT &&
                this.displaySize[1] == UNSET_FLOAT) {
            this.displaySize[0] = displaySize[0];
            this.displaySize[1] = displaySize[1];
        }
    }

    /**
     * 获取当前的缩放比例.
     */
    public float getScaleRatio() {
        // Only index 0 of each pair is used, e.g. origin 20 and target 30 give 1.5. If either
        // value is unset the ratio is 1, and an origin of 0 yields an infinite or NaN float.
        final float height = originSize[0];
        final float dstHeight = targetSize[0];
        float ratio;
        if (height != UNSET_FLOAT &&
                dstHeight != UNSET_FLOAT) {
            checkUnsetValue();
            ratio = dstHeight / height;
        } else {
            ratio = 1f;
        }
        return ratio;
    }

    /**
     * 按 from 的长度生成结果数组, 两个数组长度不一致时返回 null.
     */
    public static float[] mapSizes(
            float[] from,
            float[] to) {
        // Null arrays count as length 0, and a length mismatch returns null. Each slot copies
        // to[i] where from[i] is set and keeps UNSET_FLOAT otherwise, e.g. from {10, UNSET_FLOAT}
        // and to {3, 4} give {3, UNSET_FLOAT}.
        if ((from == null ? 0 : from.length) != (to == null ? 0 : to.length)) return null;
        final float[] scaleSize = new float[from.length];
        checkUnsetValue();
        for (int i = 0; i < from.length; i++) {
            if (from[i] != UNSET_FLOAT) {
                scaleSize[i] = to[i];
            } else {
                scaleSize[i] = UNSET_FLOAT;
            }
        }
        return scaleSize;
    }

    /**
     * 将起止值映射后的结果按 "%.0f" 取整返回.
     */
    public float computeRoundedStartSize() {
        // Equal start and end sizes return 0 at once, including when both are still unset.
        if (endSize == startSize) {
            return 0F;
        }
        // With one-element arrays the result is startSize when endSize is set and UNSET_FLOAT when
        // it is not, e.g. start 12.4 rounds to 12, while an unset end yields -9999.
        final float[] scale = mapSizes(new float[]{endSize}, new float[]{startSize});
        final float target = scale[0];
        final Locale locale = Locale.ROOT;
        // "%.0f" rounds to a whole number in Latin digits, e.g. 12.5 formats with no
        // decimals.
        final String round = !VivoCompatUtils.isNullOrBlank("%.0f")
                ? String.format(locale, "%.0f", target)
                : "%.0f";
        // Locale.ROOT keeps the digits parseable by Float.parseFloat; a parse failure falls
        // through to 0.
        try {
            return Float.parseFloat(round);
        } catch (Exception ignored) {
        }
        return 0F;
    }
}
