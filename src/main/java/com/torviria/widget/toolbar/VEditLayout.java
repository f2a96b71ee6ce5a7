/*
 * Builds and lays out the edit-mode bar of a toolbar: a left and a right button group, a title
 * that is centered or start-aligned, a subtitle created only when first given text, and an
 * optional custom view that takes the title's place. The constructor loads defaults, then creates
 * the title and both buttons, and the layout starts hidden. onMeasure sizes the buttons first,
 * because their measured widths cap the title width, and onLayout places the buttons by layout
 * direction before stacking title and subtitle vertically. Title and subtitle colors come from
 * resource ids loaded in loadThemeColorFromAttrs and are re-applied by the theme callbacks. Most
 * other public methods forward to the two VEditButtonViewGroup children.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.view.VEditButtonViewGroup;
import androidx.appcompat.widget.view.VFontLimitedTextView;
import androidx.appcompat.widget.view.VToolbarCheckBoxFrameLayout;

import com.torviria.core.utils.VFontUtils;
import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import app.coroutine.VivoCompatUtils;
import androidx.appcompat.widget.view.LayoutRequestRunnable;
import tasks.AccessibilityFocusRunnable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the toolbar theming interface so the day, night and system color paths can push title
 * and subtitle colors into this layout; it is created by and tied to one VToolbar.
 */
