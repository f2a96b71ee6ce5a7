/*
 * Renders one toolbar menu item as a text view that paints its own icon and an optional stroke or
 * solid mode background beneath the text, scaling both through an AutoSizeHelper. The constructor
 * reads colors and sizes from styled attributes, finds the owning VToolbar through the internal
 * toolbar's parent, and seeds the helper whose sizes drive the marquee text layout and the icon
 * and background matrices. setCurMenuViewUIMode picks the background drawable, insets and padding.
 * onMeasure sizes the view from the icon or text plus those insets, then fills the canvas rects
 * that draw uses. Default and system-palette color callbacks all end in the same icon, text and
 * background setters, while attach and visibility callbacks feed one visible flag that starts or
 * stops an animatable icon.
 */
package androidx.appcompat.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.VToolbarInternal;

import text.layout.AutoSizeHelper;
import text.layout.CollapseUtils;
import text.layout.MarqueeLayout;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.core.utils.VFontUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.ButtonStyleable;
import com.torviria.widget.toolbar.DefaultIconResolver;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.SymbolDrawableHelper;
import com.torviria.widget.toolbar.ToolbarButtonHelper;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import app.coroutine.VivoCompatUtils;

import R.ResponsiveState;

import theme.SystemColorArrays;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ISystemColorRom14 callbacks near the end of the class receive palette colors and pass them
 * to the icon, text and background color setters; setViewDefaultColor is the path that uses no
 * palette.
 */
public class VMenuItemView extends VFontLimitedTextView implements ISystemColorRom14 {
    private static final String TAG = "VMenuItemView";
    private final Context mContext;
    /**
     * Read once from the internal toolbar and never refreshed. The text color branches compare it
     * with 14.
     */
    private final float mRomversion;
    private final boolean isApplyGlobalTheme;
    /**
     * Base padding taken from the toolbar before mode insets are added. setMenuCustomIconSize
     * widens or narrows its left and right sides, and onMeasure and the background rect both read
     * it.
     */
    private final Rect originPaddingRect = new Rect();
    /**
     * Distance the mode background reaches past the icon or text on each side. In background modes
     * it is added to the padding, to the measured width and to the background bounds.
     */
    private final Rect mViewModeBG_layerInset = new Rect();
    /**
     * These four resource ids are filled by loadVToolbarColorFromAttrs and read later by the
     * default and system color setters; they stay 0 until that runs.
     */
    private int defaultTextColorResId_bgNo;
    private int defaultTextColorResId_bgSolid;
    private int defaultIconColorResId_bgSolid;
    private int defaultIconTintResId_bgNo_Black;
    /**
     * Only the night bits of uiMode are kept, so onConfigurationChanged can tell a day/night
     * switch from any other configuration change.
     */
    private int mCurrentUiMode_dayNight;
    private VToolbarInternal mVToolbarInternal;
    private VToolbar mVToolbar;
    private MenuItemImpl mItemData;
    private Drawable mIcon;
    /**
     * Built lazily from the default color and shared by both cached mode backgrounds, so it is
     * created at most once per view.
     */
    private ColorStateList defaultViewModeBgColor_value;
    private int mMinWidth;
    private int mMinHeight;
    private int mIconSize;
    private int mIconSizeLandstyle;
    private int mIconSizeNeedBg;
    private int mMaxIconSize;
    /**
     * Integer.MAX_VALUE marks "no custom size"; isUseCustomIconSize tests for it, and
     * setMenuCustomIconSize replaces it with a value capped at mMaxIconSize.
     */
    private int mCustomIconSize = Integer.MAX_VALUE;
    private boolean isCustomMenuTextColorFolllowSystemColor;
    private Drawable mUIModeBackground;
    /**
     * The stroke and solid backgrounds are each created on first use in setCurMenuViewUIMode and
     * then reused, so switching modes back and forth does not rebuild them.
     */
    private GradientDrawable menuItemViewModeBg_solid;
    private GradientDrawable menuItemViewModeBg_stroke;
    /**
     * Set from the icon bounds in updateIconBounds. draw skips the icon while either value is 0,
     * and onMeasure uses the width as the icon-mode content width.
     */
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Both matrices are created lazily by the update methods and applied in draw only while the
     * collapsing helper is enabled.
     */
    private Matrix mIconMatrix = null;
    private Matrix mUIbgMatrix = null;
    /**
     * Both rects are recomputed at the end of onMeasure and read in draw as translation offsets;
     * outside icon or background modes they are cleared to empty.
     */
    private Rect mIcon_canvasRect = new Rect();
    private Rect mUIModeBg_canvasRect = new Rect();
    /**
     * Starts at 0; setCurMenuViewUIMode ignores negative values and repeated values.
     */
    private int mCurMenuViewUIMode = 0;
    private AutoSizeHelper mCollapsingItem = new AutoSizeHelper();
    private boolean isAttach = false;
    /**
     * Starts as View.GONE until a visibility callback or setVisibility reports otherwise.
     */
    private int curVisiability = View.GONE;
    /**
     * Last value passed to invokeRealVisibleChange; it suppresses repeated start or stop calls
     * when the visibility inputs report the same result again.
     */
    private boolean isViewRealVisible = false;
    /**
     * Set by startMenuItemIconAnimation and cleared by stopMenuItemIconAnimation. Only while it is
     * true do visibility changes start or stop an animatable icon.
     */
    private boolean isImageDrawableStart = false;

