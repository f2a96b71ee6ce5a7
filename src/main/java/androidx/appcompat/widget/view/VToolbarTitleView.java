/*
 * The toolbar's main title view, which can also draw an optional icon centered in its measured
 * area. It shares an AutoSizeHelper with the MarqueeLayout wrapping its text. initCollapsedItem
 * fills that helper with expanded and collapsed text sizes from the toolbar's configuration, and
 * refreshCollapsedItem rebuilds them. During a collapse, collapsingOthers turns the helper's scale
 * ratio into a scale matrix for the icon, and draw applies that matrix after translating to the
 * centered rectangle computed in onMeasure. Text changes update the helper's ellipsized collapsed
 * text.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.coroutine.VivoCompatUtils;

import androidx.appcompat.widget.VToolbarInternal;

import text.layout.AutoSizeHelper;
import text.layout.CollapseUtils;
import text.layout.MarqueeLayout;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarButtonHelper;
import com.torviria.widget.toolbar.SymbolDrawableHelper;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import java.util.ArrayList;
import java.util.List;

import util.ArrayUtils;

public class VToolbarTitleView extends VToolbarMotionTextView {
    private static final String TAG = "VToolbarTitleView";
    private EmptyMarker mIconClickListener;

    private Drawable mIcon;
    private int mIconHeight;
    private int mIconWidth;
    /**
     * Created lazily on the first icon scale update. While it is null, draw paints the icon
     * unscaled.
     */
    private Matrix mIconMatrix = null;
    /**
     * Recomputed at the end of onMeasure whenever an icon is set; an empty rect means no icon.
     */
    private Rect mIcon_canvasRect = new Rect();
    /**
     * -1 means setMaxLines was never called. updateCollapsedEllipsizeTxt treats any negative value
     * like a multi-line title.
     */
    private int mMaxLine = -1;
    /**
     * setMaxWidth and setMaxHeight only store these values for the getters and do not pass them to
     * the superclass.
     */
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;

    private AutoSizeHelper mCollapsingItem = new AutoSizeHelper();

    public AutoSizeHelper getCollapsingItem() {
        return mCollapsingItem;
    }

    /**
     * The ratio is ignored. Each call enables collapsing and sets the toolbar's title max lines to
     * 2 in split UI or 1 otherwise, before recording the mode.
     */
    public AutoSizeHelper getCollapsingItem(float ratio, int mode) {
        mCollapsingItem.enabled = true;
        mVToolbar.setTitleMaxLines(mVToolbar.isSplitUI() ? 2 : 1);

        mCollapsingItem.mode = mode;
        return mCollapsingItem;
    }

    /**
     * super has already created the motion wrapper if the toolbar enables it. The layout-change
     * listener is registered on the toolbar itself, not on this view.
     */
    public VToolbarTitleView(Context context, VToolbar toolbar) {
        super(context, toolbar);

        setId(R.id.vigour_toolbar_title_inner);
        VViewUtils.setGravity(Gravity.CENTER_VERTICAL, this);
        VViewUtils.setEllipsizeIfChanged(this, TextUtils.TruncateAt.END);
        initCollapsedItem();

        mVToolbarLayoutChangeListener = new TitleLayoutChangeListener(this);
        toolbar.addOnLayoutChangeListener(mVToolbarLayoutChangeListener);
    }

    private TitleLayoutChangeListener mVToolbarLayoutChangeListener;


    /**
     * A scratch paint that copies the view's paint, so ellipsizing at the collapsed size never
     * changes the size used for drawing.
     */
    private TextPaint workPaint = new TextPaint();

    /**
     * 初始化标题展开态与折叠态的字号
     */
    private void initCollapsedItem() {
        mCollapsingItem.view = this;
        VToolbar toolbar = mVToolbar;

        List<Float> autoSizeTextSizesInPx = new ArrayList<>();
        List<Float> autoSizePresets = new ArrayList<>();
        Context context = toolbar.getContext();
        boolean splitUi = toolbar.isSplitUI();

        if (VivoCompatUtils.isOverseas()) {
            autoSizeTextSizesInPx.add(1.0f * VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_title_expanded_text_size_overseas));
            if (splitUi)
                autoSizeTextSizesInPx.add(1.0f * VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_title_expanded_text_size_split_overseas));
            autoSizeTextSizesInPx.add(1.0f * VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_title_expanded_text_size_small_overseas));
            autoSizePresets.add(1.0f * VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_title_collapsed_text_size_overseas));
        } else {
            autoSizeTextSizesInPx.add(1.0f * VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_title_expanded_text_size));
            if (splitUi)
                autoSizeTextSizesInPx.add(1.0f * VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_title_expanded_text_size_split));
            autoSizeTextSizesInPx.add(1.0f * VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_title_expanded_text_size_small));
            autoSizePresets.add(1.0f * VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_title_collapsed_text_size));
        }
        if (mVToolbar.isExpandedUseCollapsedTextSizeTitleView()) {
            // autoSizeTextSizesInPx 需要赋值成折叠态大小
            autoSizeTextSizesInPx.clear();
            autoSizeTextSizesInPx.addAll(autoSizePresets);
        }

        float[] autoSizeTextSizesFloat = ToolbarButtonHelper.toFloatArray(autoSizeTextSizesInPx);
        float[] autoSizePresetsFloat = ToolbarButtonHelper.toFloatArray(autoSizePresets);

        mCollapsingItem.state = 0;
        mCollapsingItem.autoSizeTextSizes = autoSizeTextSizesFloat;
        mCollapsingItem.autoSizePresets = autoSizePresetsFloat;

        setIconExpandedCollapsedSize();
        mCollapsingItem.alignment = 0;
    }

    /**
     * Returns true only when the helper reports both the logo view and the subtitle view as
     * collapsed. A null toolbar or a null internal toolbar gives false.
     */
    public static boolean refreshTitleTextCollapsed(VToolbar toolbarPar) {
        if (toolbarPar == null) {
            return false;
        }
        VToolbarInternal toolbarInternal = toolbarPar.getVToolbarInternal();
        if (toolbarInternal == null) {
            return false;
        }
        boolean cLogo = false, cSub = false;
        cLogo = ToolbarButtonHelper.checkChildCollapsed(toolbarInternal, toolbarPar.getLogoView());
        cSub = ToolbarButtonHelper.checkChildCollapsed(toolbarInternal, toolbarPar.getSubtitleTextView());
        return cLogo && cSub;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按下位置落在右侧drawable上时消费事件
                Drawable[] compoundDrawables = getCompoundDrawables();
                Drawable startDrawable = compoundDrawables[2];
                if (startDrawable != null) {
                    int drawableWidth = startDrawable.getBounds().width();
                    int viewWidth = getWidth();
                    if (event.getX() >= (viewWidth - drawableWidth)) {
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnRightIconClickListener(EmptyMarker listener) {
    }

    /**
     * The origin size takes the first expanded value for both axes, [300, 300]. The target takes
     * the second collapsed value, [285, 285].
     */
    public void setIconExpandedCollapsedSize() {
        float[] iconExpandedSizes = new float[]{
                300,
                285
        };
        mCollapsingItem.setOriginSize(new float[]{iconExpandedSizes[0], iconExpandedSizes[0]});

        float[] iconCollapsedSizes = new float[]{
                285,
                285
        };
        mCollapsingItem.setTargetSize(new float[]{iconCollapsedSizes[1], iconCollapsedSizes[1]});
    }

    /**
     * 更新图标在视图中居中绘制的区域
     */
    private void getIcon_canvasRect() {
        if (null == mIcon) {
            mIcon_canvasRect.set(0, 0, 0, 0);
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int iconWidth = mIconWidth;
        int iconHeight = mIconHeight;
        int left = (width - iconWidth) / 2;
        int top = (height - iconHeight) / 2;
        int right = left + iconWidth;
        int bottom = top + iconHeight;
        mIcon_canvasRect.set(left, top, right, bottom);
    }

    /**
     * 按折叠比例更新图标的缩放矩阵
     */
    private void updateIconWidthHeight() {
        if (mCollapsingItem == null || mCollapsingItem.view == null) {
            return;
        }
        if (null == mIcon) {
            return;
        }
        if (mIconMatrix == null) {
            mIconMatrix = new Matrix();
        }
        float scaleRatio = this.mCollapsingItem.getScaleRatio();
        float[] scaleValue = new float[2];
        scaleValue[0] = scaleRatio;
        scaleValue[1] = scaleRatio;
        float[] pivot = new float[2];
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            float width = mIconWidth;
            pivot[0] = width;
        } else {
            pivot[0] = 0;
        }
        pivot[1] = 1.0f * mIconHeight / 2;
        mIconMatrix.setScale(scaleValue[0], scaleValue[1], pivot[0], pivot[1]);
        invalidate();
    }

    /**
     * Both arguments are ignored; only the icon's scale matrix is refreshed from the helper.
     */
    public void collapsingOthers(float ratio, int offset) {
        updateIconWidthHeight();
    }

    @Override
    public MarqueeLayout createWrapperLayout(Layout layout) {
        return new MarqueeLayout(layout, this, mCollapsingItem);
    }

    public boolean getIsCollapsingEnable() {
        return mCollapsingItem.enabled;
    }


    /**
     * Skipping an unchanged value avoids repeating super.setMaxLines. The cached value only tracks
     * calls made through this method. The debug log prints the caller's stack frame.
     */
    public void setMaxLines(int maxLines) {
        if (mMaxLine == maxLines) {
            return;
        }
        mMaxLine = maxLines;
        super.setMaxLines(maxLines);
        if (CollapseUtils.debugCollapse)
            VTorviRiaLog.logDebugTag(TAG, "setMaxLines:  maxLines = " + maxLines + " , " + new Exception().getStackTrace()[1]);
    }


    public int getMaxLines() {
        return mMaxLine;
    }

    public void setMaxWidth(int maxPixels) {
        this.mMaxWidth = maxPixels;
        if (CollapseUtils.debugCollapse)
            VTorviRiaLog.logDebugTag(TAG, "setMaxWidth:  maxPixels = " + maxPixels + " ; " + new Exception().getStackTrace()[1]);
    }

    @Override
    public void setMaxHeight(int maxPixels) {
        this.mMaxHeight = maxPixels;
        if (CollapseUtils.debugCollapse)
            VTorviRiaLog.logDebugTag(TAG, "setMaxHeight:  maxPixels = " + maxPixels + " ; " + new Exception().getStackTrace()[1]);
    }


    public int getMaxWidth() {
        return mMaxWidth;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    /**
     * 返回标题中绘制的图标
     */
    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * 设置标题中绘制的图标
     */
    public void setIcon(Drawable newIcon) {
        if (updateIconBounds(newIcon)) {
            return;
        }
        updateIconStatetint(newIcon);
        requestLayout();
        invalidate();
    }

    /**
     * Clearing the callback stops the old drawable from invalidating this view after it is
     * replaced.
     */
    private void releaseIcon() {
        if (mIcon == null) {
            return;
        }
        mIcon.setCallback(null);
        mIcon = null;
    }

    /**
     * Sizes and bounds are compared before mIcon changes. For a new drawable, the bounds and the
     * cached width and height are written here and false is returned so setIcon goes on to install
     * it.
     */
    private boolean updateIconBounds(Drawable drawable) {
        int[] newSize = ToolbarButtonHelper.getDrawableSize(drawable);
        Rect newBounds = configureIconBounds(drawable);
        int[] oldSize = ToolbarButtonHelper.getDrawableSize(mIcon);
        Rect oldBounds = ToolbarButtonHelper.getDrawableBounds(mIcon);
        if ((drawable == mIcon)//icon引用相同
                && (newSize[0] == oldSize[0] && newSize[1] == oldSize[1])//icon宽高未变
                && newBounds.equals(oldBounds))//icon bound未变化
        {
            return true;
        } else {
            if (drawable == null) {
                releaseIcon();
                invalidate();
                return true;
            }
        }
        drawable.setBounds(newBounds);
        mIconWidth = newBounds.width();
        mIconHeight = newBounds.height();
        return false;
    }

    /**
     * Expects a non-null drawable, which setIcon guarantees by returning early on null. Initial
     * visibility is true only if the view is attached, its window is VISIBLE and it is shown;
     * restart is passed as true.
     */
    private void updateIconStatetint(Drawable drawable) {
        releaseIcon();
        mIcon = drawable;

        mIcon.setCallback(this);
        mIcon.setLayoutDirection(getLayoutDirection());

        boolean visible = false;
        if (isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown()) {
            visible = true;
        }
        mIcon.setVisible(visible, true);

        applyIconTint();
        applyIconAlpha();
    }

    /**
     * The bounds start at 0,0 because the drawing offset comes from the canvas translation in
     * draw.
     */
    private Rect configureIconBounds(Drawable drawable) {
        int[] iconSize = ToolbarButtonHelper.getDrawableSize(drawable);
        final int iconWidth = iconSize[0];
        final int iconHeight = iconSize[1];
        Rect iconBounds = new Rect();
        iconBounds.set(0, 0, iconWidth, iconHeight);
        return iconBounds;
    }

    /**
     * mutate keeps state changes on this icon from reaching other drawables that share its
     * constant state; the mutated instance replaces mIcon before its state is synced with the
     * view.
     */
    private void applyIconTint() {
        if (mIcon == null) {
            return;
        }
        mIcon = mIcon.mutate();
        if (mIcon.isStateful()) {
            mIcon.setState(getDrawableState());
        }
    }

    private void applyIconAlpha() {
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (mIcon != null) {
            mIcon.setLayoutDirection(layoutDirection);
        }
    }

    /**
     * With an icon set, the text measurement is replaced. The width resolves to the icon width,
     * since the spec passed is AT_MOST that same width. The height is resolved against the
     * parent's spec. For a 48x48 icon, an EXACTLY 56 height gives 48x56, and AT_MOST 40 gives 40
     * with the too-small state bit.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (CollapseUtils.debugCollapse)
            VTorviRiaLog.logDebugTag(TAG, "onMeasure:  widthMeasureSpec = " + MeasureSpec.getSize(widthMeasureSpec) + " ; " + new Exception().getStackTrace()[1]);

        if (mIcon == null) {
            return;
        }
        int width = 0;
        int height = 0;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int contentWidth = 0;
        int contentHeight = 0;

        final int layoutWidth;
        final int layoutHeight;
        contentWidth = mIconWidth;
        contentHeight = mIconHeight;
        layoutWidth = contentWidth;
        layoutHeight = contentHeight;
        final int fakeWidthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST);
        width = resolveSizeAndState(layoutWidth, fakeWidthMeasureSpec, 0);
        height = resolveSizeAndState(layoutHeight, heightMeasureSpec, 0);
        setMeasuredDimension(width, height);
        getIcon_canvasRect();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateCollapsedEllipsizeTxt();
    }

    public void updateCollapsedEllipsizeTxt() {
        // The null check matters because TextView's constructor can report text changes before
        // this class's field initializers have created the helper.
        if (mCollapsingItem == null || !mCollapsingItem.enabled) {
            return;
        }
        // The collapsed text is only built for titles allowed two or more lines, or with no limit
        // set through setMaxLines.
        if (getMaxLines() >= 2 || getMaxLines() < 0) {
            float[] presets = mCollapsingItem.autoSizePresets;
            float size = presets[0];

            workPaint.set(getPaint());
            workPaint.setTextSize(size);
            CharSequence ellipsized = TextUtils.ellipsize(getText(), workPaint, getWidth(),
                    TextUtils.TruncateAt.END);
            getLineCount();
            // The comparison is by string content, so text with the same characters but different
            // spans does not replace the stored text. A null value compares as "null".
            String oldText = "" + mCollapsingItem.text;
            String newText = "" + ellipsized;
            if (!oldText.equals(newText)) {
                mCollapsingItem.text = ellipsized;
            }
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        final Drawable icon = mIcon;
        if (icon != null) {
            icon.setHotspot(x, y);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        drawableState = super.onCreateDrawableState(extraSpace);
        return drawableState;
    }

    /**
     * Accepting mIcon here lets the icon's own invalidation and scheduling calls be honored by
     * View.
     */
    @Override
    public boolean verifyDrawable(Drawable who) {
        final boolean result = super.verifyDrawable(who);
        if (!result && mIcon != null && who == mIcon) {
            return true;
        }
        return result;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mIcon != null) {
            mIcon.jumpToCurrentState();
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // The icon is only redrawn when setState reports that its appearance changed.
        if (mIcon != null && mIcon.isStateful()) {
            if (mIcon.setState(getDrawableState())) {
                invalidateDrawable(mIcon);
            }
        }
    }

    /**
     * The icon is painted first, so everything super.draw paints, including the background and the
     * text, lands on top of it. Only the horizontal scroll is added to the offset. The scale
     * matrix applies only while collapsing is enabled. restoreToCount also undoes the translation.
     */
    @Override
    public void draw(Canvas canvas) {
        final int scrollX = getScrollX();
        if (mIcon != null && mIconWidth != 0 && mIconHeight != 0) {
            final int saveCount = canvas.getSaveCount();
            canvas.save();
            Rect iconPos = mIcon_canvasRect;
            int startX = scrollX + iconPos.left;
            int startY = iconPos.top;
            canvas.translate(startX, startY);
            if (mIconMatrix != null && mCollapsingItem.enabled) {
                canvas.concat(mIconMatrix);
            }
            mIcon.draw(canvas);
            canvas.translate(-startX, -startY);
            canvas.restoreToCount(saveCount);
        }
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        super.invalidateDrawable(who);
        // For the icon, the state is re-synced and the whole view is invalidated, not just the
        // icon's bounds.
        if (who == mIcon) {
            applyIconTint();
            invalidate();
        }
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable icon) {
        // The default focus highlight is suppressed when the icon is stateful and defines its own
        // focus state.
        final boolean iconLacksFocusState = mIcon == null ||
                !mIcon.isStateful() ||
                !mIcon.hasFocusStateSpecified();
        return super.isDefaultFocusHighlightNeeded(background, icon)
                && iconLacksFocusState;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        boolean isRTL = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // The end-side drawable is recolored: right in LTR, left in RTL, using the direction at
        // the time of the call. Top and bottom drawables are left alone. The theme color goes to
        // symbol drawables through FontSymbolHelper; other drawables are tinted with SRC_IN.
        Drawable icon = isRTL ? left : right;
        if (icon != null) {
            int resId = VGlobalThemeUtils.getThemeResourceId(mContext, R.color.vtoolbar_title_end_icon_color, mVToolbar.isApplyGlobalTheme(),
                    "window_Title_Color_light", "color", "vivo");
            ColorStateList colorStateList = VViewUtils.getColorStateList(mContext, resId);
            if (SymbolDrawableHelper.isSymbolDrawable(icon)) {
                FontSymbolHelper.getInstance().setColor(icon, 0, colorStateList);
                icon.invalidateSelf();
            } else {
                VViewUtils.setTint(icon, colorStateList, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Rebuilds the sizes from the toolbar's current split-UI, overseas and collapsed-size
     * settings, then remeasures.
     */
    public void refreshCollapsedItem() {
        initCollapsedItem();
        requestLayout();
    }

    /**
     * With collapsing enabled and both arrays non-empty, the first preset is returned, e.g. 16 px
     * when the presets are [16]. Otherwise the current text size is returned.
     */
    public float getCollapsedTitleTextSize() {
        AutoSizeHelper collapsingItem = mCollapsingItem;
        if (collapsingItem.enabled) {
            float[] textSizes = collapsingItem.autoSizeTextSizes;
            float[] presets = collapsingItem.autoSizePresets;
            if ((textSizes == null ? 0 : textSizes.length) > 0 && (presets == null ? 0 : presets.length) > 0) {
                return ArrayUtils.getOrDefault(collapsingItem.autoSizePresets, 0, getPaint().getTextSize());
            }
        }
        return getTextSize();
    }

    public void refreshTitleViewDefaultTextSize(boolean useSymbol) {
        // With collapsing enabled, the helper's sizes are rebuilt. Otherwise the toolbar helper
        // sets the text size directly.
        if (mCollapsingItem.enabled) {
            refreshCollapsedItem();
        } else {
            ToolbarButtonHelper.refreshTitleTextSize(mVToolbar, this, useSymbol);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // A resource id of 0 is ignored, so the current appearance is kept.
        if (resid == 0) {
            return;
        }
        super.setTextAppearance(context, resid);
    }
}