public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "VEditLayout";
    //是否显示第二根顶部引导线
    private boolean drawInEdit;
    //按钮顶部的偏移量
    private int mDeltaTopBtn;
    /**
     * Owning toolbar, read for ROM version, title callback, theme flags and width; the constructor
     * dereferences it, so it must not be null.
     */
    private final VToolbar mVToolbar;
    //左侧按钮
    public VEditButtonViewGroup mLeftButton;

    //右侧按钮
    public VEditButtonViewGroup mRightButton;

    //中间标题
    public VFontLimitedTextView mTitleTextView;

    //中间主title下的subtitle
    private VFontLimitedTextView mSubtitleTextView;
    /**
     * Recomputed by layoutChildTitle_Sub on each call from VToolbarHelper; it depends on whether a
     * subtitle is currently laid out.
     */
    private int mTitleAndSubtitleVerMargin;
    private int mTitleAndSubtitleVerOffset; //主title与副title的纵向偏移

    //自定义标题控件，设置后替代主title
    public View mCustomTitleView;
    //引导线画笔
    private Paint mPaint;
    //引导线颜色
    private int mSecondTitleHorLineColor;
    //引导线高度
    private int mSecondTitleHorLineHeight;
    //透明度
    private int mOriginAlphaSecondTitleHorLine;
    /**
     * Alpha currently applied to the guide line, derived in setSecondTitleHorLineAlpha as a
     * fraction of mOriginAlphaSecondTitleHorLine.
     */
    private int mCurAlphaSecondTitleHorLine;

    private final boolean showHighlightLine = false;
    //标题超长时是否只显示数字
    private boolean mOnlysShowNumber;
    /**
     * Last text given to setCenterTitleText, or the digit run that showTitleWithNumber put in its
     * place; onLayout and setEditOnlyShowNumber reuse it.
     */
    private CharSequence mLastTitleContent;
    /**
     * When non-null it overrides the automatic MIDDLE/END choice made in
     * refreshCenterTitleEllipsized.
     */
    private TextUtils.TruncateAt centerTitleEllipsizedCustom;
    /**
     * Stays 0 until loadThemeColorFromAttrs fills it, which is why initDefStyle must run before
     * ensureChildViews.
     */
    private int mTitleTextColorResId = 0;
    private int mSubTitleTextColorResId = 0;
    private final Context mContext;
    private boolean isTitleCenter;
    private boolean isApplyGlobalTheme = false;
    /**
     * Only the night-mode bits of uiMode, so onConfigurationChanged can tell a real day/night
     * switch from other configuration changes.
     */
    private int mCurrentUiMode;

    /**
     * Order matters here. isTitleCenter must be known before the title's gravity is set.
     * initDefStyle must load the title color resource before ensureChildViews reads it.
     */
    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolBar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;

        isApplyGlobalTheme = vToolBar.isApplyGlobalTheme();
        this.mVToolbar = vToolBar;
        // Masking with UI_MODE_NIGHT_MASK drops the type bits of uiMode so only the day/night
        // state is compared later.
        mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The initial centering comes from the ROM support check; setEditTitleCenter can change it
        // afterwards.
        isTitleCenter = VivoCompatUtils.isSupportedRom(context);
        // Besides sizes and id, this sets the layout GONE, so requestLayoutNextFrame does nothing
        // until the layout is made visible.
        initEditlayoutParams();
        initDefStyle(attrs);
        ensureChildViews();
    }

    /**
     * A single color is turned into a dimmed state list by VViewUtils and applied with dim set to
     * false; setRightButtonTextColor does the same for the other side.
     */
    public void setLeftButtonTextColor(int color) {
        setLeftButtonTextColor(VViewUtils.createDimmedColorStateList(color), false);
    }

    public void setRightButtonTextColor(int color) {
        setRightButtonTextColor(VViewUtils.createDimmedColorStateList(color), false);
    }

    public void setLeftButtonTextColor(ColorStateList colors, boolean dim) {
        mLeftButton.setButtonTextColor(colors, dim);
    }


    public void setRightButtonTextColor(ColorStateList colors, boolean dim) {
        mRightButton.setButtonTextColor(colors, dim);
    }

    /**
     * Runs only in number-only mode. It first looks for a "digits/digits" run, then for the first
     * plain run of digits: "Selected 3/10 items" yields "3/10" and "5 items" yields "5". When the
     * text is already just that number, or has no digits, nothing changes; otherwise
     * showTitleWithNumber decides by width.
     */
    private void checkIfOnlyShowNumbers(CharSequence content) {
        if (mOnlysShowNumber) {
            String number = null;
            if (content != null) {
                Pattern patternStartSecond = Pattern.compile("\\d+/\\d+");
                Matcher matcherStartSecond = patternStartSecond.matcher(content);
                if (matcherStartSecond != null && matcherStartSecond.find()) {
                    number = matcherStartSecond.group();
                }
            }
            if (number == null) {
                if (content != null) {
                    Pattern patternSecond = Pattern.compile("\\d+");
                    Matcher matcherSecond = patternSecond.matcher(content);
                    if (matcherSecond != null && matcherSecond.find()) {
                        number = matcherSecond.group();
                    }
                }
            }
            // number can only be non-null when content was non-null, so contentEquals always gets
            // real text here.
            if (number != null && !number.contentEquals(content)) {
                showTitleWithNumber(content, number);
            }
            VTorviRiaLog.logDebugTag("TAG", "checkIfOnlyShowNumbers");
        }
    }

    /**
     * Measures the full text with the title's paint against the title's max width minus its
     * horizontal padding; measureChild passes its computed title limit to VViewUtils.setMaxWidth.
     * Example: max width 400 with padding 20 and 20 leaves 360, so text measuring 420 px is
     * replaced by "3/10". Storing the number in mLastTitleContent makes the next onLayout check
     * see text equal to its number, so it is not replaced again.
     */
    private void showTitleWithNumber(CharSequence content, String number) {
        float contentWidth = mTitleTextView.getPaint()
                .measureText(content.toString());
        int maxWidth = mTitleTextView.getMaxWidth()
                - mTitleTextView.getPaddingLeft()
                - mTitleTextView.getPaddingRight();
        if (contentWidth > maxWidth) {
            mTitleTextView.setText(number);
            mLastTitleContent = number;
        }
    }

    private void drawTitleTextLine(Canvas canvas) {
    }

    /**
     * Applies the font weight at most once per title view, using a Boolean tag under
     * R.id.lastTypeface as the marker; an invisible title is skipped and gets its weight on a
     * later call. The weight passed depends on the isDomesticRom check.
     */
    private void ensureCenterTitle(TextView centerTitle) {
        if (VViewUtils.isVisible(centerTitle)) {
            if (!VivoCompatUtils.asBoolean(VViewUtils.getTagValue(R.id.lastTypeface, centerTitle), false)) {
                VViewUtils.setViewTag(centerTitle, R.id.lastTypeface, Boolean.TRUE);
                if (VivoCompatUtils.isDomesticRom()) {
                    VFontUtils.applyTextWeight(centerTitle, 500);
                } else {
                    VFontUtils.applyTextWeight(centerTitle, 75);
                }
            }
        }
    }

    private void ensureChildViews() {

        // The same value is used for top and bottom padding below, so the text stays centered
        // within the title view; on ROM 16 and later with a Myanmar locale the padding is dropped.
        int titlePaddingTop = VivoCompatUtils.getDimensionPixelOffsetSafely(mContext, R.dimen.tb_title_padding_v);
        if (VivoCompatUtils.isRomVersionAtLeast16(getContext()) && VivoCompatUtils.isMyanmarLocale(getContext())) {
            titlePaddingTop = 0;
        }
        // The title is created with the layout's default style attribute, the same one
        // initDefStyle reads colors from.
        mTitleTextView = new VFontLimitedTextView(mContext, null, R.attr.torviria_edit_title_layout_rom13_0);
        mTitleTextView.setId(R.id.v_toolbar_title);
        VViewUtils.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.START, mTitleTextView);
        VToolbarHelper.updateLayoutDirection(mVToolbar, this);
        refreshTitleViewDefaultTextSize(true);
        // Reads the resource id that initDefStyle loaded; if the constructor order changed, this
        // would resolve id 0.
        int titleColor = VivoCompatUtils.getColorSafely(mContext, mTitleTextColorResId);
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(titleColor);
        }
        mTitleTextView.setPadding(mTitleTextView.getPaddingLeft(), titlePaddingTop, mTitleTextView.getPaddingRight(), titlePaddingTop);
        mTitleTextView.setMaxLines(VivoCompatUtils.getIntegerSafely(mContext, R.integer.tb_title_max_lines));
        // The new title has no text yet, so the automatic rule picks END here; setCenterTitleText
        // re-evaluates it once text arrives.
        refreshCenterTitleEllipsized();
        // Title is added before the buttons, so child order is title, left button, right button,
        // and the subtitle or custom title is attached later.
        addView(mTitleTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mLeftButton = new VEditButtonViewGroup(mContext, mVToolbar);
        mLeftButton.setId(R.id.v_edit_left_button);
        addView(mLeftButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRightButton = new VEditButtonViewGroup(mContext, mVToolbar);
        mRightButton.setId(R.id.v_edit_right_button);
        addView(mRightButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Base width is the toolbar's width, then its measured width, then this layout's measured
     * width plus its horizontal margins. Each laid-out button gets 30% of the base minus its own
     * child padding and the margins, with the padding added back. Example: base 1080, margins 0,
     * padding 48: round(1032 * 0.3) = 310, plus 48 gives 358. The larger side wins so both buttons
     * reserve the same width; with neither button laid out it returns 0.
     */
    private int getButtonWidth_setMaxWidth() {
        int[] paddingSide = VViewUtils.getHorizontalMargins(this);
        int mainWidth = mVToolbar.getWidth();
        int buttonMaxWidth = 0;//一个按钮最大长度

        if (mainWidth <= 0) {
            mainWidth = mVToolbar.getMeasuredWidth();
        }

        mainWidth = mainWidth > 0 ? mainWidth : getMeasuredWidth() + paddingSide[0] + paddingSide[1];
        //获取按钮最大的那个


        int leftWidth = 0;

        if (shouldLayout(mLeftButton)) {
            int padding = mLeftButton.getCurChildPaddingStartEndCount();
            leftWidth = Math.round((mainWidth - padding - paddingSide[0] - paddingSide[1]) * 0.3f);
            leftWidth = leftWidth + mLeftButton.getCurChildPaddingStartEndCount();
        }

        int rightWidth = 0;
        if (shouldLayout(mRightButton)) {
            int padding = mRightButton.getCurChildPaddingStartEndCount();
            rightWidth = Math.round((mainWidth - padding - paddingSide[0] - paddingSide[1]) * 0.3f);
            rightWidth = rightWidth + mRightButton.getCurChildPaddingStartEndCount();
        }

        buttonMaxWidth = Math.max(leftWidth, rightWidth);
        return buttonMaxWidth;

    }

    private VEditButtonViewGroup getVEditButtonViewGroup(boolean isLeft) {
        return isLeft ? mLeftButton : mRightButton;
    }

    /**
     * The guide line flag falls back to false when the boolean resource id is not valid or reading
     * it throws.
     */
    private void initDefStyle(AttributeSet attrs) {
        boolean tmpLineInEdit = false;
        final Context context = mContext;
        try {
            if (VivoCompatUtils.isValidResourceId(R.bool.tb_edit_second_line_show)) {
                tmpLineInEdit = context.getResources().getBoolean(R.bool.tb_edit_second_line_show);
            }
        } catch (Exception e) {
            tmpLineInEdit = false;
        }
        drawInEdit = tmpLineInEdit;
        mSecondTitleHorLineHeight = VivoCompatUtils.getDimensionPixelOffsetSafely(mContext, R.dimen.tb_second_line_height);
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        // The TypedArray is owned here and recycled below; passing it to loadThemeColorFromAttrs
        // keeps that method from obtaining and recycling its own.
        final TypedArray a = mContext.obtainStyledAttributes(attrs, ButtonStyleable.TOOLBAR_ATTRS, R.attr.torviria_edit_title_layout_rom13_0, 0);
        // false skips the button color refresh, since the button groups are not created until
        // ensureChildViews runs after this.
        loadThemeColorFromAttrs(a, false);

        a.recycle();
    }

    private void initEditlayoutParams() {
        // Button top offset uses a tablet dimension on tablet devices and the phone dimension
        // otherwise; layoutChildBtn adds it to the vertical center.
        mDeltaTopBtn = VivoCompatUtils.getDimensionPixelOffsetSafely(mContext, VivoCompatUtils.isDeviceType("tablet") ? R.dimen.tb_button_top_offset_tablet : R.dimen.tb_button_top_offset);
        setVisibility(View.GONE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A ViewGroup skips onDraw by default; clearing this flag makes onDraw run.
        setWillNotDraw(false);
        setId(R.id.v_edit_id);
        setBackground(null);
    }

    /**
     * Centers the button vertically in this layout's measured height, then shifts it by
     * mDeltaTopBtn: height 56 and button 40 give top 8 plus the offset. The left button sits at
     * the start padding edge and the right button at the end edge, so in right-to-left layouts the
     * two trade physical sides.
     */
    private void layoutChildBtn(View child) {
        if (!shouldLayout(child)) {
            return;
        }
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();
        int parentRightPaddingEdge = parentWidth - getPaddingRight();
        int parentLeftPaddingEdge = getPaddingLeft();
        int curContentHeight = child.getMeasuredHeight();
        int curContentWidth = child.getMeasuredWidth();
        Rect rect = new Rect();
        int extra = parentHeight - curContentHeight;
        rect.top = extra / 2 + mDeltaTopBtn;
        rect.bottom = rect.top + curContentHeight;
        boolean ltr = getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
        if (child == mLeftButton) {
            rect.left = ltr ? parentLeftPaddingEdge : parentRightPaddingEdge - curContentWidth;
            rect.right = ltr ? parentLeftPaddingEdge + curContentWidth : parentRightPaddingEdge;
        } else if (child == mRightButton) {
            rect.left = ltr ? parentRightPaddingEdge - curContentWidth : parentLeftPaddingEdge;
            rect.right = ltr ? parentRightPaddingEdge : parentLeftPaddingEdge + curContentWidth;
        }
        child.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Recomputes margin and offset first, then positions one of title, subtitle or custom title.
     * With a subtitle and a title, the block title + margin + subtitle is centered; example:
     * parent 56, title 30, margin 4, subtitle 18 gives 52, top round(2.0) = 2, title 2..32,
     * subtitle from 32. If the block does not fit and a font size is known, the title is raised by
     * 13% of that size: parent 48, size 20 gives top -2, and the subtitle top becomes -2 + max(48
     * - 18, 25) = 28.
     */
    private void layoutChildTitle_Sub(View child) {
        if (!shouldLayout(child)) {
            return;
        }

        boolean hasChildTitleView = shouldLayout(mTitleTextView);
        boolean hasSubtitleView = shouldLayout(mSubtitleTextView);
        boolean hasCustomTitleView = shouldLayout(mCustomTitleView);

        mTitleAndSubtitleVerMargin = VToolbarHelper.getTitleAndSubtitleVerMargin(mVToolbar, hasSubtitleView);
        Context context = mVToolbar.getContext();
        // The vertical offset is non-zero only on overseas builds, with a separate dimension for
        // ROM version 7 and later; it shifts both title and subtitle equally.
        mTitleAndSubtitleVerOffset = VivoCompatUtils.isOverseas()
                ? VivoCompatUtils.getDimensionPixelSizeSafely(context, mVToolbar.getRomVersion() >= 7.0 ? R.dimen.tb_title_subtitle_offset_overseas_rom7 : R.dimen.tb_title_subtitle_offset_overseas)
                : VivoCompatUtils.getDimensionPixelSizeSafely(context, 0);

        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();
        // Width is at least the child's minimum width even if it measured narrower.
        int textWidth = Math.max(child.getMeasuredWidth(), child.getMinimumWidth());
        int textHeight = child.getMeasuredHeight();
        Rect rect = new Rect();
        if (hasSubtitleView && (hasChildTitleView || hasCustomTitleView)) {
            //有title和subtitle或者自定义标题
            View title = mCustomTitleView != null ? mCustomTitleView : mTitleTextView;
            int titleHeight = VViewUtils.getMeasuredSize(title)[1];
            int subtitleHeight = VViewUtils.getMeasuredSize(mSubtitleTextView)[1];
            int titlesHeight = titleHeight + mTitleAndSubtitleVerMargin + subtitleHeight;
            float fontSize = VToolbarHelper.getTitleFontSize(mVToolbar, title);
            // A font size of 0 is treated as unknown, so the block is centered even if it
            // overflows.
            if (fontSize == 0 || parentHeight >= titlesHeight) {
                rect.top = Math.round((parentHeight - titlesHeight) / 2.0f);
            } else {
                int compatValue = (int) (0.13f * fontSize);
                rect.top = 0 - compatValue;
            }

            if (child == mTitleTextView || child == mCustomTitleView) {
                rect.bottom = rect.top + textHeight;
            } else if (child == mSubtitleTextView) {
                if (fontSize == 0) {
                    rect.top += VViewUtils.getMeasuredSize(title)[1] + mTitleAndSubtitleVerMargin;
                } else {
                    if (parentHeight < titlesHeight) {
                        rect.top += Math.max(parentHeight - subtitleHeight, (int) (fontSize * 1.25f));
                    } else {
                        // When the block fits and a font size is known, the subtitle starts right
                        // under the title height; the margin only enters the centering calculation
                        // above.
                        rect.top += VViewUtils.getMeasuredSize(title)[1];
                    }
                }
                rect.bottom = rect.top + textHeight;
            }
            rect.offset(0, mTitleAndSubtitleVerOffset);
        } else {
            //只有其中之一
            rect.top = Math.round((parentHeight - textHeight) / 2.0f);
            rect.bottom = rect.top + textHeight;
        }

        // Centered titles are centered across the full layout width; otherwise the title starts at
        // the right edge of the start-side button, the left button in left-to-right and the right
        // button in right-to-left, which is why buttons are laid out first.
        if (isTitleCenter) {
            rect.left = Math.round((parentWidth - textWidth) / 2.0f);
            rect.right = Math.round((parentWidth + textWidth) / 2.0f);
        } else {
            rect.left = (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? mLeftButton : mRightButton).getRight();
            rect.right = rect.left + textWidth;
        }
        child.layout(rect.left, rect.top, rect.right, rect.bottom);
    }


    /**
     * Only acts when no custom ellipsize is set: a title with any digit is truncated in the
     * middle, other titles at the end. The digit pattern is compiled once and cached in a static
     * field of the compat utility.
     */
    private void refreshCenterTitleEllipsized() {
        if (mTitleTextView != null && centerTitleEllipsizedCustom == null) {
            CharSequence centerTitleText = mTitleTextView.getText();
            if (VivoCompatUtils.sPattern == null) VivoCompatUtils.sPattern = Pattern.compile("\\d");
            Matcher matcher = VivoCompatUtils.sPattern.matcher(centerTitleText);
            boolean hasDigit = matcher.find();
            mTitleTextView.setEllipsize(hasDigit ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END);
        }
    }


    /**
     * 刷新TalkBack相关的获焦与朗读内容
     */
    public final void refreshTalkback(boolean updateContent) {
        // The layout itself becomes the focusable accessibility node while title and subtitle stop
        // being focusable and both buttons stay focusable and important. The combined description
        // is the title's text, plus a newline and the subtitle's text when a subtitle exists. With
        // updateContent true the title is hidden from accessibility and this layout speaks the
        // combined text; with false the title returns to AUTO and the layout's description is
        // cleared.
        View titleView = mCustomTitleView != null ? mCustomTitleView : mTitleTextView;
        VViewUtils.setFocusableIfChanged(this, true);
        VViewUtils.setFocusableIfChanged(titleView, false);
        VViewUtils.setFocusableIfChanged(mSubtitleTextView, false);
        VViewUtils.setFocusableIfChanged(mLeftButton, true);
        VViewUtils.setFocusableIfChanged(mRightButton, true);
        VViewUtils.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES, mLeftButton);
        VViewUtils.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES, mRightButton);
        CharSequence childCd = VViewUtils.getContentDescriptionText(titleView);
        String finalCd = "";
        // A null title description leaves the combined text empty rather than holding the text
        // "null".
        if (childCd != null) {
            finalCd = "" + childCd;
        }
        if (mSubtitleTextView != null) {
            CharSequence subtitleCd = VViewUtils.getContentDescriptionText(mSubtitleTextView);
            if (subtitleCd != null) {
                finalCd += "\n" + subtitleCd;
            } else {
                finalCd += "";
            }
        }
        VViewUtils.setImportantForAccessibility(updateContent ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, titleView);
        VViewUtils.setContentDescriptionCompat(this, updateContent ? finalCd : null);
    }

    /**
     * Skipped while this layout is not visible; otherwise a LayoutRequestRunnable is posted for
     * the next animation frame instead of calling requestLayout inside the measure pass that
     * detected the overflow.
     */
    private void requestLayoutNextFrame() {
        if (!VViewUtils.isVisible(this)) {
            return;
        }
        postOnAnimation(new LayoutRequestRunnable(this, 1));
    }

    /**
     * The public color setter and the theme callbacks route title colors through here so the
     * toolbar's title callback receives the resulting color list; the initial color in
     * ensureChildViews is set without this notification.
     */
    private void setCenterTitleTextColorFinal(ColorStateList colorState) {
        mTitleTextView.setTextColor(colorState);
        mVToolbar.getTitleCallBack().onTitleTextColorChanged(mTitleTextView.getTextColors());
    }

    /**
     * Logs each child draw only when debug logging is on, and if the toolbar asks for it,
     * invalidates the child after every draw so it is redrawn on the next frame.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag(TAG, "drawChild: sb = " + new StringBuffer().append(" drawChild = " + result + ";").append(" canvas = " + VivoCompatUtils.getSimpleClassName(canvas) + "@" + canvas.hashCode() + ";").append(" child = " + (child == null ? null : VivoCompatUtils.getResourceEntryNameSafely(child.getContext(), child.getId())) + ";").append(" drawingTime = " + drawingTime + ";"));

        }
        if (mVToolbar.isDrawableChildInvalidate()) {
            child.invalidate();
        }
        return result;
    }

    public void finishRightButtonLoading(CharSequence text) {
        mRightButton.finishButtonLoading(text);
    }

    /**
     * @return 中间副标题
     */
    public TextView getCenterSubTitleView() {
        return mSubtitleTextView;
    }

    public CharSequence getCenterSubTitleViewText() {
        // Null until setCenterSubTitleText has been given non-empty text; after the subtitle is
        // removed the view remains and its text is returned.
        return mSubtitleTextView == null ? null : mSubtitleTextView.getText();
    }

    /**
     * @return 中间标题
     */
    public TextView getCenterTitle() {
        return mTitleTextView;
    }

    public CharSequence getCenterTitleViewText() {
        return mTitleTextView.getText();
    }

    public int getEditBtnViewUIMode(boolean isLeft) {
        return (isLeft ? mLeftButton : mRightButton).getEditBtnViewUIMode();
    }

    /**
     * 获取normal或check模式
     */
    public int getEditButtonGroupUIMode(boolean isLeft) {
        // Returns 0 when the chosen button group is null; otherwise the group reports its current
        // mode.
        VToolbarCheckBoxFrameLayout vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return 0;
        }
        return vEditButtonViewGroup.getViewGroupUIMode();
    }

    /**
     * 获取当前check模式的选择类型
     */
    public int getEditButtonVCheckBoxSelectType(boolean isLeft) {
        VToolbarCheckBoxFrameLayout vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return 30;
        }
        return vEditButtonViewGroup.getVCheckBoxSelectType();
    }

    public Drawable getImageButtonIcon(boolean isLeft) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        return vEditButtonViewGroup == null ? null : vEditButtonViewGroup.getImageDrawable();
    }

    public TextView getLeftButton() {
        // Returns the text view inside the button group, not the group itself, so listeners and
        // visibility set on the group are not reflected here.
        return mLeftButton.getChildView();
    }

    public CharSequence getLeftButtonText() {
        return mLeftButton.getButtonText();
    }

    public int getLeftButtonViewUIMode() {
        return getEditBtnViewUIMode(true);
    }

    public TextView getRightButton() {
        return mRightButton.getChildView();
    }

    public CharSequence getRightButtonText() {
        return mRightButton.getButtonText();
    }

    public int getRightButtonViewUIMode() {
        return getEditBtnViewUIMode(false);
    }

    public View getVCheckBox(boolean isLeft) {
        VToolbarCheckBoxFrameLayout vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        return vEditButtonViewGroup == null ? null : vEditButtonViewGroup.getVCheckBox();
    }

    public boolean isEditTitleCenter() {
        return isTitleCenter;
    }

    public boolean isRightButtonLoading() {
        return mRightButton.isButtonLoading();
    }

    /**
     * With a null array it obtains one from the default style and recycles it itself; a caller's
     * array is left for the caller to recycle. The title color id starts from the attribute,
     * defaulting to R.color.tb_title_color, and VToolbarHelper may substitute another id; the
     * subtitle id does not read the array. needSetFinalTitleColor triggers a button color refresh.
     */
    public void loadThemeColorFromAttrs(TypedArray tArray, boolean needSetFinalTitleColor) {
        TypedArray array = tArray;
        boolean shouldClearTypedArrayAtTheEnd = array == null;
        if (shouldClearTypedArrayAtTheEnd) {
            array = mContext.obtainStyledAttributes(null, ButtonStyleable.TOOLBAR_ATTRS, R.attr.torviria_edit_title_layout_rom13_0, 0);
        }
        mTitleTextColorResId = VToolbarHelper.getTitleTextColorResId(mVToolbar, array.getResourceId(R.styleable.VToolbarEditLayout_vtoolbar_edit_01_title_text_color, R.color.tb_title_color));
        mSubTitleTextColorResId = VToolbarHelper.getSubtitleTextColorResId(mVToolbar, R.color.tb_subtitle_color);

        if (shouldClearTypedArrayAtTheEnd) {
            array.recycle();
        }
        if (needSetFinalTitleColor) {
            ToolbarButtonHelper.refreshButtonColor(mContext, mVToolbar, this);
        }
    }

    /**
     * Children that shouldLayout rejects are not measured. Height is the exact content height
     * after vertical padding, resolved against the child's height parameter; only width is
     * constrained here.
     */
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (!shouldLayout(child)) {
            return;
        }
        int[] paddingSide = VViewUtils.getHorizontalPadding(this);
        int[] paddingTopBottom = {getPaddingTop(), getPaddingBottom()};

        int widthSize = View.MeasureSpec.getSize(parentWidthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(parentHeightMeasureSpec);

        int horContentSize = widthSize - paddingSide[0] - paddingSide[1];
        int verContentSize = heightSize - paddingTopBottom[0] - paddingTopBottom[1];
        int[] childPad = VViewUtils.getHorizontalMargins(child);
        ViewGroup.LayoutParams childParams = child.getLayoutParams();
        //纵向空间是固定的，不用做调整
        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(verContentSize, MeasureSpec.EXACTLY),
                0, childParams.height);

        if (child == mLeftButton || child == mRightButton) {
            // Both buttons receive the same limit, which is also pushed into the group as its
            // child view max width before measuring.
            int buttonMaxWidth = getButtonWidth_setMaxWidth();

            ((VEditButtonViewGroup) child).setChildViewMaxWidth(buttonMaxWidth);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(buttonMaxWidth, MeasureSpec.EXACTLY),
                    childPad[0] + childPad[1], childParams.width);
            child.measure(childWidthSpec, childHeightSpec);
            // If two buttons at that width would not fit the content width, another layout is
            // scheduled for the next frame.
            if (buttonMaxWidth * 2 > horContentSize) {
                requestLayoutNextFrame();
            }

        } else if (child == mTitleTextView || child == mSubtitleTextView || child == mCustomTitleView) {
            int mainWidth = horContentSize;

            // Reserves twice the wider measured button so the title stays centered between equal
            // gaps; this reads button widths, so buttons must be measured first. Example: content
            // 1000 with buttons 300 and 200 leaves 1000 - 600 = 400 for the title.
            int maxTitleWidth = mainWidth - Math.max(mLeftButton.getMeasuredWidth(), mRightButton.getMeasuredWidth()) * 2;
            VViewUtils.setMaxWidth(maxTitleWidth, child);
            // A negative limit means the buttons alone fill the width; another layout is scheduled
            // for the next frame.
            if (maxTitleWidth < 0) {
                requestLayoutNextFrame();
            }
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(maxTitleWidth, MeasureSpec.EXACTLY),
                    0, childParams.width);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Layout direction is re-synced from the toolbar each time this view attaches.
        super.onAttachedToWindow();
        VToolbarHelper.updateLayoutDirection(mVToolbar, this);
        // Children placed partly outside this view, such as a title raised to a negative top in
        // layoutChildTitle_Sub or buttons moved by translateXForLeftSide, are then drawn without
        // being clipped.
        setClipChildren(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluates the automatic title ellipsize and layout direction on every configuration
        // change.
        refreshCenterTitleEllipsized();
        int mode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Button colors are refreshed only when the toolbar follows configuration changes and the
        // day/night bits actually differ from the stored mode, which is updated at the same time.
        if (mVToolbar.isNightModeFollowConfigurationChange() && mCurrentUiMode != mode) {
            mCurrentUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            ToolbarButtonHelper.refreshButtonColor(mContext, mVToolbar, this);
        }
        VToolbarHelper.updateLayoutDirection(mVToolbar, this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitleTextLine(canvas);
    }

    /**
     * Buttons are laid out before the title views because a start-aligned title reads the start
     * button's right edge. The number-only check runs after layout, using the last title content.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildBtn(mLeftButton);
        layoutChildBtn(mRightButton);
        layoutChildTitle_Sub(mTitleTextView);
        layoutChildTitle_Sub(mSubtitleTextView);
        layoutChildTitle_Sub(mCustomTitleView);

        checkIfOnlyShowNumbers(mLastTitleContent);
    }

    /**
     * super.onMeasure sets this layout's own size from the specs; children are then measured with
     * buttons first, since measureChild caps the title width by the buttons' measured widths.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(mLeftButton, widthMeasureSpec, heightMeasureSpec);
        measureChild(mRightButton, widthMeasureSpec, heightMeasureSpec);
        measureChild(mTitleTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mSubtitleTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mCustomTitleView, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Any visibility change of this layout or one of its ancestors re-applies button colors
     * through the toolbar helper.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        VToolbar vToolBar = mVToolbar;
        if (vToolBar != null) {
            ToolbarButtonHelper.refreshButtonColor(mContext, vToolBar, this);
        }
    }


    /**
     * Does nothing when updateMargin is false. The dimension pair depends on ROM type and version:
     * the domestic ROM from version 7 has a main and a classic size, a responsive device state of
     * 2 uses the pad size (with a ROM 14 variant), and others use ROM 16, ROM 15 or the default
     * size. Example: a non-domestic, non-pad ROM at 15.5 uses tb_title_size_rom15 for both.
     */
    public void refreshTitleViewDefaultTextSize(boolean updateMargin) {
        if (!updateMargin) {
            return;
        }
        VToolbar vToolBar = mVToolbar;
        VFontLimitedTextView titleView = mTitleTextView;
        int mainTitleDp;
        int RomClassicTitleDp;
        float romVersion = vToolBar.getRomVersion();
        float[] textSizes = new float[2];
        Context context = vToolBar.getContext();
        if (VivoCompatUtils.isDomesticRom()) {
            if (romVersion >= 7.0) {
                mainTitleDp = R.dimen.tb_title_size_domestic;
                RomClassicTitleDp = R.dimen.tb_title_size_domestic_classic;
            } else {
                mainTitleDp = R.dimen.tb_title_size_domestic_old;
                RomClassicTitleDp = R.dimen.tb_title_size_domestic_old;
            }
        } else if (vToolBar.getResponsiveState().device == 2) {
            if (romVersion >= 14.0F) {
                mainTitleDp = RomClassicTitleDp = R.dimen.tb_title_size_pad_rom14;
            } else {
                mainTitleDp = RomClassicTitleDp = R.dimen.tb_title_size_pad;
            }
        } else {
            if (romVersion >= 16.0) {
                mainTitleDp = R.dimen.tb_title_size_rom16;
                RomClassicTitleDp = R.dimen.tb_title_size_rom16_classic;
            } else if (romVersion >= 15.0) {
                mainTitleDp = RomClassicTitleDp = R.dimen.tb_title_size_rom15;
            } else if (romVersion >= 14.0) {
                mainTitleDp = RomClassicTitleDp = R.dimen.tb_title_size;
            } else {
                mainTitleDp = RomClassicTitleDp = R.dimen.tb_title_size;
            }
        }

        textSizes[0] = VivoCompatUtils.getDimensionPixelOffsetSafely(context, mainTitleDp);
        textSizes[1] = VivoCompatUtils.getDimensionPixelOffsetSafely(context, RomClassicTitleDp);
        // The classic size is the fixed text size; both sizes become auto-size presets only on ROM
        // 16 and later when the toolbar enables auto-size.
        VViewUtils.setTextSizeIfChanged(titleView, textSizes[1]);
        if (VivoCompatUtils.isRomVersionAtLeast16(context) && vToolBar.isAutoSizeTextEnableByRom()) {
            VViewUtils.setAutoSizePresets(titleView, textSizes, 0);
        }
    }


    public void restartRightButtonLoading() {
        mRightButton.restartButtonLoading();
    }


    /**
     * set 中间副标题的contentDes
     */
    public void setCenterSubTitleContentDescription(String contentDescription) {
        VViewUtils.setContentDescriptionCompat(mSubtitleTextView, contentDescription);
    }

    /**
     * The subtitle view is built once, on the first non-empty text: single line, end ellipsis, no
     * font padding, a font limit level of 3 overseas and 4 otherwise, and text size chosen like
     * the title's. Each later non-empty call re-applies gravity, zero padding and weight, then
     * attaches the view; empty or null text only detaches it, keeping the field for reuse.
     */
    public void setCenterSubTitleText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            if (mSubtitleTextView == null) {
                mSubtitleTextView = new VFontLimitedTextView(mContext);
                mSubtitleTextView.setId(R.id.v_toolbar_subtitle);
                mSubtitleTextView.setSingleLine();
                mSubtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                mSubtitleTextView.setIncludeFontPadding(false);
                int defMaxLevel = VivoCompatUtils.isOverseas() ? 3 : 4;
                mSubtitleTextView.setFontLimitedLevel(defMaxLevel);
                VToolbar vToolBar = mVToolbar;
                VFontLimitedTextView subTitleView = mSubtitleTextView;
                int autoSizeDimen;
                int sizeDimen;
                float[] textSizes = new float[2];
                Context context = vToolBar.getContext();
                if (VivoCompatUtils.isOverseas()) {
                    autoSizeDimen = R.dimen.tb_subtitle_size_overseas_auto;
                    sizeDimen = R.dimen.tb_subtitle_size_overseas;
                } else {
                    autoSizeDimen = R.dimen.tb_subtitle_size_auto;
                    sizeDimen = R.dimen.tb_subtitle_size;
                }
                textSizes[0] = VivoCompatUtils.getDimensionPixelOffsetSafely(context, autoSizeDimen);
                textSizes[1] = VivoCompatUtils.getDimensionPixelOffsetSafely(context, sizeDimen);
                VViewUtils.setTextSizeIfChanged(subTitleView, textSizes[1]);
                if (VivoCompatUtils.isRomVersionAtLeast16(context) && vToolBar.isAutoSizeTextEnableByRom()) {
                    VViewUtils.setAutoSizePresets(subTitleView, textSizes, 0);
                }
            }
            VViewUtils.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.START, mSubtitleTextView);
            VViewUtils.setPaddingRelative(mSubtitleTextView, 0, 0, 0, 0);
            VFontLimitedTextView subtitle = mSubtitleTextView;
            if (VivoCompatUtils.isDomesticRom()) {
                VFontUtils.applyTextWeight(subtitle, 400);
            } else {
                VFontUtils.setTextWeightRom14(subtitle, 40);
            }
            VViewUtils.attachView(this, mSubtitleTextView);
        } else {
            VViewUtils.removeViewFromParent(this, mSubtitleTextView);
        }

        // After removal the field still holds the view, so its text is cleared here as well.
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setText(text);
        }
        VViewUtils.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.START, mSubtitleTextView);
        refreshTalkback(true);

        if (mTitleTextView != null) {
            // Font padding on the title is dropped while a subtitle is shown, which tightens the
            // stacked lines, and restored when the subtitle text is empty.
            mTitleTextView.setIncludeFontPadding(TextUtils.isEmpty(text));
        }
        if (mVToolbar != null) {
            ToolbarButtonHelper.refreshButtonColor(mContext, mVToolbar, this);
        }
    }


    /**
     * set中间title的ContentDescription
     */
    public void setCenterTitleContentDescription(String contentDescription) {
        // refreshTalkback is then run so this layout's combined description picks up the new title
        // description.
        mTitleTextView.setContentDescription(contentDescription);

        refreshTalkback(true);
    }

    /**
     * 设置中间title的Ellipsize属性
     */
    public void setCenterTitleEllipsizedCustom(TextUtils.TruncateAt ellipsize) {
        // The value is stored even without a title view; null hands control back to the automatic
        // digit-based choice.
        centerTitleEllipsizedCustom = ellipsize;
        if (mTitleTextView == null) return;
        if (centerTitleEllipsizedCustom == null) {
            refreshCenterTitleEllipsized();
        } else {
            mTitleTextView.setEllipsize(centerTitleEllipsizedCustom);
        }
    }

    /**
     * 设置中间Title的阴影
     */
    public void setCenterTitleShadowLayer(float radius, float dx, float dy, int color) {
        mTitleTextView.setShadowLayer(radius, dx, dy, color);
    }

    public void setCenterTitleText(CharSequence text) {
        // Stores the full text before any number-only shortening so onLayout can re-check it. The
        // title is hidden when the compat utility reports the text blank.
        mLastTitleContent = text;
        VViewUtils.setVisibilityIfChanged(VivoCompatUtils.isNullOrBlank(text + "") ? View.GONE : View.VISIBLE, mTitleTextView);

        // Weight is applied after the visibility update because ensureCenterTitle
        // ignores invisible titles.
        ensureCenterTitle(mTitleTextView);
        mTitleTextView.setText(text);
        // In number-only mode the automatic ellipsize choice is not re-run, leaving the current
        // setting on the title.
        if (!mOnlysShowNumber) {
            refreshCenterTitleEllipsized();
        }
        refreshTalkback(true);
        // The toolbar's title callback gets the text as passed in, not any shortened number shown
        // later.
        mVToolbar.getTitleCallBack().onTitleTextChanged(text);
    }

    public void setCenterTitleTextAppearance(int resId) {
        mTitleTextView.setTextAppearance(mContext, resId);
    }

    /**
     * 设置中心titile的color
     */
    public void setCenterTitleTextColor(int color) {
        setCenterTitleTextColorFinal(ColorStateList.valueOf(color));
    }

    public void setCenterTitleViewAplha(float alpha) {
        // The alpha is applied only if it changed, and the toolbar's title callback is informed
        // with the same value.
        VViewUtils.setAlphaIfChanged(mTitleTextView, alpha);
        mVToolbar.getTitleCallBack().onTitleAlphaChanged(alpha);
    }

    public void setEditBtnContentDes(boolean isLeft, CharSequence contentDes) {
        VViewUtils.setContentDescriptionCompat(isLeft ? mLeftButton : mRightButton, contentDes);
    }

    public void setEditBtnIcon(boolean isLeft, int resId) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setBtnIcon(resId);
    }

    /**
     * In group UI mode 0 the group's visibility follows whether the text is blank; in other modes
     * visibility is left alone. The text is set in every mode.
     */
    public void setEditBtnText(boolean isLeft, CharSequence text) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        boolean isNormal = vEditButtonViewGroup.getViewGroupUIMode() == 0;

        if (isNormal) {
            VViewUtils.setVisibilityIfChanged(VivoCompatUtils.isNullOrBlank(text + "") ? View.GONE : View.VISIBLE, vEditButtonViewGroup);
        }
        vEditButtonViewGroup.setButtonText(text, true);
    }


    public void setEditBtnViewUIMode(boolean isLeft, int uiMode) {
        VEditButtonViewGroup vEditButtonViewGroup = isLeft ? mLeftButton : mRightButton;
        vEditButtonViewGroup.setCurMenuViewUIMode(uiMode);
    }

    public void setEditButtonCheckBoxCustomCheckBackgroundColor(boolean isLeft, int color) {
        VToolbarCheckBoxFrameLayout vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setCustomCheckBackgroundColor(color);
    }

    public void setEditButtonCheckTypeChangedListener(boolean isLeft, OnVCheckTypeChangedListener listener) {
        VToolbarCheckBoxFrameLayout vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setVCheckTypeChangedListener(listener);
    }

    public void setEditButtonClickListener(boolean isLeft, View.OnClickListener listener) {
        VToolbarCheckBoxFrameLayout vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setOnClickListener(listener);
    }

    /**
     * 设置normal  或者  check模式
     */
    public void setEditButtonGroupUIMode(boolean isLeft, int uiMode) {
        // The group is forced visible before its mode is switched.
        VToolbarCheckBoxFrameLayout vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        VViewUtils.setVisibilityIfChanged(View.VISIBLE, vEditButtonViewGroup);
        vEditButtonViewGroup.setViewGroupUIMode(uiMode);
    }

    public void setEditButtonIconColor(boolean isLeft, ColorStateList iconTintList) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setButtonIconColor(iconTintList);
    }

    /**
     * 设置左右按钮文字的跑马灯次数
     */
    public void setEditButtonMarqueeCount(int textMarqueeCount) {
        // Applies the same marquee count to both button groups, skipping any that is null.
        if (mRightButton != null) {
            mRightButton.setEditButtonMarqueeCount(textMarqueeCount);
        }
        if (mLeftButton != null) {
            mLeftButton.setEditButtonMarqueeCount(textMarqueeCount);
        }
    }

    public void setEditButtonVCheckBoxCustomCheckFrameColor(boolean isLeft, int color) {
        VToolbarCheckBoxFrameLayout vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setCustomCheckFrameColor(color);
    }

    public void setEditButtonVCheckBoxSelectType(boolean isLeft, int selectType, OnVCheckTypeChangedListener listener) {
        VToolbarCheckBoxFrameLayout vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setVCheckBoxSelectType(selectType, listener);
    }


    public void setEditButtonVisibility(boolean isLeft, int visibility) {
        VViewUtils.setVisibilityIfChanged(visibility, getVEditButtonViewGroup(isLeft));
    }

    /**
     * Null and the current custom view are ignored. The built-in title is detached, the new view
     * attached, and any earlier custom view removed from whatever parent holds it; mTitleTextView
     * itself is kept. Talkback and layout code then use the custom view in place of the title.
     */
    public void setEditCustomTitleView(View customView) {
        if (customView != null && customView != mCustomTitleView) {
            VViewUtils.removeViewFromParent(this, mTitleTextView);
            VViewUtils.attachView(this, customView);
            if (mCustomTitleView != null) {
                ViewParent parent = mCustomTitleView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mCustomTitleView);
                }
            }
            mCustomTitleView = customView;
            refreshTalkback(true);
            invalidate();
        }
    }

    /**
     * 是否设置单独展示数字，当文字超过指定长度时
     */
    public void setEditOnlyShowNumber(boolean onlyNumber) {
        // Re-runs setCenterTitleText with the last content so the new mode takes effect right
        // away.
        mOnlysShowNumber = onlyNumber;
        setCenterTitleText(mLastTitleContent);
    }

    public void setEditTitleCenter(boolean isCenter) {
        // No work if the flag is unchanged. Otherwise gravity is switched for title and subtitle
        // and padding on all sides of both is set to zero, which also drops the vertical padding
        // the title got at construction. A new layout pass follows because layoutChildTitle_Sub
        // reads this flag.
        if (isTitleCenter == isCenter) return;
        isTitleCenter = isCenter;
        VViewUtils.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.START, mTitleTextView);
        VViewUtils.setPaddingRelative(mTitleTextView, 0, 0, 0, 0);
        VViewUtils.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.START, mSubtitleTextView);
        VViewUtils.setPaddingRelative(mSubtitleTextView, 0, 0, 0, 0);
        requestLayout();
    }

    public void setFontScaleLevel_CenterSubTitle(int fontLimitedLevel) {
        // Each font scale setter forwards the level to its own view and does nothing when that
        // view is null.
        if (mSubtitleTextView == null) return;
        mSubtitleTextView.setFontLimitedLevel(fontLimitedLevel);
    }

    public void setFontScaleLevel_CenterTitle(int fontLimitedLevel) {
        if (mTitleTextView == null) return;
        mTitleTextView.setFontLimitedLevel(fontLimitedLevel);
    }

    public void setFontScaleLevel_LeftButton(int fontLimitedLevel) {
        if (mLeftButton == null) return;
        mLeftButton.setFontLimitedLevel(fontLimitedLevel);
    }

    public void setFontScaleLevel_RightButton(int fontLimitedLevel) {
        if (mRightButton == null) return;
        mRightButton.setFontLimitedLevel(fontLimitedLevel);
    }

    public void setLeftButtonAlpha(float alpha) {
        mLeftButton.setAlpha(alpha);
    }

    public void setLeftButtonBackground(int resId) {
        mLeftButton.setButtonBackground(resId);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        setEditButtonClickListener(true, listener);
    }

    public void setLeftButtonContentDescription(String contentDescription) {
        setEditBtnContentDes(true, contentDescription);
    }

    public void setLeftButtonEnable(boolean enable) {
        mLeftButton.setEnabled(enable);
    }

    public void setLeftButtonStyle(int widthPercent, int minWidth, int bgColor, int textColor) {
        // textColor goes in the fourth argument with -1 in the fifth; setRightButtonStyle swaps
        // these two positions.
        mLeftButton.setButtonStyle(widthPercent, minWidth, bgColor, textColor, -1);
    }

    public void setLeftButtonText(CharSequence text) {
        setEditBtnText(true, text);
    }

    public void setLeftButtonTextAppearance(int resId) {
        mLeftButton.setButtonAppearance(resId);
    }

    public void setLeftButtonViewUIMode(int uiMode) {
        setEditBtnViewUIMode(true, uiMode);
    }

    public void setLeftButtonVisibility(int visibility) {
        setEditButtonVisibility(true, visibility);
    }

    public void setMaxEms(int maxems) {
        mTitleTextView.setMaxEms(maxems);
    }

    /**
     * maxlines大于0时才设置标题的最大行数
     */
    public void setMaxLines(int maxlines) {
        if (maxlines > 0) {
            mTitleTextView.setMaxLines(maxlines);
        }
    }

    /**
     * Applies only when the toolbar uses the default title color: the title color is re-resolved
     * from the stored resource id, and the subtitle is updated only if it exists.
     */
    @Override
    public void setMyDynamicColor() {

        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VivoCompatUtils.getColorSafely(mContext, mTitleTextColorResId)));
            if (mSubtitleTextView != null)
                VViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
        }

    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Same as setMyDynamicColor; the resource ids resolve against the current configuration,
        // so night values come from the resources themselves.
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VivoCompatUtils.getColorSafely(mContext, mTitleTextColorResId)));
            if (mSubtitleTextView != null)
                VViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
        }
    }

    /**
     * 设置右侧按钮透明度
     */
    public void setRightButtonAlpha(float alpha) {
        mRightButton.setAlpha(alpha);
    }

    /*
     * 设置右侧按钮背景
     */
    public void setRightButtonBackground(int resId) {
        mRightButton.setButtonBackground(resId);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        setEditButtonClickListener(false, listener);
    }

    public void setRightButtonContentDescription(String contentDescription) {
        setEditBtnContentDes(false, contentDescription);
    }

    public void setRightButtonEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }

    public void setRightButtonLoadingDrawableHeight(int heightPx) {
        mRightButton.setRightButtonLoadingDrawableHeight(heightPx);
    }

    public void setRightButtonLoadingDrawableWidth(int widthPx) {
        mRightButton.setButtonLoadingDrawableWidth(widthPx);
    }

    public void setRightButtonStyle(int widthPercent, int minWidth, int bgColor, int textColor) {
        mRightButton.setButtonStyle(widthPercent, minWidth, bgColor, -1, textColor);
    }

    public void setRightButtonText(CharSequence text) {
        setEditBtnText(false, text);
    }

    public void setRightButtonTextAppearance(int resId) {
        mRightButton.setButtonAppearance(resId);
    }

    public void setRightButtonViewUIMode(int uiMode) {
        setEditBtnViewUIMode(false, uiMode);
    }

    public void setRightButtonVisibility(int visibility) {
        setEditButtonVisibility(false, visibility);
    }

    /**
     * 第二根顶部引导线的透明度，取值0到1
     */
    public void setSecondTitleHorLineAlpha(float alpha) {
        // Values outside 0..1 are ignored. The fraction scales the original alpha from
        // updateSecondTitleHorLineColor: original 255 and 0.5 give round(127.5) = 128. A redraw is
        // requested only if the result changed.
        if (alpha < 0f || alpha > 1f) {
            return;
        }

        int alphaCur = Math.round(alpha * mOriginAlphaSecondTitleHorLine);
        if (mCurAlphaSecondTitleHorLine == alphaCur) return;
        mCurAlphaSecondTitleHorLine = alphaCur;
        invalidate();
    }

    /**
     * 第二根顶部引导线颜色
     *
     * @param color  颜色值
     */
    public void setSecondTitleHorLineColor(int color) {
        // Only the color changes here; the stored original and current alpha values are left as
        // they were, unlike updateSecondTitleHorLineColor.
        if (mSecondTitleHorLineColor == color) return;
        mSecondTitleHorLineColor = color;
        invalidate();
    }

    /**
     * 设置第二根顶部引导线是否显示
     *
     * @param isShow 是否显示
     */
    public void setSecondTitleHorLineVisibility(boolean isShow) {
        // A redraw is requested only when the flag actually changes.
        if (drawInEdit == isShow)
            return;
        drawInEdit = isShow;
        invalidate();
    }

    /**
     * colorValues is not read; the title is re-resolved from its stored id when the toolbar uses
     * default colors, and the subtitle color is set from its id without that condition.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colorValues) {
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VivoCompatUtils.getColorSafely(mContext, mTitleTextColorResId)));
        }
        VViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
    }

    /**
     * Same behavior as the day variant; colorValues is not read.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colorValues) {
        VToolbar vToolBar = mVToolbar;
        if (vToolBar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VivoCompatUtils.getColorSafely(mContext, mTitleTextColorResId)));
        }
        VViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
    }

    /**
     * systemVersion is not read; colors again come only from the stored resource ids.
     */
    @Override
    public void setSystemColorRom13AndLess(float systemVersion) {
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VivoCompatUtils.getColorSafely(mContext, mTitleTextColorResId)));
        }
        VViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
    }

    public void setTalkbackAutoFoucusDefaultView(boolean isFocused) {
        // 延迟200ms执行
        postDelayed(new AccessibilityFocusRunnable(this, isFocused, 2), 200L);
    }

    @Override
    public void setViewDefaultColor() {
        // Restores the default title color only when the toolbar uses default colors; the subtitle
        // always gets its resource color.
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VivoCompatUtils.getColorSafely(mContext, mTitleTextColorResId)));
        }
        VViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
    }

    /**
     * Single gate used by measureChild, both layout methods and the button width calculation; the
     * rule lives in VToolbarHelper.
     */
    public boolean shouldLayout(View child) {
        return VToolbarHelper.shouldLayout(this, child);
    }

    public void startRightButtonLoading(Drawable loadingAnimationDrawable) {
        mRightButton.startRightButtonLoading(loadingAnimationDrawable);
    }

    public void stopRightButtonLoading() {
        mRightButton.stopButtonLoading();
    }

    /**
     * 左侧按钮与title横向移动
     *
     * @param translationX 移动偏移量
     */
    public void translateXForLeftSide(float translationX) {
        // The title moves half as far as the left button: a shift of 40 px moves the title 20 px.
        mLeftButton.setTranslationX(translationX);
        mTitleTextView.setTranslationX(translationX / 2);
    }

    public void updateSecondTitleHorLineColor(int color) {
        // Stores the color and resets both the original and current guide line alpha to its alpha
        // channel, so later setSecondTitleHorLineAlpha fractions scale from it: a color with alpha
        // 0x80 gives 128.
        mOriginAlphaSecondTitleHorLine = mCurAlphaSecondTitleHorLine = Color.alpha(mSecondTitleHorLineColor = color);
    }

}