    /**
     * Order matters here: init resolves mVToolbar through getVToolBar while it loads colors, and
     * initCollapsedItem then reads mVToolbar's context. Running them in the opposite order would
     * use a null toolbar.
     */
    public VMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbarInternal vToolbarInternal, MenuItemImpl menuItem) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mItemData = menuItem;
        this.mContext = context;
        this.mVToolbarInternal = vToolbarInternal;
        // vToolbarInternal must be non-null; it is dereferenced here and later supplies the parent
        // toolbar and the responsive state.
        this.mRomversion = vToolbarInternal.getRomVersion();
        this.isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Stores only the night bits so a later configuration with the same bits counts as "no
        // day/night change".
        this.mCurrentUiMode_dayNight = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        init(attrs, defStyleAttr, defStyleRes);
        initCollapsedItem();
        DebugUtils.postDebugOverlay(this, true, "6.0.1.9");
        // Turns off state saving and applies the first color refresh once sizes and colors are
        // loaded.
        ensureFinishedInflate();
        VivoCompatUtils.disableViewNightMode(this);
    }

    public VMenuItemView(Context context, VToolbarInternal vToolbarInternal, MenuItemImpl menuItem) {
        // Uses the same default style attribute that loadVToolbarColorFromAttrs falls back to when
        // it is given no TypedArray.
        this(context, null, 2130903371, 0, vToolbarInternal, menuItem);
    }

    public AutoSizeHelper getCollapsingItem() {
        return this.mCollapsingItem;
    }

    /**
     * Recomputes sizes for the current mode on every call. The helper is turned off in modes with
     * a background, so draw then skips both matrices. Its mode is set to the requested collapse
     * state, and the marquee switch receives true only when that state is 2. The ratio argument is
     * not used.
     */
    public AutoSizeHelper getCollapsingItem(float dynamicExceedRatio, int needColaspseState) {
        applyCollapsingConfig_manual(this.mVToolbar, this.mCurMenuViewUIMode, this.mCollapsingItem);
        AutoSizeHelper collapsingItem = this.mCollapsingItem;
        if (ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            collapsingItem.enabled = false;
        } else {
            collapsingItem.enabled = true;
        }
        collapsingItem.alignment = 2;
        collapsingItem.mode = needColaspseState;
        switchMarqueeStartStop(needColaspseState == 2);
        return this.mCollapsingItem;
    }

    /**
     * Fills the helper's display and base sizes for a mode. Outside icon mode both arrays stay at
     * -2 in every slot. In icon mode the height always comes from a dimension, and the width does
     * so only for modes 0 and 1; other modes keep -2 for the width.
     */
    static void applyCollapsingConfig_manual(VToolbar toolbar, int buttonUIMode, AutoSizeHelper item) {
        float[] mValues = new float[2];
        float[] mValues_base = new float[2];
        Context mContext = toolbar.getContext();
        if (!ToolbarButtonHelper.isIconMode(buttonUIMode, true)) {
            mValues[0] = -2.0f;
            mValues[1] = -2.0f;
            mValues_base[0] = -2.0f;
            mValues_base[1] = -2.0f;
        } else {
            // The overseas flag selects a separate set of dimension resources; the logic is
            // otherwise the same in both branches.
            if (VivoCompatUtils.isOverseas()) {
                boolean noBg = buttonUIMode == 0 || buttonUIMode == 1;
                if (noBg) {
                    mValues[0] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_display_width_overseas);
                    mValues[1] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_display_height_overseas);
                } else {
                    mValues[0] = -2.0f;
                    mValues[1] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_display_height_overseas);
                }
            } else {
                boolean noBg = buttonUIMode == 0 || buttonUIMode == 1;
                if (noBg) {
                    mValues[0] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_display_width);
                    mValues[1] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_display_height);
                } else {
                    mValues[0] = -2.0f;
                    mValues[1] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_display_height);
                }
            }
            // The base sizes repeat the mode 0/1 test on their own. The non-overseas base uses one
            // square dimension for both width and height.
            boolean overseas = VivoCompatUtils.isOverseas();
            boolean noBg = buttonUIMode == 0 || buttonUIMode == 1;
            if (overseas) {
                if (noBg) {
                    mValues_base[0] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_base_width_overseas);
                    mValues_base[1] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_bg_icon_base_height_overseas);
                } else {
                    mValues_base[0] = -2.0f;
                    mValues_base[1] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_bg_icon_base_height_overseas);
                }
            } else {
                if (noBg) {
                    mValues_base[0] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_base_size);
                    mValues_base[1] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_base_size);
                } else {
                    mValues_base[0] = -2.0f;
                    mValues_base[1] = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, R.dimen.vtoolbar_menu_icon_base_size);
                }
            }
        }
        item.setDisplaySize(mValues);
        item.setBaseSize(mValues_base);
        // With the flag false, icon modes apply a target size: the presets when the mode has a
        // background, the text-size list otherwise. Both lists come from
        // applyCollapsingConfig_animation_manualControl at the helper's current state.
        if (ToolbarButtonHelper.isIconMode(buttonUIMode, false)) {
            boolean viewModeBg = ToolbarButtonHelper.hasModeBackground(buttonUIMode);
            if (viewModeBg) {
                CollapseUtils.applyTargetSize(item, item.autoSizePresets, item.state);
            } else {
                CollapseUtils.applyTargetSize(item, item.autoSizeTextSizes, item.state);
            }
        }
    }

    private boolean isUseCustomIconSize() {
        return this.mCustomIconSize != Integer.MAX_VALUE;
    }

    /**
     * When text is set, the result is the paint width of the whole text, not the possibly
     * ellipsized first line. Only with null text does the line width count, plus 0.4999 before
     * rounding: a line width of 40.3 becomes 40.7999 and rounds to 41.
     */
    private int getLayoutWidthByEllipsized(Layout textLayout) {
        float w = textLayout.getLineWidth(0) + 0.4999f;
        return Math.round(getText() != null ? getPaint().measureText(getText().toString()) : w);
    }

    /**
     * Centers the icon in the measured area. For example, a 100x56 view with a 24x24 icon gives
     * left 38 and top 16, so the rect is (38,16,62,40). Odd differences truncate, which can leave
     * the icon one pixel left of or above true center.
     */
    private void getIcon_canvasRect() {
        if (!ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true)) {
            this.mIcon_canvasRect.set(0, 0, 0, 0);
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int dw = this.mIconWidth;
        int dh = this.mIconHeight;
        int left = (w - dw) / 2;
        int top = (h - dh) / 2;
        this.mIcon_canvasRect.set(left, top, left + dw, top + dh);
    }

    /**
     * Sets the background's drawable bounds at the origin and stores in the canvas rect where draw
     * should translate to before painting it.
     */
    private void getUIModeBg_canvasRect() {
        if (!ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            this.mUIModeBg_canvasRect.set(0, 0, 0, 0);
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        // Icon mode: the background is the icon plus the insets and starts the insets before the
        // icon rect. With icon rect (38,16,62,40) and insets of 8 on every side, the bounds are
        // 40x40 and the canvas rect is (30,8,70,48).
        if (ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true)) {
            Rect rect = new Rect();
            right = this.mIconWidth + this.mViewModeBG_layerInset.left + this.mViewModeBG_layerInset.right;
            bottom = this.mIconHeight + this.mViewModeBG_layerInset.top + this.mViewModeBG_layerInset.bottom;
            rect.set(0, 0, right, bottom);
            this.mUIModeBackground.setBounds(rect);
            left = this.mIcon_canvasRect.left - this.mViewModeBG_layerInset.left;
            top = this.mIcon_canvasRect.top - this.mViewModeBG_layerInset.top;
        } else {
            Rect rect = new Rect();
            // Text mode: the background spans the measured width minus the original side padding,
            // and its height is the text layout height plus the vertical insets, centered
            // vertically. This needs getLayout() to be non-null.
            right = (measuredWidth - this.originPaddingRect.left) - this.originPaddingRect.right;
            bottom = getLayout().getHeight() + this.mViewModeBG_layerInset.top + this.mViewModeBG_layerInset.bottom;
            rect.set(0, 0, right, bottom);
            this.mUIModeBackground.setBounds(rect);
            left = this.originPaddingRect.left;
            top = ((measuredHeight - getLayout().getHeight()) / 2) - this.mViewModeBG_layerInset.top;
        }
        this.mUIModeBg_canvasRect.set(left, top, left + right, top + bottom);
    }

    /**
     * Caps the button at 40% of the toolbar's usable width and returns the smaller of the wanted
     * width and that cap. The cap is also set as the view's max width, so text ellipsizes or
     * scrolls inside it.
     */
    private int getButtonWidth_setMaxWidth(int desireWidth) {
        int buttonProp;
        int rootViewWidth = this.mVToolbar.getWidth();
        int toolbarMeasuredWidth = this.mVToolbar.getMeasuredWidth();
        // Before the toolbar has a laid-out width, its measured width is used. If that is also 0
        // or less, the wanted width passes through uncapped.
        if (rootViewWidth <= 0) {
            rootViewWidth = toolbarMeasuredWidth;
        }
        if (rootViewWidth <= 0) {
            VViewUtils.setMaxWidth(desireWidth, this);
            return desireWidth;
        }
        int[] horizontalPadding = VViewUtils.getHorizontalPadding(this.mVToolbar.getVToolbarInternal());
        int[] horizontalMargins = VViewUtils.getHorizontalMargins(this.mVToolbar.getVToolbarInternal());
        // Example: a 1080 wide toolbar with end padding 48 (counted twice), no margins and
        // original padding 12+12 gives 1080-96-0-24 = 960, so the cap is round(960*0.4) = 384 plus
        // the view's start and end padding.
        int spaceWidth = ((rootViewWidth - (horizontalPadding[1] * 2)) - (horizontalMargins[0] + horizontalMargins[1])) - (this.originPaddingRect.left + this.originPaddingRect.right);
        int maxWidth = Math.round(spaceWidth * 0.4f);
        int normal = getPaddingStart() + getPaddingEnd() + maxWidth;
        if (getText() != null) {
            String text = getText().toString();
            // One character's width is estimated two ways, as the width of the last character and
            // as the average width per character. The larger one is the slack used below.
            int contentProp = text.length() > 1 ? (int) getPaint().measureText(text, text.length() - 1, text.length()) : 0;
            int textProp = (int) (getPaint().measureText(text) / text.length());
            buttonProp = Math.max(contentProp, textProp);
            // If the wanted width is over the cap by less than one character's width, the cap
            // grows to the wanted width so that the last character is not cut. For example, cap
            // 408, want 420 and slack 20: the overshoot of 12 is below 20, so 420 is kept.
            if (normal < desireWidth && desireWidth - normal < buttonProp) {
                normal = desireWidth;
            }
        }
        VViewUtils.setMaxWidth(normal, this);
        return Math.min(desireWidth, normal);
    }

    /**
     * Seeds the shared helper: the view it scales, square origin (expanded) and target (collapsed)
     * icon sizes, then the text size lists. The mode-specific display sizes are applied later by
     * getCollapsingItem.
     */
    private void initCollapsedItem() {
        AutoSizeHelper collapsingItem = this.mCollapsingItem;
        collapsingItem.view = this;
        float[] sizes = new float[2];
        Context context = this.mVToolbar.getContext();
        if (VivoCompatUtils.isOverseas()) {
            sizes[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_icon_expanded_size_overseas);
            sizes[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_icon_collapsed_size_overseas);
        } else {
            sizes[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_icon_expanded_size);
            sizes[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_icon_collapsed_size);
        }
        collapsingItem.setOriginSize(new float[]{sizes[0], sizes[0]});
        collapsingItem.setTargetSize(new float[]{sizes[1], sizes[1]});
        // On ROM 16 and later without a global theme, the toolbar helper may adjust this helper;
        // onConfigurationChanged repeats the same call.
        if (VivoCompatUtils.isRomVersionAtLeast16(this.mContext) && !VGlobalThemeUtils.isApplyGlobalTheme(this.mContext)) {
            ToolbarButtonHelper.applyCollapsingConfig(this.mVToolbar, this.mCollapsingItem);
        }
        applyCollapsingConfig_animation_manualControl(this.mVToolbar, this.mCurMenuViewUIMode, this.mCollapsingItem);
    }

    /**
     * Builds two text sizes for each end, a regular one and a small one: expanded sizes become the
     * helper's text-size list and collapsed sizes its presets. The helper's state is reset to 0 on
     * each call.
     */
    static void applyCollapsingConfig_animation_manualControl(VToolbar toolbar, int buttonUIMode, AutoSizeHelper item) {
        ArrayList<Float> arrayList = new ArrayList<>();
        ArrayList<Float> arrayList_sourcePresets = new ArrayList<>();
        Context context = toolbar.getContext();
        if (VivoCompatUtils.isOverseas()) {
            arrayList.add(Float.valueOf(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_text_expanded_size_overseas) * 1.0f));
            arrayList.add(Float.valueOf(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_text_expanded_size_small_overseas) * 1.0f));
            arrayList_sourcePresets.add(Float.valueOf(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_text_collapsed_size_overseas) * 1.0f));
            arrayList_sourcePresets.add(Float.valueOf(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_text_collapsed_size_small_overseas) * 1.0f));
        } else {
            arrayList.add(Float.valueOf(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_text_expanded_size) * 1.0f));
            arrayList.add(Float.valueOf(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_text_expanded_size_small) * 1.0f));
            arrayList_sourcePresets.add(Float.valueOf(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_text_collapsed_size) * 1.0f));
            arrayList_sourcePresets.add(Float.valueOf(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_menu_text_collapsed_size_small) * 1.0f));
        }
        float[] targetAutoSizeTextSizes = ToolbarButtonHelper.toFloatArray(arrayList);
        float[] sourceAutoSizePresets = ToolbarButtonHelper.toFloatArray(arrayList_sourcePresets);
        item.state = 0;
        item.autoSizeTextSizes = targetAutoSizeTextSizes;
        item.autoSizePresets = sourceAutoSizePresets;
    }

    /**
     * Rebounds the current icon only when one exists and the mode shows icons;
     * setCurMenuViewUIMode calls it so that a mode change resizes the icon.
     */
    private void updateIconBounds() {
        if (this.mIcon != null && ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true)) {
            updateIconBounds(this.mIcon);
        }
    }

    /**
     * Returns true when there is nothing more to install. That is the case when the drawable is
     * the current icon with unchanged size and bounds, or when it is null, in which case the
     * current icon is released. Returns false after new bounds are applied and the cached width
     * and height are updated, which tells setIcon to install it.
     */
    private boolean updateIconBounds(Drawable drawable) {
        int[] newIconSize = ToolbarButtonHelper.getDrawableSize(drawable);
        Rect bounds = configureIconBounds(drawable);
        int[] currentIconSize = ToolbarButtonHelper.getDrawableSize(this.mIcon);
        Rect currentBounds = ToolbarButtonHelper.getDrawableBounds(this.mIcon);
        if (drawable == this.mIcon && newIconSize[0] == currentIconSize[0] && newIconSize[1] == currentIconSize[1] && bounds.equals(currentBounds)) {
            return true;
        }
        if (drawable == null) {
            releaseIcon();
            invalidate();
            return true;
        }
        drawable.setBounds(bounds);
        this.mIconWidth = bounds.width();
        this.mIconHeight = bounds.height();
        return false;
    }

    public void setIconMatrix() {
    }

    /**
     * Recomputes the icon scale for the current collapse progress. It needs the helper to have a
     * view, an icon and a scale mode; otherwise it leaves the matrix as it is.
     */
    private void updateIconWidthHeight() {
        if (this.mCollapsingItem == null || this.mCollapsingItem.getView() == null || this.mIcon == null) {
            return;
        }
        if (!ToolbarButtonHelper.isScaleMode(this.mCurMenuViewUIMode)) {
            return;
        }
        if (this.mIconMatrix == null) {
            this.mIconMatrix = new Matrix();
        }
        AutoSizeHelper collapsingItem = this.mCollapsingItem;
        Drawable mainDrawable = this.mIcon;
        // Symbol drawables without a background are resized through their font size, not scaled,
        // so that their glyphs stay sharp. A rounded size of 0 leaves the font size alone.
        if (SymbolDrawableHelper.isSymbolDrawable(mainDrawable) && !ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            int symbolSize = Math.round(collapsingItem.computeRoundedStartSize());
            if (symbolSize != 0) {
                FontSymbolHelper.getInstance().setSymbolSize(mainDrawable, symbolSize);
            }
        }
        updateIconBounds(mainDrawable);
        // Symbol drawables keep a scale of 1 because their size already changed above; every other
        // drawable gets the helper's scale ratio, applied about its center. For example, a 24x24
        // icon at ratio 0.8 is scaled about (12,12).
        float symbolBaseScale = collapsingItem.getScaleRatio();
        float[] scale = new float[2];
        scale[0] = 1.0f;
        scale[1] = 1.0f;
        if (!SymbolDrawableHelper.isSymbolDrawable(mainDrawable)) {
            scale[0] = symbolBaseScale;
            scale[1] = symbolBaseScale;
        }
        float[] pivot = new float[2];
        pivot[0] = 0.0f;
        pivot[1] = 0.0f;
        pivot[0] = (this.mIconWidth * 1.0f) / 2.0f;
        pivot[1] = (this.mIconHeight * 1.0f) / 2.0f;
        this.mIconMatrix.setScale(scale[0], scale[1], pivot[0], pivot[1]);
        invalidate();
    }

    /**
     * Recomputes the background scale. Modes 5 and 6 stay at scale 1, modes 2 and 3 use the
     * helper's scale ratio, and any other mode also stays at 1. Outside icon mode, the pivot x
     * moves to the icon rect's leading edge for the layout direction.
     */
    private void updateUIBgWidthHeight() {
        if (this.mCollapsingItem == null || this.mCollapsingItem.view == null || this.mUIModeBackground == null) {
            return;
        }
        if (this.mUIbgMatrix == null) {
            this.mUIbgMatrix = new Matrix();
        }
        AutoSizeHelper collapsingItem = this.mCollapsingItem;
        collapsingItem.autoSizeToPresets();
        boolean isDivideBG = this.mCurMenuViewUIMode == 6 || this.mCurMenuViewUIMode == 5;
        float symbolBaseScale = 1.0f;
        if (isDivideBG) {
            collapsingItem.autoSizeToPresets();
        } else {
            boolean isScaleType = this.mCurMenuViewUIMode == 3 || this.mCurMenuViewUIMode == 2;
            if (isScaleType) {
                symbolBaseScale = collapsingItem.getScaleRatio();
            }
        }
        float[] scale = new float[2];
        scale[0] = 1.0f;
        scale[1] = 1.0f;
        scale[0] = symbolBaseScale;
        scale[1] = symbolBaseScale;
        float[] pivot = collapsingItem.getOffset();
        if (ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, false)) {
            // In icon mode the pivot from the helper is shifted by the scroll offset, because draw
            // adds scrollX when it translates.
            pivot[0] = pivot[0] - getScrollX();
        } else if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            pivot[0] = this.mIcon_canvasRect.left;
        } else {
            pivot[0] = this.mIcon_canvasRect.right;
        }
        this.mUIbgMatrix.setScale(scale[0], scale[1], pivot[0], pivot[1]);
        invalidate();
    }

    /**
     * Shows the title as text only when it is non-empty and the item has no icon. With text
     * hidden, the content description falls back to the title. An explicit contentDescription on
     * the item always wins.
     */
    private void updateTextButtonVisibility() {
        CharSequence title = this.mItemData.getTitle();
        boolean visible = !TextUtils.isEmpty(title);
        boolean changed = visible & (this.mItemData.getIcon() == null);
        setText(changed ? title : null);
        CharSequence contentDescription = this.mItemData.contentDescription;
        if (TextUtils.isEmpty(contentDescription)) {
            CharSequence demand = changed ? null : this.mItemData.getTitle();
            setContentDescription(demand);
            return;
        }
        setContentDescription(contentDescription);
    }

    /**
     * Called as the collapse changes. The debug block only builds and logs a snapshot, although it
     * also calls autoSizeToPresets on the helper. After it, the icon matrix is updated before the
     * background matrix.
     */
    public void collapsingOthers(float dynamicExceed, int needColaspseState) {
        if (CollapseUtils.debugCollapse) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("collapseState  = " + needColaspseState + ";");
            stringBuffer.append("view  = " + VivoCompatUtils.getSimpleClassName(this) + "@" + hashCode() + ";");
            StringBuilder iconText = new StringBuilder().append("curIcon.hashCode  = ");
            Drawable curIconNeedCollapsedApplied = getIcon();
            iconText.append(VivoCompatUtils.getSimpleClassName(curIconNeedCollapsedApplied)).append("@id=");
            int iconRes = this.mItemData.iconRes;
            // The hex id is the fallback text; the lookup below replaces it with the resource name
            // when it resolves.
            String iconResName = "0X" + Integer.toHexString(iconRes);
            try {
                iconResName = this.mContext.getResources().getResourceName(iconRes);
            } catch (Exception e) {
                // keep the hex id when the resource name can't be resolved
            }
            stringBuffer.append(iconText.append(iconResName).append(";").toString());
            stringBuffer.append("percentF0  = " + dynamicExceed + ";");
            stringBuffer.append("getLerpIconWidthHeight  = " + Arrays.toString(AutoSizeHelper.mapSizes(this.mCollapsingItem.originSize, this.mCollapsingItem.targetSize)) + ";");
            Drawable curIconUnNeedCollapsedApplied = null;
            Drawable[] drawables = getCompoundDrawablesRelative();
            if (drawables != null && drawables.length > 0) {
                curIconUnNeedCollapsedApplied = drawables[0];
            }
            if (curIconUnNeedCollapsedApplied != null) {
                stringBuffer.append("bounds  = " + curIconUnNeedCollapsedApplied.getBounds() + ";");
                stringBuffer.append("minimumWH = (" + curIconUnNeedCollapsedApplied.getMinimumWidth() + "," + curIconUnNeedCollapsedApplied.getMinimumHeight() + ");");
                stringBuffer.append("intrinsicWH = (" + curIconUnNeedCollapsedApplied.getIntrinsicWidth() + "," + curIconUnNeedCollapsedApplied.getIntrinsicHeight() + ");");
            }
            this.mCollapsingItem.autoSizeToPresets();
            stringBuffer.append("getLerpTextSizeScaleRadio  = " + 1.0f + ";");
            stringBuffer.append("getPivotXY  = " + Arrays.toString(this.mCollapsingItem.getOffset()) + ";");
            stringBuffer.append("getLerpSymbolFontSize  = " + this.mCollapsingItem.computeRoundedStartSize() + ";");
            VTorviRiaLog.logDebugTag(TAG, "collapsingOthers: sb = " + stringBuffer);
        }
        updateIconWidthHeight();
        updateUIBgWidthHeight();
    }

    /**
     * The text layout is wrapped so that the marquee and the icon and background matrices read the
     * same collapsing helper.
     */
    @Override
    public MarqueeLayout createWrapperLayout(Layout currentLayout) {
        return new MarqueeLayout(currentLayout, this, this.mCollapsingItem);
    }

    /**
     * Fits a drawable into a square of the limited icon size. Square drawables and symbol
     * drawables get the full square. For other shapes, the width is scaled to the limit and then
     * the height is, so the height ends at the limit: 48x32 with limit 24 becomes 24x16, then
     * 36x24.
     */
    private Rect configureIconBounds(Drawable drawable) {
        int[] sizes = ToolbarButtonHelper.getDrawableSize(drawable);
        int iconLimited = getRealIconSizeLimited(this.mItemData.iconAnimated);
        Rect rect = new Rect(0, 0, iconLimited, iconLimited);
        if (sizes[0] == sizes[1]) {
            return rect;
        }
        // Non-positive intrinsic sizes are treated as a square of the limit, so the scaling below
        // leaves them at the limit.
        if (sizes[0] <= 0 || sizes[1] <= 0) {
            sizes[0] = iconLimited;
            sizes[1] = iconLimited;
        }
        if (SymbolDrawableHelper.isSymbolDrawable(drawable)) {
            return rect;
        }
        // With a custom size, scaling runs even when one side already matches, but a matching side
        // gives a factor of 1 there.
        if (sizes[0] != iconLimited || isUseCustomIconSize()) {
            float widthScale = (float) iconLimited / sizes[0];
            sizes[0] = iconLimited;
            sizes[1] = (int) (sizes[1] * widthScale);
        }
        if (sizes[1] != iconLimited || isUseCustomIconSize()) {
            float heightScale = (float) iconLimited / sizes[1];
            sizes[1] = iconLimited;
            sizes[0] = (int) (sizes[0] * heightScale);
        }
        rect.set(0, 0, sizes[0], sizes[1]);
        return rect;
    }

    /**
     * The mode background and then the icon are drawn before super.draw, so the text paints above
     * them. Each is translated by its canvas rect plus scrollX, so it stays in place while the
     * text scrolls.
     */
    @Override
    public void draw(Canvas canvas) {
        VivoCompatUtils.disableCanvasNightMode(canvas);
        int scrollX = getScrollX();
        if (this.mUIModeBackground != null) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            int translateAreaLeft = this.mUIModeBg_canvasRect.left + scrollX;
            int translateAreaTop = this.mUIModeBg_canvasRect.top;
            canvas.translate(translateAreaLeft, translateAreaTop);
            // The scale matrix is applied only while collapsing is enabled; in modes with a
            // background the helper is disabled, and the background is drawn unscaled.
            if (this.mUIbgMatrix != null && this.mCollapsingItem.enabled) {
                canvas.concat(this.mUIbgMatrix);
            }
            this.mUIModeBackground.draw(canvas);
            canvas.translate(-translateAreaLeft, -translateAreaTop);
            canvas.restoreToCount(saveCount);
        }
        // A zero cached width or height means the icon has no bounds yet, so it is not drawn.
        if (this.mIcon != null && this.mIconWidth != 0 && this.mIconHeight != 0) {
            int iconSaveCount = canvas.getSaveCount();
            canvas.save();
            int iconTranslateLeft = this.mIcon_canvasRect.left + scrollX;
            int iconTranslateTop = this.mIcon_canvasRect.top;
            canvas.translate(iconTranslateLeft, iconTranslateTop);
            // Symbol drawables are re-centered on their current bounds at their intrinsic size
            // instead of being matrix-scaled, because their font size already follows the
            // collapse.
            if (SymbolDrawableHelper.isSymbolDrawable(this.mIcon)) {
                Rect iconBounds = this.mIcon.getBounds();
                int[] iconSize = ToolbarButtonHelper.getDrawableSize(this.mIcon);
                iconBounds.left = iconBounds.centerX() - (iconSize[0] / 2);
                iconBounds.top = iconBounds.centerY() - (iconSize[1] / 2);
                iconBounds.right = iconBounds.left + iconSize[0];
                iconBounds.bottom = iconBounds.top + iconSize[1];
                this.mIcon.setBounds(iconBounds);
            } else if (this.mIconMatrix != null && this.mCollapsingItem.enabled) {
                canvas.concat(this.mIconMatrix);
            }
            this.mIcon.draw(canvas);
            canvas.translate(-iconTranslateLeft, -iconTranslateTop);
            canvas.restoreToCount(iconSaveCount);
        }
        super.draw(canvas);
    }

    /**
     * Passes ripple hotspots to the two drawables this view paints itself, since the superclass
     * only knows its own drawables.
     */
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.mIcon != null) {
            this.mIcon.setHotspot(x, y);
        }
        if (this.mUIModeBackground != null) {
            this.mUIModeBackground.setHotspot(x, y);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Attachment is one of the two inputs of checkRealVisible, so it is recorded before the check
     * runs.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.isAttach = true;
        checkRealVisible();
    }

    /**
     * Disables state saving and applies the first color refresh for the current mode and colors.
     */
    private void ensureFinishedInflate() {
        setSaveEnabled(false);
        ToolbarButtonHelper.refreshButtonColor(this.mContext, getVToolBar(), this);
    }

    /**
     * The text and content description are recomputed first, since the title or icon may have
     * changed. Colors are refreshed on every change except a day/night switch when the toolbar
     * does not follow configuration changes for night mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTextButtonVisibility();
        int nextDayNight = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (this.mCurrentUiMode_dayNight != nextDayNight) {
            this.mCurrentUiMode_dayNight = nextDayNight;
            if (isNightModeFollowConfigurationChange()) {
                ToolbarButtonHelper.refreshButtonColor(this.mContext, getVToolBar(), this);
            }
        } else {
            ToolbarButtonHelper.refreshButtonColor(this.mContext, getVToolBar(), this);
        }
        // Reapplies the collapsing configuration with the same condition used in
        // initCollapsedItem.
        if (VivoCompatUtils.isRomVersionAtLeast16(this.mContext) && !VGlobalThemeUtils.isApplyGlobalTheme(this.mContext)) {
            ToolbarButtonHelper.applyCollapsingConfig(getVToolBar(), this.mCollapsingItem);
        }
    }

    /**
     * With no owning toolbar the answer is true, so a day/night switch still refreshes the colors.
     */
    private boolean isNightModeFollowConfigurationChange() {
        if (getVToolBar() == null) {
            return true;
        }
        return getVToolBar().isNightModeFollowConfigurationChange();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.isAttach = false;
        checkRealVisible();
    }

    /**
     * Width comes from the content: the icon width in icon mode, otherwise the text width, plus
     * the original padding and, with a background, the insets. For example, a 24 icon with insets
     * 8+8 and padding 12+12 gives 64, which is then capped by getButtonWidth_setMaxWidth. Height
     * follows the incoming spec size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (widthSpecMode == View.MeasureSpec.AT_MOST) {
            Math.min(widthSpecSize, this.mMinWidth);
        }
        if (heightSpecMode == View.MeasureSpec.AT_MOST) {
            Math.min(heightSpecSize, this.mMinHeight);
        }
        int[] iconSize = getMatrixIconSizeWH();
        int totalWidth = 0;
        if (ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            totalWidth = (ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true) ? iconSize[0] : getLayoutWidthByEllipsized(getLayout())) + this.mViewModeBG_layerInset.left + this.mViewModeBG_layerInset.right + this.originPaddingRect.left + this.originPaddingRect.right;
        } else {
            totalWidth = (ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true) ? iconSize[0] : getLayoutWidthByEllipsized(getLayout())) + this.originPaddingRect.left + this.originPaddingRect.right;
        }
        // With an AT_MOST spec the capped width can
        // shrink but never grow past the content width.
        int totalWidthSpec = View.MeasureSpec.makeMeasureSpec(totalWidth, View.MeasureSpec.AT_MOST);
        // This call also sets the view's max width as a side effect, before the measured dimension
        // is set.
        int resultWidthAfterMeasure = getButtonWidth_setMaxWidth(totalWidth);
        setMeasuredDimension(View.resolveSizeAndState(resultWidthAfterMeasure, totalWidthSpec, 0), View.resolveSizeAndState(heightSpecSize, heightMeasureSpec, 0));
        // The canvas rects depend on the new measured size, so they must be computed after
        // setMeasuredDimension; the icon rect must come first because the background rect reads
        // it.
        getIcon_canvasRect();
        getUIModeBg_canvasRect();
    }

    /**
     * The icon's visibility follows the aggregated visibility without restarting, and the visible
     * check runs so that an animatable icon can start or stop.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        checkRealVisible();
        if (this.mIcon != null) {
            this.mIcon.setVisible(isVisible, false);
        }
    }

    /**
     * View and window visibility share one field, so whichever callback fires last decides the
     * check.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.curVisiability = visibility;
        checkRealVisible();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.curVisiability = visibility;
        checkRealVisible();
    }

    /**
     * The view counts as visible only when attached and the last reported view or window
     * visibility is View.VISIBLE.
     */
    public void checkRealVisible() {
        boolean isRealVisible = this.isAttach && this.curVisiability == View.VISIBLE;
        invokeRealVisibleChange(isRealVisible);
    }

    public int getCurMenuViewUIMode() {
        return this.mCurMenuViewUIMode;
    }

    /**
     * A repeated mode or a negative one is ignored. Otherwise insets, padding, the cached
     * background, icon bounds and colors are all recomputed in that order, and the icon bounds
     * depend on the new mode through getRealIconSizeLimited.
     */
    public void setCurMenuViewUIMode(int newMode) {
        if (this.mCurMenuViewUIMode == newMode || newMode <= -1) {
            return;
        }
        this.mCurMenuViewUIMode = newMode;
        this.mViewModeBG_layerInset.set(ToolbarButtonHelper.getModeInset(getVToolBar(), this.mCurMenuViewUIMode));
        if (ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            if (this.defaultViewModeBgColor_value == null) {
                this.defaultViewModeBgColor_value = VViewUtils.createDimmedColorStateList(ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme));
            }
            // In background modes the padding grows by the insets so that the text sits inside the
            // background. Leaving the mode restores the original padding.
            VViewUtils.setPaddingRelative(this, this.originPaddingRect.left + this.mViewModeBG_layerInset.left, this.originPaddingRect.top + this.mViewModeBG_layerInset.top, this.originPaddingRect.right + this.mViewModeBG_layerInset.right, this.originPaddingRect.bottom + this.mViewModeBG_layerInset.bottom);
        } else {
            VViewUtils.setPaddingRelative(this, this.originPaddingRect.left, this.originPaddingRect.top, this.originPaddingRect.right, this.originPaddingRect.bottom);
        }
        // Modes that are neither stroke nor solid pass null, which releases any background the
        // view still shows.
        Drawable d = null;
        if (ToolbarButtonHelper.isStrokeMode(this.mCurMenuViewUIMode)) {
            if (this.menuItemViewModeBg_stroke == null) {
                this.menuItemViewModeBg_stroke = ToolbarButtonHelper.createModeBackground(this.mContext, this.mCurMenuViewUIMode, this.defaultViewModeBgColor_value);
            }
            d = this.menuItemViewModeBg_stroke;
        } else if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
            if (this.menuItemViewModeBg_solid == null) {
                this.menuItemViewModeBg_solid = ToolbarButtonHelper.createModeBackground(this.mContext, this.mCurMenuViewUIMode, this.defaultViewModeBgColor_value);
            }
            d = this.menuItemViewModeBg_solid;
        }
        setUIModeBackground(d);
        updateIconBounds();
        ToolbarButtonHelper.refreshButtonColor(this.mContext, getVToolBar(), this);
    }

    private int[] getMatrixIconSizeWH() {
        return new int[]{this.mIconWidth, this.mIconHeight};
    }

    /**
     * Returns only the width, adjusted like getRealIconWidthHeight: symbol drawables use their
     * intrinsic width unless a custom size is set, and the icon matrix's x scale applies while
     * collapsing is enabled.
     */
    @Deprecated
    public int getRealIconSize() {
        int iconWidth = this.mIconWidth;
        if (SymbolDrawableHelper.isSymbolDrawable(this.mIcon) && !isUseCustomIconSize()) {
            iconWidth = ToolbarButtonHelper.getDrawableSize(this.mIcon)[0];
        }
        Matrix matrix = this.mIconMatrix;
        if (matrix != null && this.mCollapsingItem.enabled) {
            float[] matrixValues = new float[9];
            this.mIconMatrix.getValues(matrixValues);
            iconWidth = Math.round(iconWidth * matrixValues[Matrix.MSCALE_X]);
        }
        return iconWidth;
    }

    /**
     * Priority order: a custom size, then the background size for modes 2 and 3, then the helper's
     * origin width while collapsing is enabled, and only then the flag's choice between the two
     * regular sizes. configureIconBounds passes the item's iconAnimated value as the flag.
     */
    public int getRealIconSizeLimited(boolean isLandscape) {
        int iconSize = this.mIconSizeLandstyle;
        boolean isNeedBg = this.mCurMenuViewUIMode == 3 || this.mCurMenuViewUIMode == 2;
        if (isUseCustomIconSize()) {
            iconSize = this.mCustomIconSize;
        } else if (isNeedBg) {
            iconSize = this.mIconSizeNeedBg;
        } else {
            boolean isCollapsed = this.mCollapsingItem.enabled;
            if (isCollapsed) {
                iconSize = Math.round(this.mCollapsingItem.originSize[0]);
            } else {
                iconSize = isLandscape ? this.mIconSizeLandstyle : this.mIconSize;
            }
        }
        return iconSize;
    }

    /**
     * Reports the on-screen icon size. For example, a 24x24 icon under a 0.8 scale matrix reports
     * round(19.2) = 19 on each side.
     */
    public int[] getRealIconWidthHeight() {
        int iconWidth = this.mIconWidth;
        int iconHeight = this.mIconHeight;
        boolean isSymbol = SymbolDrawableHelper.isSymbolDrawable(this.mIcon);
        if (isSymbol && !isUseCustomIconSize()) {
            int[] iconSize = ToolbarButtonHelper.getDrawableSize(this.mIcon);
            iconWidth = iconSize[0];
            iconHeight = iconSize[1];
        }
        Matrix matrix = this.mIconMatrix;
        if (matrix != null && this.mCollapsingItem.enabled) {
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            iconWidth = Math.round(iconWidth * matrixValues[Matrix.MSCALE_X]);
            iconHeight = Math.round(iconHeight * matrixValues[Matrix.MSCALE_Y]);
        }
        return new int[]{iconWidth, iconHeight};
    }

    public void setIconLottieDrawable(String key, int lottieResourceId, boolean bundle) {
        ToolbarButtonHelper.setLottieIcon(this, key, lottieResourceId, bundle);
    }

    /**
     * updateIconBounds does the sizing. A null icon or an unchanged one returns early, so layout
     * and redraw are requested only when a new or resized drawable is installed.
     */
    public void setIcon(Drawable icon) {
        boolean noChangeRoughly = updateIconBounds(icon);
        if (noChangeRoughly) {
            return;
        }
        updateIconStatetint(icon);
        requestLayout();
        invalidate();
    }

    /**
     * The old icon's callback is cleared before the new one is attached, so the old drawable can
     * no longer invalidate this view. The initial visibility follows attachment, window visibility
     * and isShown.
     */
    private void updateIconStatetint(Drawable drawable) {
        releaseIcon();
        this.mIcon = drawable;
        drawable.setCallback(this);
        this.mIcon.setLayoutDirection(getLayoutDirection());
        boolean shouldShowDrawable = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown();
        this.mIcon.setVisible(shouldShowDrawable, true);
        applyIconTint();
        applyIconAlpha();
    }

    private void releaseIcon() {
        Drawable needReleaseIcon = this.mIcon;
        if (needReleaseIcon == null) {
            return;
        }
        needReleaseIcon.setCallback(null);
        this.mIcon = null;
    }

    /**
     * mutate() gives this view its own drawable state, so the state set here does not reach other
     * users of the same drawable constant state.
     */
    private void applyIconTint() {
        if (this.mIcon == null) {
            return;
        }
        this.mIcon = this.mIcon.mutate();
        if (this.mIcon.isStateful()) {
            this.mIcon.setState(getDrawableState());
        }
    }

    private void applyIconAlpha() {
    }

    private void releaseUIModeBg() {
        Drawable needReleaseBg = this.mUIModeBackground;
        if (needReleaseBg == null) {
            return;
        }
        needReleaseBg.setCallback(null);
        this.mUIModeBackground = null;
    }

    /**
     * Setting the same drawable again is a no-op. null releases the current background without a
     * layout pass; a new drawable requests layout because the padding and bounds depend on it.
     */
    public void setUIModeBackground(Drawable background) {
        if (this.mUIModeBackground == background) {
            return;
        }
        if (background == null) {
            releaseUIModeBg();
        } else {
            updateUIModeBgDrawable(background);
            requestLayout();
        }
        invalidate();
    }

    /**
     * Installed like the icon: the old callback is cleared, then the new drawable gets callback,
     * layout direction, visibility, mutation and state.
     */
    private void updateUIModeBgDrawable(Drawable drawable) {
        releaseUIModeBg();
        this.mUIModeBackground = drawable;
        this.mUIModeBackground.setCallback(this);
        this.mUIModeBackground.setLayoutDirection(getLayoutDirection());
        boolean shouldShowDrawable = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown();
        this.mUIModeBackground.setVisible(shouldShowDrawable, true);
        applyUIModeBgTint();
        applyUIModeBgAlpha();
    }

    private void applyUIModeBgTint() {
        if (this.mUIModeBackground == null) {
            return;
        }
        this.mUIModeBackground = this.mUIModeBackground.mutate();
        if (this.mUIModeBackground.isStateful()) {
            this.mUIModeBackground.setState(getDrawableState());
        }
    }

    private void applyUIModeBgAlpha() {
    }

    public void refreshDefaultTint() {
        ToolbarButtonHelper.refreshButtonColor(this.mContext, getVToolBar(), this);
    }

    /**
     * Pushes the view's state into both self-painted drawables and redraws only when a state
     * change altered them.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.mIcon != null && this.mIcon.isStateful() && this.mIcon.setState(getDrawableState())) {
            invalidateDrawable(this.mIcon);
        }
        if (this.mUIModeBackground != null && this.mUIModeBackground.isStateful() && this.mUIModeBackground.setState(getDrawableState())) {
            invalidateDrawable(this.mUIModeBackground);
        }
    }

    /**
     * When either own drawable invalidates itself, its state is reapplied after mutation and the
     * whole view is redrawn, since these drawables are not part of the superclass drawing.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        if (drawable == this.mIcon) {
            applyIconTint();
            invalidate();
        }
        if (drawable == this.mUIModeBackground) {
            applyUIModeBgTint();
            invalidate();
        }
    }

    /**
     * Without these checks the superclass would reject invalidations and animation callbacks from
     * the icon and the background, because it does not know them.
     */
    @Override
    public boolean verifyDrawable(Drawable who) {
        boolean verified = super.verifyDrawable(who);
        if (!verified && this.mIcon != null && who == this.mIcon) {
            return true;
        }
        if (!verified && this.mUIModeBackground != null && who == this.mUIModeBackground) {
            return true;
        }
        return verified;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.mIcon != null) {
            this.mIcon.jumpToCurrentState();
        }
        if (this.mUIModeBackground != null) {
            this.mUIModeBackground.jumpToCurrentState();
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (this.mIcon != null) {
            this.mIcon.setLayoutDirection(layoutDirection);
        }
        if (this.mUIModeBackground != null) {
            this.mUIModeBackground.setLayoutDirection(layoutDirection);
        }
    }

    /**
     * The default focus highlight is used only if the superclass wants it and neither the icon nor
     * the background defines a focused state. The reflective call falls back to true if the method
     * cannot be invoked.
     */
    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable foreground) {
        boolean iconNotStateful = this.mIcon == null || !this.mIcon.isStateful();
        boolean bgNotStateful = this.mUIModeBackground == null || !this.mUIModeBackground.isStateful();
        boolean iconNotHasFocusStateSpecified = iconNotStateful || !this.mIcon.hasFocusStateSpecified();
        boolean bgNotHasFocusStateSpecified = bgNotStateful || !this.mUIModeBackground.hasFocusStateSpecified();
        boolean systemNeed = ((Boolean) VivoCompatUtils.invokeMethod(this, "superIsDefaultFocusHighlightNeeded", new Class[]{Drawable.class, Drawable.class}, new Object[]{background, foreground}, true)).booleanValue();
        boolean finalRet = systemNeed && iconNotHasFocusStateSpecified && bgNotHasFocusStateSpecified;
        return finalRet;
    }

    /**
     * Acts only when the visible result changes. An animatable icon is started or stopped only
     * after startMenuItemIconAnimation has set the start flag; becoming visible starts it if it is
     * idle, and becoming hidden stops it if it is running.
     */
    public synchronized void invokeRealVisibleChange(boolean isRealVisible) {
        if (this.isViewRealVisible == isRealVisible) {
            return;
        }
        this.isViewRealVisible = isRealVisible;
        if (this.isImageDrawableStart) {
            Drawable curShowImage = this.mIcon;
            if (!(curShowImage instanceof Animatable)) {
                return;
            }
            Animatable animatable = (Animatable) curShowImage;
            if (isRealVisible) {
                if (this.isViewRealVisible && !animatable.isRunning()) {
                    animatable.start();
                    return;
                }
                return;
            }
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    /**
     * For a default icon with no tint of its own from the item: plain mode uses the dark primary
     * color, solid mode uses the primary color or the solid resource, and mode 0 in icon mode uses
     * the dimmed secondary color. A zero dark primary in plain mode leaves the tint as it is.
     */
    private void setMenuIconSystemColor(int colorPrimaryDark, int colorSecondaryDark, int colorPrimary, int nightMode) {
        if (isUseDefaultIcon()) {
            ColorStateList tintList = null;
            if (this.mItemData.iconTintList == null && this.mItemData.iconTintMode == null) {
                int themePrimaryColor = 0;
                if (ToolbarButtonHelper.isPlainMode(this.mCurMenuViewUIMode)) {
                    if (colorPrimaryDark == 0) {
                        return;
                    } else {
                        tintList = ToolbarButtonHelper.createColorStateList(colorPrimaryDark, nightMode);
                    }
                } else if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
                    if (colorPrimary == 0) {
                        themePrimaryColor = VivoCompatUtils.getColorSafely(this.mContext, this.defaultIconColorResId_bgSolid);
                    } else {
                        themePrimaryColor = colorPrimary;
                    }
                    tintList = ToolbarButtonHelper.createColorStateList(themePrimaryColor, nightMode);
                } else if (!ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true) || this.mCurMenuViewUIMode != 0) {
                    return;
                } else {
                    // Every caller in this class passes 0 for the secondary color, so mode 0
                    // always ends in setDefaultIconTint.
                    if (colorSecondaryDark == 0) {
                        setDefaultIconTint();
                        return;
                    }
                    tintList = VViewUtils.createDimmedColorStateList(colorSecondaryDark);
                }
                setIconTint(tintList, PorterDuff.Mode.SRC_IN);
                return;
            }
            return;
        }
        // For a non-default icon without a tint list, the icon is rebuilt as a symbol drawable
        // from its resource id, so it picks up the current colors.
        if (this.mItemData.iconTintList == null && VivoCompatUtils.isValidResourceId(this.mItemData.iconRes)) {
            SymbolDrawableHelper.getInstance();
            setIcon(SymbolDrawableHelper.getInstance().createSymbolDrawable(this.mItemData.iconRes, this.mContext));
        }
    }

    /**
     * Marks the animation as wanted, then toggles the icon: a running animation is stopped and an
     * idle one is started. The wanted flag stays true in both cases.
     */
    public void startMenuItemIconAnimation() {
        this.isImageDrawableStart = true;
        Drawable curShowImage = this.mIcon;
        if (!(curShowImage instanceof Animatable)) {
            return;
        }
        Animatable animatable = (Animatable) curShowImage;
        if (animatable.isRunning()) {
            animatable.stop();
        } else {
            animatable.start();
        }
    }

    /**
     * Clears the wanted flag first, so later visibility changes stop restarting the icon, then
     * stops it if it is running.
     */
    public void stopMenuItemIconAnimation() {
        this.isImageDrawableStart = false;
        Drawable curShowImage = this.mIcon;
        if (!(curShowImage instanceof Animatable) || !((Animatable) curShowImage).isRunning()) {
            return;
        }
        ((Animatable) curShowImage).stop();
    }

    public boolean isRunningMenuItemIconAnimation() {
        Drawable curShowImage = this.mIcon;
        if (!(curShowImage instanceof Animatable)) {
            return false;
        }
        return ((Animatable) curShowImage).isRunning();
    }

    public boolean isImageDrawableStart() {
        return this.isImageDrawableStart;
    }

    public MenuItemImpl getItemData() {
        return this.mItemData;
    }

    public Drawable getIcon() {
        return this.mIcon;
    }

    @SuppressLint("WrongConstant")
    private boolean isUseDefaultIcon() {
        if (this.mItemData == null) {
            return false;
        }
        // An item counts as using a default icon when the resolver maps its icon resource to a
        // non-zero id for this ROM version.
        boolean isUseDefaultIcon = DefaultIconResolver.resolveIconResId(this.mRomversion, this.mItemData.iconRes, this.mContext) != 0;
        return isUseDefaultIcon;
    }

    @Override
    public void setViewDefaultColor() {
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();
    }

    /**
     * Tint priority for default icons: the item's own tint list, then a dimmed default color in
     * plain mode, the solid icon color in solid mode, and the no-background tint resource
     * otherwise. Non-default icons are rebuilt as symbol drawables instead, as in
     * setMenuIconSystemColor.
     */
    public void setDefaultIconTint() {
        ColorStateList defaultTintList;
        if (this.mItemData == null) {
            return;
        }
        if (!isUseDefaultIcon()) {
            if (this.mItemData.iconTintList == null && VivoCompatUtils.isValidResourceId(this.mItemData.iconRes)) {
                SymbolDrawableHelper.getInstance();
                setIcon(SymbolDrawableHelper.getInstance().createSymbolDrawable(this.mItemData.iconRes, this.mContext));
                return;
            }
            return;
        }
        ColorStateList iconTintList = this.mItemData.iconTintList;
        if (iconTintList != null) {
            defaultTintList = iconTintList;
        } else if (ToolbarButtonHelper.isPlainMode(this.mCurMenuViewUIMode)) {
            defaultTintList = VViewUtils.createDimmedColorStateList(ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme));
        } else if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
            defaultTintList = VViewUtils.getColorStateList(this.mContext, this.defaultIconColorResId_bgSolid);
        } else {
            defaultTintList = VViewUtils.getColorStateList(this.mContext, this.defaultIconTintResId_bgNo_Black);
        }
        setIconTint(defaultTintList, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Tints the item's own icon drawable, not the painted mIcon field. Symbol drawables take the
     * color list through the font helper and ignore a null list; other drawables go through the
     * generic tint with the given mode.
     */
    public void setIconTint(ColorStateList tintList, PorterDuff.Mode mode) {
        Drawable drawable = mItemData.getIcon();
        if (drawable == null) {
            return;
        }
        if (VivoCompatUtils.isSupportedRom(getContext()) && mItemData.getItemId() == 3873) {
            VViewUtils.replaceDefaultColorForState(android.R.attr.state_pressed, tintList);
        }
        boolean isSymbolDrawable = SymbolDrawableHelper.isSymbolDrawable(drawable);
        if (isSymbolDrawable) {
            if (tintList != null) {
                FontSymbolHelper.getInstance().setColor(drawable, 0, tintList);
                drawable.invalidateSelf();
            }
        } else {
            VViewUtils.setTint(drawable, tintList, mode);
        }
        VViewUtils.refreshDrawableStateIfNeeded(this, drawable);
    }

    /**
     * The item's own text color wins. Otherwise stroke and solid modes use dimmed theme colors,
     * modes without a background choose by global theme and device rules, and any other background
     * mode passes null.
     */
    public void setDefaultTextColor() {
        ColorStateList tintList;
        if (this.mItemData == null) {
            return;
        }
        ColorStateList itemTintList = this.mItemData.tintList;
        if (itemTintList != null) {
            VViewUtils.setTextColorIfChanged(this, itemTintList);
            return;
        }
        if (ToolbarButtonHelper.isStrokeMode(this.mCurMenuViewUIMode)) {
            tintList = VViewUtils.createDimmedColorStateList(ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme));
        } else if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
            tintList = VViewUtils.createDimmedColorStateList(VivoCompatUtils.getColorSafely(this.mContext, this.defaultTextColorResId_bgSolid));
        } else if (!ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            ResponsiveState responsiveState = this.mVToolbarInternal.mResponsiveState;
            int textColor;
            // Under a global theme, the button text color resource is used when it exists, and the
            // window title color otherwise.
            if (this.isApplyGlobalTheme) {
                int titleColorRes = VGlobalThemeUtils.getCachedResourceId(this.mContext, "window_Title_Color_light", "color", "vivo");
                int buttonTextColorRes = VGlobalThemeUtils.getCachedResourceId(this.mContext, "title_btn_text_defualt_normal_light", "color", "vivo");
                textColor = VivoCompatUtils.getColorSafely(this.mContext, buttonTextColorRes > 0 ? buttonTextColorRes : titleColorRes);
            } else if (responsiveState == null || !(responsiveState.device == 2 || VivoCompatUtils.isDomesticRom() || this.mRomversion >= 14.0f)) {
                textColor = VivoCompatUtils.getColorSafely(this.mContext, this.defaultTextColorResId_bgNo);
            } else {
                textColor = ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme);
            }
            tintList = VViewUtils.createDimmedColorStateList(textColor);
        } else {
            tintList = null;
        }
        VViewUtils.setTextColorIfChanged(this, tintList);
    }

    /**
     * With a null array, this method obtains and recycles its own array. An array from a caller is
     * left open for the caller to recycle, as init does. The second argument asks for a color
     * refresh afterwards.
     */
    public void loadVToolbarColorFromAttrs(TypedArray a, boolean isFromRefreshToolBar) {
        boolean isInternaluse = a == null;
        if (isInternaluse) {
            a = this.mContext.obtainStyledAttributes(null, ButtonStyleable.ATTRS, 2130903371, 0);
        }
        // Attribute indices refer to ButtonStyleable.ATTRS, and the second argument of each
        // getResourceId call is the fallback.
        this.defaultIconTintResId_bgNo_Black = ToolbarButtonHelper.getIconTintResId(getVToolBar(), a.getResourceId(R.styleable.VToolbarButton_vtoolbar_btn_04_icon_tint, R.color.tb_icon_tint_color));
        // Under a global theme, the icon tint resource may be replaced by the theme's window title
        // color.
        this.defaultIconTintResId_bgNo_Black = VGlobalThemeUtils.getThemeResourceId(this.mContext, this.defaultIconTintResId_bgNo_Black, this.isApplyGlobalTheme, "window_Title_Color_light", "color", "vivo");
        VToolbar vToolBar = getVToolBar();
        int resourceId = a.getResourceId(R.styleable.VToolbarButton_vtoolbar_btn_11_text_color, R.color.vtoolbar_menu_text_color);
        int textColorRes;
        // On unsupported ROMs the toolbar helper chooses the text color resource. On supported
        // ROMs the toolbar's current theme id is compared with fixed theme ids, falling back to
        // the attribute value.
        if (!VivoCompatUtils.isSupportedRom(vToolBar.getContext())) {
            if (vToolBar.getVToolbarCurThemeResId() != 2131689634 && vToolBar.getVToolbarCurThemeResId() != 2131689633
                    && vToolBar.getVToolbarCurThemeResId() != 2131689635
                    && vToolBar.getVToolbarCurThemeResId() != 2131689636) {
                vToolBar.getVToolbarCurThemeResId();
            }
            textColorRes = ToolbarButtonHelper.resolveTextColorRes(vToolBar, resourceId);
        } else {
            textColorRes = vToolBar.getVToolbarCurThemeResId() != 2131689634 && vToolBar.getVToolbarCurThemeResId() != 2131689633
                    ? vToolBar.getVToolbarCurThemeResId() == 2131689635 ? R.color.vtoolbar_menu_text_color_theme_3
                    : vToolBar.getVToolbarCurThemeResId() == 2131689636 ? R.color.vtoolbar_menu_text_color_theme_4
                    : vToolBar.getVToolbarCurThemeResId() == 2131689637 ? R.color.vtoolbar_menu_text_color_theme_5 : resourceId
                    : R.color.vtoolbar_menu_text_color;
        }
        this.defaultTextColorResId_bgNo = textColorRes;
        this.defaultTextColorResId_bgSolid = a.getResourceId(R.styleable.VToolbarButton_vtoolbar_btn_12_solid_text_color, R.color.tb_solid_text_color);
        this.defaultIconColorResId_bgSolid = a.getResourceId(R.styleable.VToolbarButton_vtoolbar_btn_10_solid_icon_color, R.color.tb_solid_text_color);
        if (isInternaluse) {
            a.recycle();
        }
        // Refreshes only on request; the initial load from init skips it because
        // ensureFinishedInflate refreshes afterwards.
        if (isFromRefreshToolBar) {
            ToolbarButtonHelper.refreshButtonColor(this.mContext, getVToolBar(), this);
        }
    }

    /**
     * Loads colors first, which also resolves mVToolbar through getVToolBar; the icon sizes,
     * insets, padding and text style below all depend on that toolbar.
     */
    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray style = this.mContext.obtainStyledAttributes(attrs, ButtonStyleable.ATTRS, defStyleAttr, defStyleRes);
        loadVToolbarColorFromAttrs(style, false);
        int[] minSize = ToolbarButtonHelper.getMinSizes(this.mContext, this.mRomversion);
        this.mMinHeight = minSize[1];
        this.mMinWidth = minSize[0];
        setMinWidth(this.mMinWidth);
        setMinHeight(this.mMinHeight);
        // The larger of the two minimum dimensions caps any custom icon size.
        this.mMaxIconSize = Math.max(this.mMinWidth, this.mMinHeight);
        // Index 0 is the regular size, 1 the size for the flag in getRealIconSizeLimited, and 2
        // the size for modes 2 and 3.
        int[] iconSizes = ToolbarButtonHelper.getIconSizes(this.mVToolbar);
        this.mIconSize = iconSizes[0];
        this.mIconSizeLandstyle = iconSizes[1];
        this.mIconSizeNeedBg = iconSizes[2];
        this.mViewModeBG_layerInset.set(ToolbarButtonHelper.getModeInset(getVToolBar(), this.mCurMenuViewUIMode));
        this.originPaddingRect.set(ToolbarButtonHelper.getOriginPadding(getVToolBar()));
        // The style array is recycled here after loadVToolbarColorFromAttrs has read it, because
        // that method recycles only arrays it obtained itself.
        style.recycle();
        View hostView = getVToolBar();
        setLineSpacing(VivoCompatUtils.getDimensionPixelSizeSafely(hostView.getContext(), !VivoCompatUtils.isSupportedRom(hostView.getContext()) ? R.dimen.vtoolbar_menu_line_spacing_other_rom : R.dimen.vtoolbar_menu_line_spacing), 1.0f);
        setIncludeFontPadding(false);
        ToolbarButtonHelper.applyTextStyle(this, this.mVToolbar);
        ToolbarButtonHelper.attachToolbar(this.mVToolbar, this);
        setFontLimitedLevel(ToolbarButtonHelper.getFontLimitedLevel(this.mVToolbar));
        VFontUtils.applyTextWeight(this, VivoCompatUtils.isDomesticRom() ? 500 : 75);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Resolved lazily and cached. It stays null while the internal toolbar's parent is not a
     * VToolbar, so later calls try again.
     */
    private VToolbar getVToolBar() {
        if (this.mVToolbar != null) {
            return this.mVToolbar;
        }
        if (this.mVToolbarInternal != null && (this.mVToolbarInternal.getParent() instanceof VToolbar)) {
            this.mVToolbar = (VToolbar) this.mVToolbarInternal.getParent();
        }
        return this.mVToolbar;
    }

    /**
     * Without a mode background, the view's background is cleared. Otherwise the cached stroke or
     * solid drawable is re-tinted with the lazily built default color.
     */
    public void setDefaultBgColor() {
        if (!ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            setBackground(null);
            return;
        }
        GradientDrawable needSetBg = null;
        if (this.defaultViewModeBgColor_value == null) {
            this.defaultViewModeBgColor_value = VViewUtils.createDimmedColorStateList(ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme));
        }
        if (ToolbarButtonHelper.isStrokeMode(this.mCurMenuViewUIMode)) {
            needSetBg = this.menuItemViewModeBg_stroke;
        } else if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
            needSetBg = this.menuItemViewModeBg_solid;
        } else {
            return;
        }
        ToolbarButtonHelper.applyModeBackgroundTint(this.mContext, needSetBg, this.mCurMenuViewUIMode, this.defaultViewModeBgColor_value);
    }

    /**
     * The item's own text color wins unless the custom-follow flag is set, in which case the
     * palette color replaces it. A zero solid color falls back to the solid text resource;
     * background modes that are neither stroke nor solid keep their current color.
     */
    public void setTextColorByFollowSystemColor(int colorPrimaryDark, int colorPrimary, int nightMode) {
        ColorStateList tintList;
        if (this.mItemData == null) {
            return;
        }
        ColorStateList itemTintList = this.mItemData.tintList;
        if (!this.isCustomMenuTextColorFolllowSystemColor && itemTintList != null) {
            VViewUtils.setTextColorIfChanged(this, itemTintList);
            return;
        }
        if (ToolbarButtonHelper.isStrokeMode(this.mCurMenuViewUIMode)) {
            int defaultColor = colorPrimaryDark;
            tintList = ToolbarButtonHelper.createColorStateList(defaultColor, nightMode);
        } else if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
            int solidColor = colorPrimary;
            if (solidColor == 0) {
                solidColor = VivoCompatUtils.getColorSafely(this.mContext, this.defaultTextColorResId_bgSolid);
            }
            tintList = ToolbarButtonHelper.createColorStateList(solidColor, nightMode);
        } else if (ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            return;
        } else {
            // Uses the palette color when the device is type 2, the ROM is domestic or the ROM
            // version is at least 14; otherwise it uses the dimmed no-background resource.
            tintList = this.mVToolbarInternal.mResponsiveState.device == 2 || VivoCompatUtils.isDomesticRom() || this.mRomversion >= 14.0f ? ToolbarButtonHelper.createColorStateList(colorPrimaryDark, nightMode) : VViewUtils.createDimmedColorStateList(VivoCompatUtils.getColorSafely(this.mContext, this.defaultTextColorResId_bgNo));
        }
        VViewUtils.setTextColorIfChanged(this, tintList);
    }

    /**
     * Tints both cached backgrounds with the same list, so the one not in use is ready when the
     * mode switches.
     */
    public void setBgColorByFollowSystemColor(int colorPrimaryDark, int nightMode) {
        if (!ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            setBackground(null);
            return;
        }
        ColorStateList bgTintList = ToolbarButtonHelper.createColorStateList(colorPrimaryDark, nightMode);
        ToolbarButtonHelper.applyModeBackgroundTint(this.mContext, this.menuItemViewModeBg_solid, this.mCurMenuViewUIMode, bgTintList);
        ToolbarButtonHelper.applyModeBackgroundTint(this.mContext, this.menuItemViewModeBg_stroke, this.mCurMenuViewUIMode, bgTintList);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // A zero color from the palette leaves all colors unchanged. Otherwise icon, text and
        // background follow it with night mode 0.
        int colorPrimaryDark = SystemColorArrays.pickColor(2, 0, colors);
        if (colorPrimaryDark == 0) {
            return;
        }
        setMenuIconSystemColor(colorPrimaryDark, 0, 0, 0);
        setTextColorByFollowSystemColor(colorPrimaryDark, 0, 0);
        setBgColorByFollowSystemColor(colorPrimaryDark, 0);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int colorPrimaryDark;
        int colorPrimary;
        int colorPrimary2 = 0;
        // The contrast variant needs at least 15 entries and a white second entry. Only then is a
        // separate primary color taken; otherwise the dark color is lightened and the primary
        // stays 0, so solid mode falls back to its resources.
        boolean hasFullPalette = colors != null && colors.length >= 15;
        boolean manualAdaptContrast = hasFullPalette && colors[1] == Color.WHITE;
        if (manualAdaptContrast) {
            colorPrimaryDark = SystemColorArrays.pickColor(1, 0, colors);
            colorPrimary = SystemColorArrays.pickColor(5, 0, colors);
        } else {
            colorPrimaryDark = VThemeIconUtils.lightenColor(SystemColorArrays.pickColor(2, 0, colors));
            colorPrimary = 0;
        }
        if (colorPrimaryDark == 0) {
            return;
        }
        if (colorPrimary != 0) {
            colorPrimary2 = colorPrimary;
        }
        setMenuIconSystemColor(colorPrimaryDark, 0, colorPrimary2, 0);
        setTextColorByFollowSystemColor(colorPrimaryDark, colorPrimary2, 0);
        setBgColorByFollowSystemColor(colorPrimaryDark, 0);
    }

    /**
     * Passes zero colors everywhere. The icon setter then keeps or resets to defaults, and text
     * and background are built from color 0 with night mode 0.
     */
    @Override
    public void setMyDynamicColor() {
        setMenuIconSystemColor(0, 0, 0, 0);
        setTextColorByFollowSystemColor(0, 0, 0);
        setBgColorByFollowSystemColor(0, 0);
        String systemGlobalColors = "neutral_N10  = " + Integer.toHexString(0) + ";primary_N40  = " + Integer.toHexString(0) + ";";
        VTorviRiaLog.logVerboseTag(TAG, "setMyDynamicColor: sb = " + systemGlobalColors);
    }

    /**
     * Same zero colors as the day variant, but with night mode -1 for each color list.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        setMenuIconSystemColor(0, 0, 0, -1);
        setTextColorByFollowSystemColor(0, 0, -1);
        setBgColorByFollowSystemColor(0, -1);
    }

    /**
     * The version argument is not read. The colors follow the primary theme icon color, and 0
     * leaves them unchanged.
     */
    @Override
    public void setSystemColorRom13AndLess(float systemVersion) {
        VThemeIconUtils.initThemeIcon();
        int primaryColor = VThemeIconUtils.sPrimaryColor;
        if (primaryColor == 0) {
            return;
        }
        setMenuIconSystemColor(primaryColor, 0, 0, 0);
        setTextColorByFollowSystemColor(primaryColor, 0, 0);
        setBgColorByFollowSystemColor(primaryColor, 0);
    }

    /**
     * Negative sizes are ignored. The size is capped at mMaxIconSize, and half the difference from
     * the regular size moves into the side padding, keeping the button width: regular 24 and
     * custom 16 add 4 on each side, while a larger custom size reduces the padding.
     */
    public void setMenuCustomIconSize(int iconSize) {
        if (iconSize < 0) {
            return;
        }
        this.mCustomIconSize = Math.min(iconSize, this.mMaxIconSize);
        int icondiff = (this.mIconSize - this.mCustomIconSize) / 2;
        this.originPaddingRect.set(ToolbarButtonHelper.getOriginPadding(getVToolBar()));
        this.originPaddingRect.left += icondiff;
        this.originPaddingRect.right += icondiff;
        // Passing the same drawable back through setIcon recomputes its bounds with the new custom
        // size and relayouts only if the bounds changed.
        setIcon(this.mIcon);
    }

    public void setMarqueeCount(int count) {
        VViewUtils.setMarqueeRepeatLimit(count, this);
    }

    /**
     * Reported to accessibility services as a Button, so the item is announced as an actionable
     * control.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    /**
     * The flag decides whether palette colors replace the item's own text color, so colors are
     * refreshed right away.
     */
    public void setCustomMenuTintFolllowSystemColor(boolean isCustomMenuTextColorFolllowSystemColor) {
        this.isCustomMenuTextColorFolllowSystemColor = isCustomMenuTextColorFolllowSystemColor;
        ToolbarButtonHelper.refreshButtonColor(this.mContext, getVToolBar(), this);
    }

    /**
     * Records the new visibility in the shared field before the visible check, the same path the
     * visibility callbacks take.
     */
    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.curVisiability = visibility;
        checkRealVisible();
    }
}
