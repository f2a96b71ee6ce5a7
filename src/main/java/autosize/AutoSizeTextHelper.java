/*
 * Keeps the pixel sizes that uniform auto-size may pick from and chooses the largest one that
 * fits. Sizes come either from presets placed in mAvailableSizes and checked by validateSizes, or
 * from setupAutoSizeBounds followed by setupAutoSize, which builds the list from min, max and
 * step. autoSizeText then tests candidates against the view's content box and applies the winner
 * through setRawTextSize.
 */
package autosize;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Auto-size state of a VFontLimitedTextView (uniform type: the largest available size whose
 * layout fits the view), and the raw size setter its setTextSize goes through.
 */
public final class AutoSizeTextHelper {
    /**
     * Shared by all instances and looked up once, on the first size change that reaches
     * reflection.
     */
    private static Method sSetRawTextSizeMethod;
    private final TextView mTextView;
    public final Context mContext;
    public int mAutoSizeTextType = TextView.AUTO_SIZE_TEXT_TYPE_NONE;
    public int[] mAvailableSizes = new int[0];
    public int[] mPresetSizes;
    public boolean mHasPresetSizes;
    /**
     * Index into mAvailableSizes that autoSizeText chose last; -1 until it has run on a view with
     * room.
     */
    public int mBestSizeIndex = -1;
    /**
     * A value of -1 in these three fields means not set.
     */
    public float mAutoSizeMinTextSize = -1f;
    public float mAutoSizeMaxTextSize = -1f;
    public float mAutoSizeStepGranularity = -1f;
    public boolean mNeedsAutoSizeText;

    public AutoSizeTextHelper(TextView textView) {
        mTextView = textView;
        mContext = textView.getContext();
    }

    /** Sorted, without duplicates and without sizes below 1. */
    public int[] cleanupSizes(int[] sizes) {
        // For example, {12, 0, 10, 12} gives {10, 12}.
        return Arrays.stream(sizes).filter(s -> s > 0).distinct().sorted().toArray();
    }

    public boolean validateSizes() {
        mHasPresetSizes = mAvailableSizes.length > 0;
        if (mHasPresetSizes) {
            mAutoSizeTextType = TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM;
            // Min and max are taken from the first and last entries, so the array must already be
            // ascending, as cleanupSizes leaves it.
            mAutoSizeMinTextSize = mAvailableSizes[0];
            mAutoSizeMaxTextSize = mAvailableSizes[mAvailableSizes.length - 1];
            mAutoSizeStepGranularity = -1f;
        }
        return mHasPresetSizes;
    }

    public void setupAutoSizeBounds(float minSize, float maxSize, float step) {
        // For example, (10, 10, 1) throws because max is not above min.
        if (minSize <= 0 || maxSize <= minSize || step <= 0) {
            throw new IllegalArgumentException("Invalid auto-size bounds: " + minSize + ", " + maxSize + ", " + step);
        }
        mAutoSizeTextType = TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM;
        mAutoSizeMinTextSize = minSize;
        mAutoSizeMaxTextSize = maxSize;
        mAutoSizeStepGranularity = step;
        // Clearing this flag makes setupAutoSize rebuild the list from these bounds.
        mHasPresetSizes = false;
    }

    /** Builds the size list from the bounds when no presets are set; true when auto-size is on. */
    public boolean setupAutoSize() {
        if (mAutoSizeTextType != TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM) {
            mNeedsAutoSizeText = false;
            return false;
        }
        if (!mHasPresetSizes || mAvailableSizes.length == 0) {
            // Example: min 10, max 15, step 2 gives floor(5/2)+1 = 3 sizes, 10, 12 and 14, so 15
            // is not reached. Rounding can repeat sizes, since a step of 0.4 from 10 gives 10, 10
            // and 11; cleanupSizes drops the repeat.
            int count = (int) Math.floor((mAutoSizeMaxTextSize - mAutoSizeMinTextSize) / mAutoSizeStepGranularity) + 1;
            int[] sizes = new int[count];
            for (int i = 0; i < count; i++) {
                sizes[i] = Math.round(mAutoSizeMinTextSize + i * mAutoSizeStepGranularity);
            }
            mAvailableSizes = cleanupSizes(sizes);
        }
        mNeedsAutoSizeText = mAvailableSizes.length > 0;
        return mNeedsAutoSizeText;
    }

    public void autoSizeText() {
        if (mAutoSizeTextType == TextView.AUTO_SIZE_TEXT_TYPE_NONE || mAvailableSizes.length == 0) {
            return;
        }
        // Width excludes total padding, compound drawables included. Height uses extended padding.
        int width = mTextView.getMeasuredWidth() - mTextView.getTotalPaddingLeft() - mTextView.getTotalPaddingRight();
        int height = mTextView.getMeasuredHeight() - mTextView.getExtendedPaddingTop() - mTextView.getExtendedPaddingBottom();
        // Before the first measure both are 0, so the size is left unchanged.
        if (width <= 0 || height <= 0) {
            return;
        }
        int best = 0;
        // Goes from the largest size down and stops at the first that fits. Index 0 is never
        // tested, so it is the fallback even when it overflows. Example: with {10, 12, 14}, if 14
        // fails and 12 fits, best is 1.
        for (int i = mAvailableSizes.length - 1; i > 0; i--) {
            if (fits(mAvailableSizes[i], width, height)) {
                best = i;
                break;
            }
        }
        mBestSizeIndex = best;
        setRawTextSize(mAvailableSizes[best], TypedValue.COMPLEX_UNIT_PX);
    }

    private boolean fits(int size, int width, int height) {
        CharSequence text = mTextView.getText();
        // A copy of the paint is used, so testing leaves the view's own paint untouched.
        TextPaint paint = new TextPaint(mTextView.getPaint());
        paint.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(mTextView.getIncludeFontPadding())
                .build();
        int maxLines = mTextView.getMaxLines();
        // Fits when the line count stays within maxLines (0 or less means no limit), the height
        // fits, and for a single line its width fits.
        return (maxLines <= 0 || layout.getLineCount() <= maxLines) && layout.getHeight() <= height
                && (maxLines != 1 || layout.getLineWidth(0) <= width);
    }

    /** Sets the paint's size (in the given unit) and makes the view lay its text out again. */
    public void setRawTextSize(float size, int unit) {
        float px = TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics());
        // If the size is unchanged in pixels, no relayout is requested.
        if (px == mTextView.getPaint().getTextSize()) {
            return;
        }
        try {
            if (sSetRawTextSizeMethod == null) {
                sSetRawTextSizeMethod = TextView.class.getDeclaredMethod("setRawTextSize", float.class, boolean.class);
                sSetRawTextSizeMethod.setAccessible(true);
            }
            sSetRawTextSizeMethod.invoke(mTextView, px, true);
        } catch (Exception e) {
            // If any reflective step fails, the paint is set directly and layout and redraw are
            // requested through public calls.
            mTextView.getPaint().setTextSize(px);
            mTextView.requestLayout();
            mTextView.invalidate();
        }
    }
}
