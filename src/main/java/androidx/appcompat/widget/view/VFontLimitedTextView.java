/*
 * Extends TextView so that its font size can be capped by a font limit level, its auto-size
 * settings can be recomputed for that level, and a marquee can run without the view being
 * selected. setTextSize and the auto-size setters keep the caller's unlimited values.
 * setFontLimitedLevel feeds those stored values back through the same setters, so the limited
 * sizes are derived again for each new level. Marquee behaviour relies on reflection through
 * VivoCompatUtils to reach TextView's marquee object and its start and stop methods. onMeasure
 * records the last measure specs, and forceLayoutImmeditily replays them on this view and two
 * ancestors.
 */
package androidx.appcompat.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.ButtonStyleable;
import com.torviria.widget.toolbar.R;

import autosize.AutoSizeTextHelper;
import autosize.OnTextChangedListener;

import androidx.core.widget.AutoSizeableTextView;

import java.lang.reflect.Method;
import java.util.Arrays;

import text.layout.MarqueeLayout;

import androidx.core.view.ViewCompat;

/**
 * Text direction 5 set at the end of the constructor is View.TEXT_DIRECTION_LOCALE, so every
 * instance takes its direction from the locale, whatever the XML says.
 */
@SuppressLint("RestrictedApi")
public class VFontLimitedTextView extends TextView implements AutoSizeableTextView {

    private static final String TAG = "VFontLimitedTextView";

    /**
     * Unit of originalFontSizeLimited. It starts as pixels because the constructor captures
     * super.getTextSize(), which TextView returns in pixels.
     */
    private int fontUnit = TypedValue.COMPLEX_UNIT_PX;

    /**
     * Size as the caller gave it, before any font limit, expressed in fontUnit. getTextSize
     * converts it to pixels, and setFontLimitedLevel limits it again for a new level.
     */
    private float originalFontSizeLimited;
    /**
     * Integer.MIN_VALUE means not yet measured. onMeasure overwrites both specs, and
     * forceLayoutImmeditily replays them.
     */
    private int mOldWidthMeasureSpec = Integer.MIN_VALUE;
    private int mOldHeightMeasureSpec = Integer.MIN_VALUE;
    /**
     * TextView's private marquee object, read once by reflection in getMarqueeObj and cached only
     * after a non-null read.
     */
    private Object mMarqueeObjLimitedView;
    private Method isMarqueeRunningMethod, marqueeStartMethod, marqueeStopMethod,
            canMarqueeMethodLimitedView;
    /**
     * Set after the first reflective lookup of startMarquee and stopMarquee, so a lookup that
     * returns null is not repeated on every call.
     */
    private boolean hasCheckStartMethod, hasCheckStopMethod;

    public VFontLimitedTextView(Context context) {
        this(context, null);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The helper must exist before any attribute parsing, because the parsed values are
        // written straight into its fields.
        mTextHelper = new AutoSizeTextHelper(this);
        originalFontSizeLimited = super.getTextSize();

        // 兼容处理自动大小的xml属性
        int indexCount = 0;
        // Uses -1 as a sentinel for an absent attribute. The uniform branch below replaces each -1
        // with a default, so an explicit -1 in XML acts as if unset.
        float autoSizeMinTextSize = -1, autoSizeMaxTextSize = -1, autoSizeStepGranularity = -1;
        int[] autoSizePresetSizes = {};
        // Reads the auto-size attributes from this widget's own styleable rather than AppCompat's,
        // with defStyleAttr applied and no default style resource.
        TypedArray a = mTextHelper.mContext.obtainStyledAttributes(attrs,
                ButtonStyleable.styleable, defStyleAttr, 0);
        ViewCompat.saveAttributeDataForStyleable(this, getContext(), ButtonStyleable.styleable, attrs, a,
                defStyleAttr, 0);
        if (a.hasValue(R.styleable.VFontLimitedTextView_vfont_4_autoSizeTextType)) {
            mTextHelper.mAutoSizeTextType = a.getInt(R.styleable.VFontLimitedTextView_vfont_4_autoSizeTextType, AUTO_SIZE_TEXT_TYPE_NONE);
        }
        if (a.hasValue(R.styleable.VFontLimitedTextView_vfont_3_autoSizeStepGranularity)) {
            autoSizeStepGranularity = a.getDimension(R.styleable.VFontLimitedTextView_vfont_3_autoSizeStepGranularity, -1);
        }
        if (a.hasValue(R.styleable.VFontLimitedTextView_vfont_1_autoSizeMinTextSize)) {
            autoSizeMinTextSize = a.getDimension(R.styleable.VFontLimitedTextView_vfont_1_autoSizeMinTextSize, -1);
        }
        if (a.hasValue(R.styleable.VFontLimitedTextView_vfont_0_autoSizeMaxTextSize)) {
            autoSizeMaxTextSize = a.getDimension(R.styleable.VFontLimitedTextView_vfont_0_autoSizeMaxTextSize, -1);
        }
        if (a.hasValue(R.styleable.VFontLimitedTextView_vfont_2_autoSizePresetSizes)) {
            // The preset sizes are an array resource. Each entry is read as a pixel dimension, and
            // an unreadable entry becomes -1, which cleanupSizes is then given to filter.
            final int autoSizePreDefTextSizesArrayResId = a.getResourceId(R.styleable.VFontLimitedTextView_vfont_2_autoSizePresetSizes, 0);
            if (autoSizePreDefTextSizesArrayResId > 0) {
                final TypedArray autoSizePreDefTextSizes = a.getResources().obtainTypedArray(
                        autoSizePreDefTextSizesArrayResId);
                indexCount = autoSizePreDefTextSizes.length();
                autoSizePresetSizes = new int[indexCount];
                if (indexCount > 0) {
                    for (int i = 0; i < indexCount; i++) {
                        autoSizePresetSizes[i] = autoSizePreDefTextSizes.getDimensionPixelSize(i, -1);
                    }
                    // Preset sizes are installed only when the array is non-empty. An empty array
                    // leaves mAvailableSizes untouched and skips validateSizes.
                    mTextHelper.mAvailableSizes = mTextHelper.cleanupSizes(autoSizePresetSizes);
                    mTextHelper.validateSizes();
                }
                autoSizePreDefTextSizes.recycle();
            }
        }
        a.recycle();

        // 兼容处理自动大小的xml属性
        if (mTextHelper.mAutoSizeTextType == AUTO_SIZE_TEXT_TYPE_UNIFORM) {
            // Without presets, uniform sizing needs explicit bounds. Missing bounds default to
            // 12sp to 112sp with a 1 pixel step, converted with the current display metrics; for
            // example, at a scaled density of 3 they become 36px to 336px.
            if (!mTextHelper.mHasPresetSizes) {
                final DisplayMetrics displayMetrics = mTextHelper.mContext.getResources()
                        .getDisplayMetrics();
                if (autoSizeMinTextSize == -1) {
                    autoSizeMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            12.0F, displayMetrics);
                }
                if (autoSizeMaxTextSize == -1) {
                    autoSizeMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            112.0F, displayMetrics);
                }
                if (autoSizeStepGranularity == -1) {
                    autoSizeStepGranularity = 1.0F;
                }
                mTextHelper.setupAutoSizeBounds(autoSizeMinTextSize, autoSizeMaxTextSize,
                        autoSizeStepGranularity);
            }
            // Runs for both the preset and the bounds cases, after which the helper holds the size
            // list that autoSizeText picks from.
            mTextHelper.setupAutoSize();
        }

        setTextDirection(5);
    }

    /**
     * Arguments of the last layout build, compared on API 35 and above to skip rebuilding an
     * identical layout.
     */
    private int mWantWidth, mEellipsisWidth;
    private boolean mBringIntoView;
    // 上次创建布局时的绘制边界
    private RectF mDrawingBounds = new RectF(-1, -1, -1, -1);

    @Override
    public void makeNewLayout(int wantWidth, int hintWidth, BoringLayout.Metrics boring,
                              BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        // 布局参数未变化时不重新创建布局
        if (Build.VERSION.SDK_INT >= 35) {
            // createWrapperLayout returns null in this class, so this early return takes effect
            // only when a subclass supplies a wrapper. Null boring metrics count as unchanged
            // bounds.
            if (wrapperLayout != null && getLayout() != null &&
                    (boring == null || mDrawingBounds.equals(boring.getDrawingBoundingBox())) &&
                    mWantWidth == wantWidth && mEellipsisWidth == ellipsisWidth && mBringIntoView == bringIntoView) {
                return;
            }
            // The new bounds are recorded only when boring metrics exist, so a non-boring layout
            // keeps the previous box for the next comparison.
            if (boring != null) {
                mDrawingBounds.set(boring.getDrawingBoundingBox());
            }
            mWantWidth = wantWidth;
            mEellipsisWidth = ellipsisWidth;
            mBringIntoView = bringIntoView;
        }
        doMakeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
    }

    private void doMakeNewLayout(int wantWidth, int hintWidth, BoringLayout.Metrics boring,
                                 BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        super.makeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
        // The wrapper is built from the layout TextView just created. When it is not null, it is
        // written back into TextView's layout field, so drawing and measuring use the wrapper.
        wrapperLayout = createWrapperLayout(getLayout());
        if (wrapperLayout != null) {
            VivoCompatUtils.setLayoutField(VFontLimitedTextView.this, wrapperLayout);
        }
    }

    private MarqueeLayout wrapperLayout;

    /** 获取自动调节的最佳字体索引，未开启自动调节时返回0 */
    public int getAutoSizeBestSizeIndex() {
        // Reports index 0 rather than the helper's stale index whenever the auto-size type is
        // NONE.
        if (!isAutoSizeEnable()) {
            return 0;
        }
        return mTextHelper.mBestSizeIndex;
    }

    /** 获取自动调节的最佳字体索引，无自动调节辅助类时返回-1 */
    public int getAutoBestSizeIndex() {
        // Unlike getAutoSizeBestSizeIndex, this ignores whether auto-size is enabled and returns
        // -1 only when no helper exists.
        final AutoSizeTextHelper textHelper = mTextHelper;
        if (textHelper != null) {
            return textHelper.mBestSizeIndex;
        }
        return -1;
    }

    /**
     * Hook for subclasses. Returning null keeps TextView's own layout and disables the skip check
     * in makeNewLayout.
     */
    public MarqueeLayout createWrapperLayout(Layout layout) {
        return null;
    }

    public float getOriginalFontSizeLimited() {
        return originalFontSizeLimited;
    }

    public int getOldWidthMeasureSpec() {
        return mOldWidthMeasureSpec;
    }

    public int getOldHeightMeasureSpec() {
        return mOldHeightMeasureSpec;
    }

    public int getFontUnit() {
        return fontUnit;
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }

    @Override
    @SuppressLint("WrongConstant")
    public int getAutoSizeTextType() {
        final AutoSizeTextHelper textHelper = mTextHelper;
        if (textHelper != null) {
            return textHelper.mAutoSizeTextType;
        }
        return AUTO_SIZE_TEXT_TYPE_NONE;
    }

    @Override
    public int getAutoSizeStepGranularity() {
        // Returns the caller's unlimited step as passed to
        // setAutoSizeTextTypeUniformWithConfiguration, or -1 if never set, not the helper's
        // limited pixel value. The min and max getters below follow the same rule.
        return mAutoSizeStepGranularity;
    }

    @Override
    public int getAutoSizeMinTextSize() {
        return mAutoSizeMinTextSize;
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        return mAutoSizeMaxTextSize;
    }

    @Override
    public int[] getAutoSizeTextAvailableSizes() {
        final AutoSizeTextHelper textHelper = mTextHelper;
        if (textHelper != null) {
            // Returns the helper's live array, so callers see later changes and can alter it.
            return textHelper.mAvailableSizes;
        }
        return new int[0];
    }

    public boolean isAutoSizeEnable() {
        final AutoSizeTextHelper textHelper = mTextHelper;
        return textHelper != null && textHelper.mAutoSizeTextType != AUTO_SIZE_TEXT_TYPE_NONE;
    }

    /**
     * True when auto-size is off or the best index is the last available size. For example, with
     * five available sizes and best index 4, it returns true.
     */
    public boolean isAutoSizeUseMaxLevel() {
        return (mTextHelper == null || !isAutoSizeEnable()
                || getAutoBestSizeIndex() == getAutoSizeTextAvailableSizes().length - 1);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public boolean isSelected() {
        // A TextView marquee runs only while the view is selected or focused, so reporting
        // selected whenever the text overflows lets the marquee scroll without real selection.
        if (needMarquee()) {
            return true;
        }
        return super.isSelected();
    }

    /**
     * 需要跑马灯时通过内部方法设置颜色
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        // While the view fakes selection, colors pass through setTextColorInternal so the
        // selected-state color does not take over.
        if (needMarquee()) {
            setTextColorInternal(colors);
        } else {
            super.setTextColor(colors);
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Color preparation happens only on a change into MARQUEE. Setting MARQUEE again, or any
        // other mode, just delegates.
        final boolean startMarquee = (where == TextUtils.TruncateAt.MARQUEE)
                && (getEllipsize() != where);
        super.setEllipsize(where);

        if (!startMarquee) {
            return;
        }

        // 跑马灯将会开启，提前设置好颜色
        setTextColorInternal(getTextColors());
    }

    private void setTextColorInternal(ColorStateList textColor) {
        // Within the color list, the entry for state_selected is replaced via VViewUtils before it
        // is applied, so the faked selection from isSelected does not change the visible color.
        VViewUtils.replaceDefaultColorForState(android.R.attr.state_selected, textColor);
        super.setTextColor(textColor);
    }

    public void switchMarqueeStartStop(boolean running) {
        if (running) {
            startMarqueeLimitedView();
        } else {
            stopMarqueeLimitedView();
        }
    }

    private void refreshFaddingMarqueen() {
        // The horizontal fading edge is shown only while the marquee is actually scrolling, so
        // static overflowing text is not faded.
        setHorizontalFadingEdgeEnabled(isMarqueenRunningLimitedView());
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The running state is polled after each draw because no callback reports when the marquee
        // starts or stops.
        refreshFaddingMarqueen();
        if (VTorviRiaLog.sDebug) VTorviRiaLog.logDebugTag(TAG, "draw:  ");
    }

    private boolean isMarqueenRunningLimitedView() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return false;
        }
        // The marquee object is read lazily because TextView creates it only once a marquee has
        // started.
        if (getMarqueeObj() == null) {
            return false;
        }
        if (isMarqueeRunningMethod == null) {
            isMarqueeRunningMethod = VivoCompatUtils.getDeclaredMethodOf(mMarqueeObjLimitedView, "isRunning",
                    new Class[0]);
        }
        // A failed reflective call yields null, and asBoolean maps that to false, so any
        // reflection failure reads as not running.
        return VivoCompatUtils.asBoolean(VivoCompatUtils.invokeMethodSafely(mMarqueeObjLimitedView,
                isMarqueeRunningMethod, new Object[0], null), false);
    }

    private void startMarqueeLimitedView() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return;
        }
        // The lookup goes through this instance for TextView's startMarquee. It is attempted once,
        // and if it finds nothing, later calls invoke with a null method.
        if (marqueeStartMethod == null && !hasCheckStartMethod) {
            marqueeStartMethod = VivoCompatUtils.getDeclaredMethodOf(this, "startMarquee", new Class[0]);
            hasCheckStartMethod = true;
        }
        VivoCompatUtils.invokeMethodSafely(VFontLimitedTextView.this, marqueeStartMethod, new Object[0], null);
    }

    private void stopMarqueeLimitedView() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return;
        }
        if (marqueeStopMethod == null && !hasCheckStopMethod) {
            marqueeStopMethod = VivoCompatUtils.getDeclaredMethodOf(this, "stopMarquee", new Class[0]);
            hasCheckStopMethod = true;
        }
        VivoCompatUtils.invokeMethodSafely(VFontLimitedTextView.this, marqueeStopMethod, new Object[0], null);
    }

    public void forceLayoutImmeditily() {
        // Works only for an attached view that is currently inside a layout pass. Otherwise it
        // logs nothing further and returns.
        if (!isAttachedToWindow()) {
            return;
        }
        final boolean inLayout = isInLayout();
        final boolean layoutRequested = isLayoutRequested();
        StringBuffer logBuffer = new StringBuffer();
        logBuffer.append("isLayoutRequested  = " + layoutRequested + ";");
        logBuffer.append("isInLayout  = " + inLayout + ";");
        VTorviRiaLog.logDebugTag(TAG, "forceLayoutImmeditily: " + logBuffer);
        if (!inLayout) {
            return;
        }
        forceLayout();
        // Remeasures with the specs from the last onMeasure, which may still be Integer.MIN_VALUE
        // if this view was never measured.
        measure(mOldWidthMeasureSpec, mOldHeightMeasureSpec);
        postInvalidate();

        // The parent and grandparent are remeasured with their own stored specs so that their
        // sizes follow this view's new size within the same pass.
        if (getParent() instanceof View) {
            measureOldSpec((View) getParent());
        }
        if (getParent().getParent() instanceof View) {
            measureOldSpec((View) getParent().getParent());
        }

        requestLayout();
        // The final layout request is also posted to the next animation frame as a
        // LayoutRequestRunnable with mode 0.
        postOnAnimation(new LayoutRequestRunnable(this, 0));
    }

    private Object getMarqueeObj() {
        if (mMarqueeObjLimitedView == null) {
            mMarqueeObjLimitedView = VivoCompatUtils.getFieldValue(this, "mMarquee");
        }
        return mMarqueeObjLimitedView;
    }

    private static void measureOldSpec(View view) {
        // Reads the parent's private last measure specs by reflection. A missing field or a
        // non-int value becomes Integer.MIN_VALUE, and then nothing is done.
        Object oldWidthMeasureSpecObj = VivoCompatUtils.getFieldValue(view, "mOldWidthMeasureSpec");
        Object oldHeightMeasureSpecObj = VivoCompatUtils.getFieldValue(view, "mOldHeightMeasureSpec");
        final int oldWidthMeasureSpec = VivoCompatUtils.asInt(Integer.MIN_VALUE,
                oldWidthMeasureSpecObj);
        final int oldHeightMeasureSpec = VivoCompatUtils.asInt(Integer.MIN_VALUE,
                oldHeightMeasureSpecObj);
        if (oldHeightMeasureSpec == Integer.MIN_VALUE
                || oldWidthMeasureSpec == Integer.MIN_VALUE) {
            return;
        }
        view.forceLayout();
        view.measure(oldWidthMeasureSpec, oldHeightMeasureSpec);

        final int left = view.getLeft();
        final int top = view.getTop();
        final int right = view.getRight();
        final int bottom = view.getBottom();
        // The left edge moves by one pixel and back, so each layout call sees changed bounds and
        // the view's children are laid out again at the original position.
        view.layout(left + 1, top, right, bottom);
        view.layout(left, top, right, bottom);
        view.postInvalidate();
    }

    private AutoSizeTextHelper mTextHelper;
    private OnTextChangedListener mOnTextChangedListener;
    /**
     * The caller's unlimited preset sizes, kept so setFontLimitedLevel can limit them again. It
     * stays null until a non-empty array is set.
     */
    private int[] mAutoPresetSizes;
    /**
     * Unlimited auto-size bounds and unit as given by the caller. The -1 values make
     * setFontLimitedLevel's replay return at once until a valid configuration is stored.
     */
    private int mAutoSizeMinTextSize = -1;
    private int mAutoSizeMaxTextSize = -1;
    private int mAutoSizeStepGranularity = -1;
    private int mAutoFontUnit;

    @Override
    public void setAutoSizeTextTypeWithDefaults(int autoSizeTextType) {
        if (mTextHelper == null) {
            return;
        }
        // NONE clears the bounds and sizes and stops auto-sizing. UNIFORM installs 12sp to 112sp
        // with a 1 pixel step, then resizes immediately if setup succeeds. Any other value throws.
        switch (autoSizeTextType) {
            case AUTO_SIZE_TEXT_TYPE_NONE:
                mTextHelper.mAutoSizeTextType = AUTO_SIZE_TEXT_TYPE_NONE;
                mTextHelper.mAutoSizeMinTextSize = -1.0F;
                mTextHelper.mAutoSizeMaxTextSize = -1.0F;
                mTextHelper.mAutoSizeStepGranularity = -1.0F;
                mTextHelper.mAvailableSizes = new int[0];
                mTextHelper.mNeedsAutoSizeText = false;
                break;
            case AUTO_SIZE_TEXT_TYPE_UNIFORM:
                final DisplayMetrics displayMetrics = mTextHelper.mContext.getResources()
                        .getDisplayMetrics();
                mTextHelper.setupAutoSizeBounds(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                                12.0F, displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                                112.0F, displayMetrics),
                        1.0F);
                if (mTextHelper.setupAutoSize()) {
                    mTextHelper.autoSizeText();
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown auto-size text type: " + autoSizeTextType);
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize,
                                                            int autoSizeMaxTextSize,
                                                            int autoSizeStepGranularity,
                                                            int unit) {
        // Any non-positive argument discards the whole call and leaves the stored configuration as
        // it was.
        if (autoSizeMinTextSize > 0 && autoSizeMaxTextSize > 0 && autoSizeStepGranularity > 0) {
            mAutoSizeMinTextSize = autoSizeMinTextSize;
            mAutoSizeMaxTextSize = autoSizeMaxTextSize;
            mAutoSizeStepGranularity = autoSizeStepGranularity;
            mAutoFontUnit = unit;
        } else {
            return;
        }
        if (mTextHelper == null) {
            return;
        }

        final Context context = this.mContext;
        // 按当前字体限制等级重新计算
        int limitMinTextSize = Math.round(VivoCompatUtils.limitFontSize(autoSizeMinTextSize, mFontLimitedLevel, context));
        int limitMaxTextSize = Math.round(VivoCompatUtils.limitFontSize(autoSizeMaxTextSize, mFontLimitedLevel, context));
        int limitStepGranularity = Math.round(VivoCompatUtils.limitFontSize(autoSizeStepGranularity, mFontLimitedLevel, context));

        int curMinTextSize = Math.round(mTextHelper.mAutoSizeMinTextSize);
        int curMaxTextSize = Math.round(mTextHelper.mAutoSizeMaxTextSize);
        int curStepGranularity = Math.round(mTextHelper.mAutoSizeStepGranularity);
        boolean sameConfig = mAutoSizeMaxTextSize == autoSizeMinTextSize && mAutoSizeMinTextSize == autoSizeMaxTextSize && mAutoSizeStepGranularity == autoSizeStepGranularity;
        // Compares the helper's current bounds, rounded, with the newly limited values to decide
        // whether to skip the work.
        boolean sameParam = curMinTextSize == limitMinTextSize && curMaxTextSize == limitMaxTextSize && curStepGranularity == limitStepGranularity;
        if (sameConfig && sameParam) {
            // 参数不变的情况下不重复计算
            return;
        }

        final DisplayMetrics displayMetrics = mTextHelper.mContext.getResources()
                .getDisplayMetrics();
        // Bounds handed to the helper are in pixels, converted from the limited values in the
        // caller's unit.
        mTextHelper.setupAutoSizeBounds(
                TypedValue.applyDimension(unit, limitMinTextSize, displayMetrics),
                TypedValue.applyDimension(unit, limitMaxTextSize, displayMetrics),
                TypedValue.applyDimension(unit, limitStepGranularity, displayMetrics));
        if (mTextHelper.setupAutoSize()) {
            mTextHelper.autoSizeText();
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit) {
        // A null or empty array is ignored, and the previously stored presets stay in effect.
        final int presetSizesLength = presetSizes == null ? 0 : presetSizes.length;
        if (presetSizesLength <= 0) {
            return;
        }
        mAutoPresetSizes = presetSizes;
        mAutoFontUnit = unit;
        if (mTextHelper == null) {
            return;
        }
        // Each preset is limited for the current level and rounded. For example, if the level caps
        // sizes at 20, a preset list of 14, 18 and 24 becomes 14, 18 and 20.
        int[] limitSizes = new int[presetSizes.length];
        // 按当前字体限制等级重新计算
        for (int i = 0; i < presetSizes.length; i++) {
            final Context context = this.mContext;
            limitSizes[i] = Math.round(VivoCompatUtils.limitFontSize(presetSizes[i], mFontLimitedLevel, context));
        }

        // The helper's presets, stored in the caller's unit, are compared with the newly limited
        // list to detect an unchanged configuration.
        int[] curPresetSizes = mTextHelper.mPresetSizes;
        boolean sameConfig = Arrays.equals(mAutoPresetSizes, presetSizes);
        boolean sameParam = Arrays.equals(curPresetSizes, limitSizes);
        if (sameConfig && sameParam) {
            // 参数不变的情况下不重复计算
            return;
        }

        mTextHelper.mPresetSizes = limitSizes;
        if (presetSizesLength > 0) {
            final int[] newSizes = new int[presetSizesLength];
            // Pixel presets are used as they are, on a copy. Other units are converted to rounded
            // pixels before cleanupSizes sorts and filters them.
            if (unit == TypedValue.COMPLEX_UNIT_PX) {
                mTextHelper.mAvailableSizes = mTextHelper.cleanupSizes(
                        Arrays.copyOf(limitSizes, presetSizesLength));
            } else {
                final DisplayMetrics displayMetrics = mTextHelper.mContext.getResources()
                        .getDisplayMetrics();
                for (int i = 0; i < presetSizesLength; i++) {
                    newSizes[i] = Math.round(TypedValue.applyDimension(
                            unit, limitSizes[i], displayMetrics));
                }
                mTextHelper.mAvailableSizes = mTextHelper.cleanupSizes(newSizes);
            }

            // Throws if no size survives cleanup, and the message shows the limited sizes, not the
            // caller's input.
            if (!mTextHelper.validateSizes()) {
                throw new IllegalArgumentException("None of the preset sizes is valid: "
                        + Arrays.toString(limitSizes));
            }
        } else {
            mTextHelper.mHasPresetSizes = false;
        }

        if (mTextHelper.setupAutoSize()) {
            mTextHelper.autoSizeText();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored after super so that forceLayoutImmeditily can replay exactly the specs of the
        // last measure.
        mOldWidthMeasureSpec = widthMeasureSpec;
        mOldHeightMeasureSpec = heightMeasureSpec;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTextHelper != null) {
            // Auto-sizing runs after every layout because the available width is known only once
            // the bounds are set.
            mTextHelper.autoSizeText();
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (needMarquee()) {
            // Hides the selected state that isSelected fakes for the marquee, so accessibility
            // services do not report the view as selected.
            info.setSelected(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mTextHelper != null && mTextHelper.mAutoSizeTextType != AUTO_SIZE_TEXT_TYPE_NONE) {
            mTextHelper.autoSizeText();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the work is deferred by 150 ms onto an animation frame as
        // a LayoutRequestRunnable with mode 1.
        postOnAnimationDelayed(new LayoutRequestRunnable(this, 1), 150);
    }

    @Override
    public float getTextSize() {
        // Returns the caller's unlimited size in pixels, not the size actually drawn. For example,
        // 14sp at a scaled density of 3 gives 42. getFontLimitedSize returns the drawn size.
        return TypedValue.applyDimension(fontUnit, getOriginalFontSizeLimited(), getResources().getDisplayMetrics());
    }

    /**
     * Starts at -1. setFontLimitedLevel treats any different value as a change and reapplies all
     * sizes.
     */
    private int mFontLimitedLevel = -1;

    @Deprecated
    public float getFontLimitedSize() {
        return super.getTextSize();
    }

    // 获取当前的字体限制等级，获取原文字体大小要调用getOriginalFontSizeLimited（）
    public int getFontLimitedLevel() {
        return mFontLimitedLevel;
    }

    public void setFontLimitedLevel(int fontLimitLevel) {
        // Skips any work when the level is unchanged. Otherwise the plain size is reapplied first,
        // then the bounds configuration, then the presets, each limited for the new level from the
        // stored unlimited values.
        if (this.mFontLimitedLevel == fontLimitLevel) {
            return;
        }
        this.mFontLimitedLevel = fontLimitLevel;
        setTextSize(fontUnit, originalFontSizeLimited);
        setAutoSizeTextTypeUniformWithConfiguration(mAutoSizeMinTextSize, mAutoSizeMaxTextSize,
                mAutoSizeStepGranularity, mAutoFontUnit);
        setAutoSizeTextTypeUniformWithPresetSizes(mAutoPresetSizes, mAutoFontUnit);
    }

    @Override
    public int getTextSizeUnit() {
        // 兼容自动调节字体大小时传入的单位
        if (mTextHelper != null && mTextHelper.mAutoSizeTextType != AUTO_SIZE_TEXT_TYPE_NONE) {
            // While auto-sizing is active, reports the unit last given to an auto-size setter,
            // because the helper's sizes came from that unit.
            return mAutoFontUnit;
        }
        return fontUnit;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The caller's size and unit are kept unlimited so setFontLimitedLevel can derive the
        // limited size again for a new level. getTextSize returns this stored value in pixels.
        originalFontSizeLimited = size;
        fontUnit = unit; // 暂存字体单位
        // Only the applied size is limited, while originalFontSizeLimited keeps the caller's
        // value. While auto-sizing is on, the helper's sizing owns the text size and this raw size
        // is not applied.
        size = Math.round(VivoCompatUtils.limitFontSize(size, mFontLimitedLevel, mContext));
        if (mTextHelper != null && mTextHelper.mAutoSizeTextType == AUTO_SIZE_TEXT_TYPE_NONE) {
            mTextHelper.setRawTextSize(size, unit);
        }
    }

    /**
     * Decides whether the text overflows its first line. Only then does the view fake selection
     * and route colors to keep the marquee running.
     */
    private boolean needMarquee() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return false;
        }
        // 内容为空时不需要跑马灯
        if (VivoCompatUtils.isNullOrBlank(getText() + "")) {
            return false;
        }

        if (getLayout() == null) {
            return false;
        }

        int width = getWidth();
        // A finite max width takes priority over the current width. Otherwise the current width is
        // used, or the measured width before the first layout.
        if (getMaxWidth() > 0 && getMaxWidth() < Integer.MAX_VALUE) {
            width = getMaxWidth();
        } else {
            width = width > 0 ? width : getMeasuredWidth();
        }
        final int avaliableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // 首行文字能完整显示时不需要跑马灯
        if (avaliableWidth > 0 && getLayout().getLineWidth(0) <= avaliableWidth) {
            return false;
        }
        return true;
    }

}
