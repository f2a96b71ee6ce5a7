/*
 * Implements a toolbar button that shows either text or an icon, and draws that icon plus an
 * optional stroke or solid GradientDrawable behind it, before TextView drawing. onMeasure sizes
 * the button from the icon size or the laid-out text width plus padding and mode insets, caps it
 * at 30% of the toolbar's free width, then computes the two canvas rectangles that draw() uses.
 * mCurMenuViewUIMode selects padding, background, icon size and colour branch. Attach and
 * visibility callbacks feed one real-visibility flag that starts or stops animatable icons.
 * Text/icon switches run through a lazily built SwitchAnimationManager, and loading colours are
 * pushed into named vector paths through reflection.
 */
package com.torviria.widget.toolbar;

import android.animation.AnimatorSet;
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
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import androidx.appcompat.widget.view.VFontLimitedTextView;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.AnimatableEndCallback;
import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.VFontUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import animation.AnimatedVectorEndListener;

import theme.SystemColorArrays;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class VEditLayoutButton extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {
   /**
    * Timing for the text/icon switch animation, assigned in the static block at the end of the
    * class: no start delay and 250 ms for both hide and show.
    */
   private static final long ANIM_START_DELAY;
   private static final long ANIM_SWITCH_DURATION;
   private static final String TAG = "VEditLayoutButton";
   private static final Interpolator INTERPOLATOR;
   /**
    * Colour resource ids resolved once in initAttr, and read by the default-colour methods when
    * the button still follows the system colour.
    */
   private int defaultIconColorResId_bgSolid;
   private int defaultIconTintResId_bgNo_Black;
   private int defaultTextColorResId_bgSolid;
   /**
    * Dimmed default colour list for mode backgrounds, created lazily the first time a mode with a
    * background is entered and then reused.
    */
   private ColorStateList defaultViewModeBgColor_value;
   /**
    * Listeners handed to the SwitchAnimationManager config; the edit-mode pair is created once,
    * and the normal-mode show listener is rebuilt for each setTextByAnim call.
    */
   private SwitchAnimationListener editMode_hideNormalListener;
   private SwitchAnimationListener editMode_showEditListener;
   /**
    * Loading colours resolved in initLoading; the current pair is overwritten by the system-colour
    * methods and reset to these defaults by setViewDefaultColor and setSystemColorRom13AndLess.
    */
   private int mDefaultLoadingCircleColor;
   private int mDefaultLoadingPointColor;
   /**
    * Width and height of the icon's current bounds, cached by updateIconDrawable; draw() skips the
    * icon while either one is 0.
    */
   private int mIconHeight;
   /**
    * Icon size used in modes 2 and 3, the third entry of the helper's icon size array.
    */
   private int mIconSizeNeedBg;
   private int mIconWidth;
   private int mLoadingCircleColor;
   private int mLoadingPointColor;
   /**
    * Minimum size applied in initAttr; the minimum width is just the sum of the horizontal base
    * padding.
    */
   private int mMinHeight;
   private int mMinWidth;
   private SwitchAnimationManager mSwitchAnimationManager;
   /**
    * Background drawn behind the text or icon in draw(); it holds one of the cached stroke or
    * solid drawables, or null for modes without one.
    */
   private GradientDrawable mUIModeBackground;
   private GradientDrawable menuItemViewModeBg_solid;
   private GradientDrawable menuItemViewModeBg_stroke;
   private SwitchAnimationListener normalMode_hideEditListener;
   private SwitchAnimationListener normalMode_showNormalListener;
   /**
    * Last colour list given through the public setTextColor overloads; setTextPaintAlpha fades
    * from it and restores it.
    */
   private ColorStateList textColorOrigin;
   private Drawable mIcon;
   private boolean mHaveFrame;
   private Matrix mDrawMatrix;
   /**
    * Icon alpha saved before an animated icon change, so the icon can be faded relative to it and
    * restored when it is removed.
    */
   private int drawableAlphaOrigin;
   /**
    * Cleared by the explicit colour, appearance and tint setters; while false, the default and
    * system-colour paths leave icon and text colours alone.
    */
   private boolean isButtonColorFollowSystemColor;
   private boolean isButtonBackgroundDefault;
   private boolean isApplyGlobalTheme;
   /**
    * Base padding from the helper; in modes with a background, setCurMenuViewUIMode adds
    * mViewModeBG_layerInset on top of it.
    */
   private final Rect originPaddingRect;
   private final Rect mViewModeBG_layerInset;
   /**
    * Starts at 4, the same mode setButtonText selects for text; setImageDrawableInternal moves to
    * 0 when an icon arrives outside icon mode.
    */
   private int mCurMenuViewUIMode;
   /**
    * Both rectangles are recomputed at the end of every onMeasure and only read by draw(), so they
    * lag behind until the next measure pass.
    */
   private Rect mIcon_canvasRect;
   private Rect mUIModeBg_canvasRect;
   /**
    * Names of the vector paths whose stroke colours refreshDrawableColor replaces;
    * setCirclePointPathName can change them.
    */
   private String mCirclePathName;
   private String mPointPathName;
   private boolean mIsStartLoading;
   /**
    * Integer.MAX_VALUE marks that no custom icon size was set; isUseCustomIconSize tests against
    * it.
    */
   int mCustomIconSize;
   int mIconSize;
   /**
    * isAttach and curVisiability together feed checkRealVisible; isViewRealVisible holds the last
    * result so repeated callbacks do nothing.
    */
   private boolean isAttach;
   private int curVisiability;
   private boolean isViewRealVisible;
   /**
    * Set when an animatable icon is started and cleared when it is stopped, so a visibility return
    * restarts only animations that had been running.
    */
   private boolean isImageDrawableStart;
   /**
    * Resource id of the current icon, or 0 when the icon was set as a drawable or removed for
    * text.
    */
   private int mIconResId;
   private final Context mContext;
   private final VToolbar mVToolbar;
   private final float mRomversion;
   /**
    * Only the night bits of uiMode, compared in onConfigurationChanged to detect a day/night
    * switch.
    */
   private int mCurrentUiMode_dayNight;

   /**
    * Both overloads capture the resulting colour list; internal fades call super.setTextColor
    * directly so this saved value is not replaced by a faded one.
    */
   public void setTextColor(int color) {
      super.setTextColor(color);
      this.textColorOrigin = this.getTextColors();
   }

   public void setTextColor(ColorStateList colorStateList) {
      super.setTextColor(colorStateList);
      this.textColorOrigin = this.getTextColors();
   }

   /**
    * The toolbar must be non-null, because it supplies the global-theme flag, ROM version, sizes
    * and colours. initLoading runs first and reads isApplyGlobalTheme, so that field has to be
    * assigned from the toolbar before it runs.
    */
   public VEditLayoutButton(Context context, AttributeSet attributeSet, int defStyle, int resId, VToolbar vToolbar) {
      super(context, attributeSet, defStyle, resId);
      this.isButtonColorFollowSystemColor = true;
      this.isButtonBackgroundDefault = true;
      this.isApplyGlobalTheme = false;
      this.originPaddingRect = new Rect();
      this.mViewModeBG_layerInset = new Rect();
      this.mCurMenuViewUIMode = 4;
      this.mIcon_canvasRect = new Rect();
      this.mUIModeBg_canvasRect = new Rect();
      this.mCirclePathName = "_R_G_L_1_G_D_0_P_0";
      this.mPointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";
      this.mIsStartLoading = false;
      this.mCustomIconSize = Integer.MAX_VALUE;
      this.mIconSize = Integer.MAX_VALUE;
      this.isAttach = false;
      // Starts as GONE, so the view is not really visible until it is attached and reports
      // VISIBLE.
      this.curVisiability = View.GONE;
      this.isViewRealVisible = false;
      this.isImageDrawableStart = false;
      this.mIcon = null;
      this.mIconResId = 0;
      this.mHaveFrame = false;
      this.mDrawMatrix = null;
      this.drawableAlphaOrigin = 255;
      this.mContext = context;
      // Replaces the false set above with the toolbar's value, before initLoading and initAttr
      // read it.
      this.isApplyGlobalTheme = vToolbar.isApplyGlobalTheme();
      this.mVToolbar = vToolbar;
      this.mRomversion = vToolbar.getRomVersion();
      // Masking with Configuration.UI_MODE_NIGHT_MASK keeps only the day/night bits, so other
      // uiMode changes are not treated as a theme switch.
      this.mCurrentUiMode_dayNight = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
      // Order matters: loading colours, then style attributes and sizes, then text styling and
      // toolbar registration.
      this.initLoading();
      this.initAttr(attributeSet);
      this.initTextView();
      DebugUtils.postDebugOverlay(this, true, "6.0.1.9");
   }

   /**
    * Centres the text and applies the toolbar's text style and font limit level; the text weight
    * is 500 when isDomesticRom reports true and 75 otherwise.
    */
   private void initTextView() {
      this.setGravity(Gravity.CENTER);
      ToolbarButtonHelper.applyTextStyle(this, this.mVToolbar);
      ToolbarButtonHelper.attachToolbar(this.mVToolbar, this);
      this.setFontLimitedLevel(ToolbarButtonHelper.getFontLimitedLevel(this.mVToolbar));
      VFontUtils.applyTextWeight(this, VivoCompatUtils.isDomesticRom() ? 500 : 75);
      this.setVerticalScrollBarEnabled(false);
      VViewUtils.installTouchListener(this);
   }

   /**
    * Adds no states of its own; the drawable state used to sync the icon and background comes
    * straight from the superclass.
    */
   public int[] onCreateDrawableState(int extraSpace) {
      int[] drawableState = super.onCreateDrawableState(extraSpace);
      return drawableState;
   }

   /**
    * Picks a circle and point colour resource pair by the toolbar's material UI mode and whether
    * the ROM is at least 15. An unsupported ROM always takes the ROM-15 pair of mode 0, and a UI
    * mode other than 0, 1, 2 or -1 leaves both ids at 0. The global-theme lookup can then swap in
    * a theme resource before the colours are read.
    */
   private void initLoading() {
      Context context = this.mContext;
      this.mVToolbar.getRomVersion();
      int uiMode = this.mVToolbar.getMaterialUIMode();
      int[] colorResIds = new int[2];
      if (!VivoCompatUtils.isSupportedRom(context)) {
         colorResIds[0] = R.color.tb_loading_circle_0_rom15;
         colorResIds[1] = R.color.tb_loading_point_0_rom15;
      } else if (uiMode == 0) {
         colorResIds[0] = VivoCompatUtils.isRomVersionAtLeast15(context) ? R.color.tb_loading_circle_0_rom15 : R.color.tb_loading_circle_0;
         colorResIds[1] = VivoCompatUtils.isRomVersionAtLeast15(context) ? R.color.tb_loading_point_0_rom15 : R.color.tb_loading_point_0;
      } else if (uiMode == 2) {
         colorResIds[0] = VivoCompatUtils.isRomVersionAtLeast15(context) ? R.color.tb_loading_circle_2_rom15 : R.color.tb_loading_circle_2;
         colorResIds[1] = VivoCompatUtils.isRomVersionAtLeast15(context) ? R.color.tb_loading_point_2_rom15 : R.color.tb_loading_point_2;
      } else if (uiMode == -1) {
         colorResIds[0] = VivoCompatUtils.isRomVersionAtLeast15(context) ? R.color.tb_loading_circle_m1_rom15 : R.color.tb_loading_circle_m1;
         colorResIds[1] = VivoCompatUtils.isRomVersionAtLeast15(context) ? R.color.tb_loading_point_m1_rom15 : R.color.tb_loading_point_m1;
      } else if (uiMode == 1) {
         colorResIds[0] = VivoCompatUtils.isRomVersionAtLeast15(context) ? R.color.tb_loading_circle_1_rom15 : R.color.tb_loading_circle_1;
         colorResIds[1] = VivoCompatUtils.isRomVersionAtLeast15(context) ? R.color.tb_loading_point_1_rom15 : R.color.tb_loading_point_1;
      }

      // When the global theme applies, the named theme colour can replace the chosen resource id;
      // otherwise the id chosen above is kept.
      int circleColorResId = VGlobalThemeUtils.getThemeResourceId(this.mContext, colorResIds[0], this.isApplyGlobalTheme, "torviria_progressbar_circle_color_rom14_0", "color", this.mContext.getPackageName());
      int pointColorResId = VGlobalThemeUtils.getThemeResourceId(this.mContext, colorResIds[1], this.isApplyGlobalTheme, "torviria_progressbar_point_color_rom14_0", "color", this.mContext.getPackageName());
      this.mDefaultLoadingCircleColor = this.isApplyGlobalTheme ? VivoCompatUtils.getColorSafely(this.mContext, circleColorResId) : VivoCompatUtils.getColorSafely(this.mContext, circleColorResId);
      this.mLoadingCircleColor = this.mDefaultLoadingCircleColor;
      this.mDefaultLoadingPointColor = VivoCompatUtils.getColorSafely(this.mContext, pointColorResId);
      this.mLoadingPointColor = this.mDefaultLoadingPointColor;
   }

   /**
    * Reads the button style attributes, with torviria_edit_button_layout_rom13_0 as the default
    * style attribute. The icon tint id passes first through the toolbar helper and then through
    * the global-theme lookup.
    */
   private void initAttr(AttributeSet attrs) {
      TypedArray a = this.mContext.obtainStyledAttributes(attrs, ButtonStyleable.ATTRS, R.attr.torviria_edit_button_layout_rom13_0, 0);
      this.defaultIconTintResId_bgNo_Black = ToolbarButtonHelper.getIconTintResId(this.mVToolbar, a.getResourceId(R.styleable.VToolbarButton_vtoolbar_btn_04_icon_tint, R.color.tb_icon_tint_color));
      this.defaultIconTintResId_bgNo_Black = VGlobalThemeUtils.getThemeResourceId(this.mContext, this.defaultIconTintResId_bgNo_Black, this.isApplyGlobalTheme, "window_Title_Color_light", "color", "vivo");
      this.defaultTextColorResId_bgSolid = a.getResourceId(R.styleable.VToolbarButton_vtoolbar_btn_12_solid_text_color, R.color.tb_solid_text_color);
      this.defaultIconColorResId_bgSolid = a.getResourceId(R.styleable.VToolbarButton_vtoolbar_btn_10_solid_icon_color, R.color.tb_solid_text_color);
      // Insets and base padding come from the toolbar helper, not the typed array, so they do not
      // depend on the order of a.recycle().
      this.mViewModeBG_layerInset.set(ToolbarButtonHelper.getModeInset(this.mVToolbar, this.mCurMenuViewUIMode));
      this.originPaddingRect.set(ToolbarButtonHelper.getOriginPadding(this.mVToolbar));
      a.recycle();
      // Entry 0 is the normal icon size and entry 2 the size used in background modes 2 and 3.
      int[] iconSize = ToolbarButtonHelper.getIconSizes(this.mVToolbar);
      this.mIconSize = iconSize[0];
      this.mIconSizeNeedBg = iconSize[2];
      float romVersion = this.mRomversion;
      int[] minSize = ToolbarButtonHelper.getMinSizes(this.mContext, romVersion);
      this.mMinWidth = this.originPaddingRect.left + this.originPaddingRect.right;
      this.mMinHeight = minSize[1];
      this.setMinWidth(this.mMinWidth);
      this.setMinHeight(this.mMinHeight);
      // Only the horizontal padding is replaced by the base padding; the vertical padding keeps
      // whatever the style set.
      VViewUtils.setPaddingRelative(this, this.originPaddingRect.left, this.getPaddingTop(), this.originPaddingRect.right, this.getPaddingBottom());
   }

   public int getCurMenuViewUIMode() {
      return this.mCurMenuViewUIMode;
   }

   /**
    * Each visibility entry point records the latest value and recomputes real visibility, which
    * starts or stops an animatable icon.
    */
   @RemotableViewMethod
   public void setVisibility(int visibility) {
      super.setVisibility(visibility);
      this.curVisiability = visibility;
      this.checkRealVisible();
   }

   /**
    * changedView may be this view or an ancestor, and its visibility is recorded as the button's
    * own. The button colours are refreshed on each such change.
    */
   public void onVisibilityChanged(View changedView, int visibility) {
      super.onVisibilityChanged(changedView, visibility);
      this.curVisiability = visibility;
      this.checkRealVisible();
      if (this.mVToolbar != null) {
         ToolbarButtonHelper.refreshButtonColor(this.mContext, this.mVToolbar, this);
      }

   }

   public void onWindowVisibilityChanged(int visibility) {
      super.onWindowVisibilityChanged(visibility);
      this.curVisiability = visibility;
      this.checkRealVisible();
   }

   /**
    * Aggregated visibility is not stored; it only triggers a recheck with the current attach state
    * and last recorded visibility.
    */
   public void onVisibilityAggregated(boolean isVisible) {
      super.onVisibilityAggregated(isVisible);
      this.checkRealVisible();
   }

   /**
    * A day/night switch updates the stored bits and returns without refreshing colours unless the
    * toolbar follows configuration changes. Any other configuration change, or a switch the
    * toolbar follows, refreshes the button colours.
    */
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
      if (this.mCurrentUiMode_dayNight != nightMode) {
         this.mCurrentUiMode_dayNight = nightMode;
         if (!this.mVToolbar.isNightModeFollowConfigurationChange()) {
            return;
         }
      }

      ToolbarButtonHelper.refreshButtonColor(this.mContext, this.getVToolBar(), this);
   }

   private VToolbar getVToolBar() {
      return this.mVToolbar;
   }

   /**
    * Rounds the first line's width up unless it is already a whole number: 40.2 + 0.4999 rounds to
    * 41, while 40.0 + 0.4999 rounds to 40. When the line is ellipsized, the ellipsized width is
    * added on top.
    */
   private int getLayoutWidthByEllipsized(Layout layout) {
      float lineWidth = layout.getLineWidth(0) + 0.4999F;
      if (this.getLayout().getEllipsisCount(0) > 0) {
         lineWidth += this.getLayout().getEllipsizedWidth();
      }

      return Math.round(lineWidth);
   }

   private boolean isUseCustomIconSize() {
      return this.mCustomIconSize != Integer.MAX_VALUE;
   }

   /**
    * Places the icon at the end edge and centres it vertically, writing into the shared
    * mIcon_canvasRect. It is zeroed only when the mode is not an icon mode and there is no icon.
    */
   private void getIcon_canvasRect() {
      boolean useImageFormat = false;
      if (!ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true) && this.mIcon == null) {
         this.mIcon_canvasRect.set(0, 0, 0, 0);
      } else {
         int width = this.getMeasuredWidth();
         int height = this.getMeasuredHeight();
         int iconWidth = this.mIconWidth;
         int iconHeight = this.mIconHeight;
         if (this.mCurMenuViewUIMode == 3 || this.mCurMenuViewUIMode == 2) {
            useImageFormat = true;
         }

         int left;
         int top;
         if (useImageFormat) {
            // In RTL the icon sits at the end edge inside the padding, plus the
            // background inset in modes 2 and 3. For example, LTR width 100, right padding 12,
            // icon 24 and inset 4 give left = 100 - 40 = 60.
            if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
               left = this.originPaddingRect.right + this.mViewModeBG_layerInset.right;
            } else {
               left = width - (this.originPaddingRect.right + iconWidth + this.mViewModeBG_layerInset.right);
            }
         } else if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            left = this.originPaddingRect.right;
         } else {
            left = width - (this.originPaddingRect.right + iconWidth);
         }

         // Vertical centring: a height of 48 with an icon height of 24 gives top = 12.
         top = (height - iconHeight) / 2;
         this.mIcon_canvasRect.set(left, top, left + iconWidth, top + iconHeight);
      }
   }

   /**
    * Writes the background's canvas offset into mUIModeBg_canvasRect and sets the drawable's own
    * bounds at the origin, because draw() translates to the offset. It relies on
    * getIcon_canvasRect having run first in icon modes.
    */
   private void getUIModeBg_canvasRect() {
      if (!ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
         this.mUIModeBg_canvasRect.set(0, 0, 0, 0);
      } else {
         int width = this.getMeasuredWidth();
         int height = this.getMeasuredHeight();
         int bgX;
         int bgY;
         int bgRight;
         int bgBottom;
         // In icon modes the background wraps the icon plus its insets: a 24x24 icon with 4 px
         // insets on each side gives 32x32, placed 4 px left of and above the icon.
         if (ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true)) {
            Rect iconBgDrawableRect = new Rect();
            bgRight = this.mIconWidth + this.mViewModeBG_layerInset.left + this.mViewModeBG_layerInset.right;
            bgBottom = this.mIconHeight + this.mViewModeBG_layerInset.top + this.mViewModeBG_layerInset.bottom;
            iconBgDrawableRect.set(0, 0, bgRight, bgBottom);
            this.mUIModeBackground.setBounds(iconBgDrawableRect);
            bgX = this.mIcon_canvasRect.left - this.mViewModeBG_layerInset.left;
            bgY = this.mIcon_canvasRect.top - this.mViewModeBG_layerInset.top;
         } else {
            // For text, the background spans the width between the base paddings and the text
            // layout's height plus the vertical insets, centred on the text vertically.
            Rect textBgDrawableRect = new Rect();
            bgRight = width - this.originPaddingRect.left - this.originPaddingRect.right;
            bgBottom = this.getLayout().getHeight() + this.mViewModeBG_layerInset.top + this.mViewModeBG_layerInset.bottom;
            textBgDrawableRect.set(0, 0, bgRight, bgBottom);
            this.mUIModeBackground.setBounds(textBgDrawableRect);
            bgX = this.originPaddingRect.left;
            bgY = (height - this.getLayout().getHeight()) / 2 - this.mViewModeBG_layerInset.top;
         }

         this.mUIModeBg_canvasRect.set(bgX, bgY, bgX + bgRight, bgY + bgBottom);
      }
   }

   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
   }

   /**
    * Paints the mode background and then the icon before super.draw, so everything super.draw
    * paints, including the view's own background and the text, lands on top. Adding getScrollX
    * keeps both drawables fixed in the view while the text scrolls, for example during a marquee.
    */
   public void draw(Canvas canvas) {
      int dx = this.getScrollX();
      if (this.mUIModeBackground != null) {
         int saveCount = canvas.getSaveCount();
         canvas.save();
         int bgDx = this.mUIModeBg_canvasRect.left + dx;
         int bgDy = this.mUIModeBg_canvasRect.top;
         canvas.translate(bgDx, bgDy);
         if (this.mDrawMatrix != null) {
            canvas.concat(this.mDrawMatrix);
         }

         this.mUIModeBackground.draw(canvas);
         // The translation is undone by hand before restoreToCount, so the canvas matrix is back
         // where it was even though only the first block calls save().
         canvas.translate(-bgDx, -bgDy);
         canvas.restoreToCount(saveCount);
      }

      // Icons with a zero cached width or height are skipped, which covers an icon set before its
      // bounds were configured.
      if (this.mIcon != null && this.mIconWidth != 0 && this.mIconHeight != 0) {
         int saveCount = canvas.getSaveCount();
         int iconDx = this.mIcon_canvasRect.left + dx;
         int iconDy = this.mIcon_canvasRect.top;
         canvas.translate(iconDx, iconDy);
         if (this.mDrawMatrix != null) {
            canvas.concat(this.mDrawMatrix);
         }

         this.mIcon.draw(canvas);
         canvas.translate(-iconDx, -iconDy);
         canvas.restoreToCount(saveCount);
      }

      super.draw(canvas);
   }

   /**
    * Width comes from content, not the incoming spec. With a background it is the icon or text
    * width plus padding and insets, for example 24 + 12 + 12 + 4 + 4 = 56. An icon mode without a
    * background takes the larger of icon and text width, each plus padding. Text mode takes the
    * text width plus padding. Height always ends up as the incoming spec size, whatever its mode.
    */
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
      int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
      int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
      int w;
      if (ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
         w = ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true) ? this.getRealIconSizeLimited() : this.getLayoutWidthByEllipsized(this.getLayout());
         w += this.originPaddingRect.left + this.originPaddingRect.right + this.mViewModeBG_layerInset.left + this.mViewModeBG_layerInset.right;
      } else if (ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true)) {
         w = this.getRealIconSizeLimited() + this.originPaddingRect.left + this.originPaddingRect.right;
         String text = this.getText() + "";
         if (!VivoCompatUtils.isNullOrBlank(text)) {
            int layoutWidth = this.getLayoutWidthByEllipsized(this.getLayout());
            int minItemWidth = layoutWidth + this.originPaddingRect.left + this.originPaddingRect.right;
            w = Math.max(w, minItemWidth);
         }
      } else {
         int layoutWidth = this.getLayoutWidthByEllipsized(this.getLayout());
         w = layoutWidth + this.originPaddingRect.left + this.originPaddingRect.right;
      }

      // The incoming width spec is replaced by an AT_MOST spec of the content width,
      // so the parent's width limit does not shrink
      // the button. The 30% cap applied next is the only upper bound.
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
      // After the cap, resolving against an AT_MOST spec of the uncapped width returns the capped
      // width unchanged.
      w = this.getButtonWidth_setMaxWidth(w);
      this.setMeasuredDimension(View.resolveSizeAndState(w, widthMeasureSpec, 0), View.resolveSizeAndState(heightSpecSize, heightMeasureSpec, 0));
      // These run after setMeasuredDimension because they read getMeasuredWidth and
      // getMeasuredHeight.
      this.getIcon_canvasRect();
      this.getUIModeBg_canvasRect();
   }

   /**
    * Caps the button at 30% of the toolbar width left after the edit layout's padding and margins
    * and the button's own padding, then adds the button padding back. It also sets that cap as the
    * view's max width. For example, a toolbar of 1080, margins of 24 + 24 and button padding of 12
    * + 12 give round(1008 * 0.3) = 302 and a cap of 326.
    */
   private int getButtonWidth_setMaxWidth(int widthAfterMeasure) {
      int parentWidth = this.mVToolbar.getWidth();
      int measuredWidth = this.mVToolbar.getMeasuredWidth();
      if (parentWidth <= 0) {
         parentWidth = measuredWidth;
      }

      // Before the toolbar has any width or measured width, the content width is returned uncapped
      // and no max width is set.
      if (parentWidth <= 0) {
         return widthAfterMeasure;
      } else {
         int[] padding = VViewUtils.getHorizontalPadding(this.mVToolbar.getVEditLayout());
         int[] margin = VViewUtils.getHorizontalMargins(this.mVToolbar.getVEditLayout());
         int horizontal = padding[0] + padding[1] + margin[0] + margin[1];
         int extraWidth = this.originPaddingRect.left + this.originPaddingRect.right + horizontal;
         int maxWidth = Math.round((parentWidth - extraWidth) * 0.3F);
         int buttonWidth = maxWidth + this.originPaddingRect.left + this.originPaddingRect.right;
         VViewUtils.setMaxWidth(buttonWidth, this);
         return Math.min(widthAfterMeasure, buttonWidth);
      }
   }

   /**
    * Overlapping rendering is reported only while the view has a background whose current drawable
    * exists.
    */
   public boolean hasOverlappingRendering() {
      return this.getBackground() != null && this.getBackground().getCurrent() != null;
   }

   /**
    * mHaveFrame becomes true after the first layout, which enables the scaling branch of
    * configureIconBounds for later icon changes.
    */
   public boolean setFrame(int l, int t, int r, int b) {
      boolean changed = super.setFrame(l, t, r, b);
      this.mHaveFrame = true;
      this.configureIconBounds(this.mIcon);
      return changed;
   }

   /**
    * Without a current icon, before the first frame, or for a symbol drawable, the result is a
    * square of mIconSize. Otherwise it keeps the old bounds when the same drawable still matches
    * them, or scales the intrinsic size down to the limit while keeping the aspect ratio.
    */
   private Rect configureIconBounds(Drawable newIcon) {
      Rect iconBounds = new Rect();
      iconBounds.set(0, 0, this.mIconSize, this.mIconSize);
      boolean isSymbolDrawable = SymbolDrawableHelper.isSymbolDrawable(newIcon);
      if (this.mIcon != null && this.mHaveFrame && !isSymbolDrawable) {
         int[] newDrawableSize = ToolbarButtonHelper.getDrawableSize(newIcon);
         int[] oldDrawableSize = ToolbarButtonHelper.getDrawableSize(this.mIcon);
         Rect oldDrawableBounds = ToolbarButtonHelper.getDrawableBounds(this.mIcon);
         if (newIcon == this.mIcon && newDrawableSize[0] == oldDrawableSize[0] && newDrawableSize[1] == oldDrawableSize[1] && oldDrawableBounds.width() == newDrawableSize[0] && oldDrawableBounds.height() == newDrawableSize[1]) {
            iconBounds.set(oldDrawableBounds);
            return iconBounds;
         }

         int maxDrawableSize = this.getRealIconSizeLimited();
         // For example, with a limit of 24 a 48x32 drawable scales by 0.5 to 24x16, and the height
         // step is then skipped. With a custom size both steps always run, so the height step has
         // the last word.
         if (newDrawableSize[0] > maxDrawableSize || this.isUseCustomIconSize()) {
            float scaleRatioWidth = (float)maxDrawableSize / newDrawableSize[0];
            newDrawableSize[0] = maxDrawableSize;
            newDrawableSize[1] = (int)(newDrawableSize[1] * scaleRatioWidth);
         }

         if (newDrawableSize[1] > maxDrawableSize || this.isUseCustomIconSize()) {
            float scaleRatioHeight = (float)maxDrawableSize / newDrawableSize[1];
            newDrawableSize[1] = maxDrawableSize;
            newDrawableSize[0] = (int)(newDrawableSize[0] * scaleRatioHeight);
         }

         iconBounds.set(0, 0, newDrawableSize[0], newDrawableSize[1]);
      }

      return iconBounds;
   }

   /**
    * A custom size wins; modes 2 and 3 use the background icon size; other modes use the normal
    * size, adjusted for font scale.
    */
   public int getRealIconSizeLimited() {
      int size = this.isUseCustomIconSize() ? this.mCustomIconSize : (this.mCurMenuViewUIMode != 3 && this.mCurMenuViewUIMode != 2 ? this.getAnimDrawableSizeForFontLevel(this.mIconSize) : this.mIconSizeNeedBg);
      return size;
   }

   /**
    * Scales only animatable icons, and only on ROM 16 or later without the global theme. Font
    * levels above 5 that are within the level array use the scale at index 4 as a cap. Otherwise
    * the size follows fontScale: 24 at fontScale 1.15 gives 27.6, which is truncated to 27.
    */
   private int getAnimDrawableSizeForFontLevel(int oldSize) {
      if (VivoCompatUtils.isRomVersionAtLeast16(this.getContext()) && !VGlobalThemeUtils.isApplyGlobalTheme(this.getContext())) {
         if (!(this.mIcon instanceof Animatable)) {
            return oldSize;
         } else {
            Context context = this.getContext();
            float size = oldSize;
            int fontSizeLevelWithLimit = VivoCompatUtils.getFontScaleLevel(context);
            float[] levelFontSizeArray = VivoCompatUtils.getFontScaleLevels();

            try {
               if (fontSizeLevelWithLimit > 5 && fontSizeLevelWithLimit > 0 && fontSizeLevelWithLimit <= levelFontSizeArray.length) {
                  float limitSize = levelFontSizeArray[4] * size;
                  VTorviRiaLog.logDebugTag("VFontSizeLimitUtils", "getFontSizeIfNeeded\uff1acurFontLevel = " + fontSizeLevelWithLimit + "; fontLimit=5, current size=" + size + ";limitSize = " + limitSize);
                  size = limitSize;
               } else {
                  size *= context.getResources().getConfiguration().fontScale;
               }
            } catch (Exception e) {
               VTorviRiaLog.logVerboseTag("VFontSizeLimitUtils", "getFontSizeIfNeeded error=" + e.getMessage());
            }

            return (int)size;
         }
      } else {
         return oldSize;
      }
   }

   /**
    * The manager is built once and reused; every interpolator is the shared PathInterpolator and
    * every duration the shared constant.
    */
   private void ensureShowHideAnimationManager() {
      if (this.mSwitchAnimationManager == null) {
         SwitchAnimationConfig config = new SwitchAnimationConfig();
         config.setTimes(ANIM_START_DELAY, ANIM_SWITCH_DURATION, ANIM_SWITCH_DURATION);
         config.hideInterpolator = INTERPOLATOR;
         config.showInterpolator = INTERPOLATOR;
         config.hideStartDelay = ANIM_START_DELAY;
         config.showStartDelay = ANIM_START_DELAY;
         config.hideDuration = ANIM_SWITCH_DURATION;
         config.showDuration = ANIM_SWITCH_DURATION;
         config.hideAlphaInterpolator = INTERPOLATOR;
         config.showAlphaInterpolator = INTERPOLATOR;
         this.mSwitchAnimationManager = new SwitchAnimationManager(config);
      }
   }

   /**
    * A negative alpha ends the icon: it stops any animation, removes the icon and restores the
    * saved alpha on the old drawable. Zero restarts the animation while the icon is still
    * invisible. Other values scale the saved alpha, so 0.5 of 255 gives 127.
    */
   final void setDrawableAlpha(float alpha) {
      if (this.mIcon != null) {
         if (alpha < 0.0F) {
            this.stopDrawableLoading();
            Drawable oldIcon = this.mIcon;
            this.setImageDrawableInternal(null, true);
            oldIcon.setAlpha(this.drawableAlphaOrigin);
         } else {
            if (alpha == 0.0F) {
               this.restartDrawableAnimationRunning();
            }

            this.mIcon.setAlpha((int)(this.drawableAlphaOrigin * alpha));
         }
      }

   }

   /**
    * A negative alpha clears the text and restores the saved colours. Values below 1 recolour only
    * the default colour with that alpha, and 1 or more restores the full state list. The
    * background alpha follows, with negative values clamped to 0.
    */
   final void setTextPaintAlpha(float alpha) {
      int defaultColor = this.textColorOrigin.getDefaultColor();
      if (alpha < 0.0F) {
         this.setButtonText(null, true);
         super.setTextColor(this.textColorOrigin);
      } else if (!(alpha >= 1.0F)) {
         super.setTextColor(VViewUtils.withAlpha(alpha, defaultColor));
      } else {
         super.setTextColor(this.textColorOrigin);
      }

      VViewUtils.setDrawableAlpha(this.getBackground(), alpha < 0.0F ? 0.0F : alpha);
   }

   /**
    * Does nothing when the drawable, its intrinsic size and its computed bounds all match the
    * current icon. A null icon only releases the old one, while a new one needs a relayout because
    * the measured width depends on icon size.
    */
   private void setIcon(Drawable newIcon) {
      int[] newIconSize = ToolbarButtonHelper.getDrawableSize(newIcon);
      Rect newIconBounds = this.configureIconBounds(newIcon);
      int[] oldIconSize = ToolbarButtonHelper.getDrawableSize(this.mIcon);
      Rect oldIconBounds = ToolbarButtonHelper.getDrawableBounds(this.mIcon);
      if (newIcon != this.mIcon || newIconSize[0] != oldIconSize[0] || newIconSize[1] != oldIconSize[1] || !newIconBounds.equals(oldIconBounds)) {
         if (newIcon == null) {
            this.releaseIcon();
         } else {
            newIcon.setBounds(newIconBounds);
            this.updateIconDrawable(newIcon, newIconBounds);
            this.requestLayout();
         }

         this.invalidate();
      }
   }

   /**
    * Re-runs setIcon on the current icon so its bounds follow the size of a newly entered icon
    * mode; nothing happens outside icon modes.
    */
   private void updateIconBounds() {
      if (this.mIcon != null && ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true)) {
         this.setIcon(this.mIcon);
      }

   }

   /**
    * The old icon's callback is cleared first. The new one is registered so its invalidations
    * reach verifyDrawable and invalidateDrawable. It starts visible only when attached,
    * window-visible and shown.
    */
   private void updateIconDrawable(Drawable newIcon, Rect iconBounds) {
      this.releaseIcon();
      this.mIcon = newIcon;
      newIcon.setCallback(this);
      this.mIcon.setLayoutDirection(this.getLayoutDirection());
      boolean visible = this.isAttachedToWindow() && this.getWindowVisibility() == View.VISIBLE && this.isShown();
      this.mIcon.setVisible(visible, true);
      this.mIconWidth = iconBounds.width();
      this.mIconHeight = iconBounds.height();
      this.applyIconTint();
      this.applyIconAlpha();
   }

   /**
    * Same ownership steps as for the icon: detach the old background, register this view as
    * callback, then match its layout direction and visibility.
    */
   private void updateUIModeBgDrawable(GradientDrawable background) {
      this.releaseUIModeBg();
      this.mUIModeBackground = background;
      background.setCallback(this);
      this.mUIModeBackground.setLayoutDirection(this.getLayoutDirection());
      boolean visible = this.isAttachedToWindow() && this.getWindowVisibility() == View.VISIBLE && this.isShown();
      this.mUIModeBackground.setVisible(visible, true);
      this.applyUIModeBgTint();
      this.applyUIModeBgAlpha();
   }

   /**
    * True when the resolver maps the current resource id to a ROM-specific icon; only those icons
    * are tinted by the default and system-colour paths, and other resource icons are reloaded
    * untinted.
    */
   private boolean isUseDefaultIcon() {
      return DefaultIconResolver.resolveIconResId(this.mRomversion, this.mIconResId, this.mContext) != 0;
   }

   /**
    * Hotspot, state and jump events are forwarded to the icon and mode background, because the
    * superclass only knows the drawables it owns.
    */
   public void drawableHotspotChanged(float x, float y) {
      super.drawableHotspotChanged(x, y);
      if (this.mIcon != null) {
         this.mIcon.setHotspot(x, y);
      }

      if (this.mUIModeBackground != null) {
         this.mUIModeBackground.setHotspot(x, y);
      }

   }

   public void drawableStateChanged() {
      super.drawableStateChanged();
      if (this.mIcon != null && this.mIcon.isStateful() && this.mIcon.setState(this.getDrawableState())) {
         this.invalidateDrawable(this.mIcon);
      }

      if (this.mUIModeBackground != null && this.mUIModeBackground.isStateful() && this.mUIModeBackground.setState(this.getDrawableState())) {
         this.invalidateDrawable(this.mUIModeBackground);
      }

   }

   public void jumpDrawablesToCurrentState() {
      super.jumpDrawablesToCurrentState();
      if (this.mIcon != null) {
         this.mIcon.jumpToCurrentState();
      }

      if (this.mUIModeBackground != null) {
         this.mUIModeBackground.jumpToCurrentState();
      }

   }

   /**
    * Without this, invalidations from the icon and mode background would not be accepted by the
    * view as its own drawables.
    */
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

   /**
    * Re-syncs drawable state before redrawing, so a drawable that invalidates itself keeps the
    * view's current pressed or focused state.
    */
   public void invalidateDrawable(Drawable dr) {
      super.invalidateDrawable(dr);
      if (dr == this.mIcon) {
         this.applyIconTint();
         this.invalidate();
      }

      if (dr == this.mUIModeBackground) {
         this.applyUIModeBgTint();
         this.invalidate();
      }

   }

   /**
    * Asks for the default focus highlight only when neither the icon nor the mode background
    * declares its own focus state.
    */
   public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable foreground) {
      boolean foregroundIsNonStateful = this.mIcon == null || !this.mIcon.isStateful();
      boolean notStateSpecified = foregroundIsNonStateful || !this.mIcon.hasFocusStateSpecified();
      boolean bgForegroundIsNonStateful = this.mUIModeBackground == null || !this.mUIModeBackground.isStateful();
      boolean bgNotStateSpecified = bgForegroundIsNonStateful || !this.mUIModeBackground.hasFocusStateSpecified();
      return super.isDefaultFocusHighlightNeeded(background, foreground) && notStateSpecified && bgNotStateSpecified;
   }

   /**
    * Clearing the callback stops a removed icon from invalidating this view.
    */
   private void releaseIcon() {
      if (this.mIcon != null) {
         this.mIcon.setCallback(null);
         this.mIcon = null;
      }
   }

   private void releaseUIModeBg() {
      if (this.mUIModeBackground != null) {
         this.mUIModeBackground.setCallback(null);
         this.mUIModeBackground = null;
      }

   }

   /**
    * Reports the view as a Button to accessibility services.
    */
   public CharSequence getAccessibilityClassName() {
      return Button.class.getName();
   }

   private void applyIconAlpha() {
   }

   /**
    * Mutating keeps state changes on this icon from reaching other drawables that share the same
    * constant state.
    */
   private void applyIconTint() {
      if (this.mIcon != null) {
         this.mIcon = this.mIcon.mutate();
         if (this.mIcon.isStateful()) {
            this.mIcon.setState(this.getDrawableState());
         }
      }

   }

   private void applyUIModeBgAlpha() {
   }

   private void applyUIModeBgTint() {
      if (this.mUIModeBackground != null) {
         this.mUIModeBackground = (GradientDrawable)this.mUIModeBackground.mutate();
         if (this.mUIModeBackground.isStateful()) {
            this.mUIModeBackground.setState(this.getDrawableState());
         }
      }

   }

   /**
    * Installs the icon at alpha 0 without clearing the text, after saving its original alpha and
    * recolouring its loading paths, then plays the edit-mode switch animation. The hide and show
    * listeners are created once with codes 1 and 2. A null drawable removes the icon without
    * animation.
    */
   public void setImageDrawableByAnim(Drawable newDrawable) {
      this.mIconResId = 0;
      if (newDrawable == null) {
         this.setImageDrawableInternal(null, false);
      } else {
         this.refreshDrawableColor(newDrawable);
         this.drawableAlphaOrigin = newDrawable.getAlpha();
         newDrawable.setAlpha(0);
         this.setImageDrawableInternal(newDrawable, false);
         if (this.editMode_hideNormalListener == null) {
            this.editMode_hideNormalListener = new EditModeListener(this, 1);
         }

         if (this.editMode_showEditListener == null) {
            this.editMode_showEditListener = new EditModeListener(this, 2);
         }

         this.ensureShowHideAnimationManager();
         SwitchAnimationConfig config = this.mSwitchAnimationManager.config;
         config.editModeHideListener = this.editMode_hideNormalListener;
         config.editModeShowListener = this.editMode_showEditListener;
         this.mSwitchAnimationManager.playEditModeAnimation(true, true, true);
      }

   }

   /**
    * The show listener is rebuilt on every call because it carries the new text; the hide
    * listener, code 0, is reused.
    */
   public void setTextByAnim(CharSequence text) {
      this.normalMode_showNormalListener = new NormalModeShowListener(this, text);

      if (this.normalMode_hideEditListener == null) {
         this.normalMode_hideEditListener = new EditModeListener(this, 0);
      }

      this.ensureShowHideAnimationManager();
      SwitchAnimationConfig config = this.mSwitchAnimationManager.config;
      config.normalModeShowListener = this.normalMode_showNormalListener;
      config.normalModeHideListener = this.normalMode_hideEditListener;
      this.mSwitchAnimationManager.playNormalModeAnimation();
   }

   /**
    * The text is cleared only when a non-null icon replaces it. When the icon changes, any running
    * animation on the old one is stopped first, and a new icon outside an icon mode switches the
    * button to mode 0.
    */
   private void setImageDrawableInternal(Drawable newIcon, boolean isClearText) {
      if (isClearText && newIcon != null) {
         this.setButtonText(null, true);
      }

      if (this.mIcon != newIcon) {
         this.stopDrawableLoading();
         this.setIcon(newIcon);
         if (newIcon != null && !ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true)) {
            this.setCurMenuViewUIMode(0);
         }
      }

   }

   /**
    * Repeating the same id does nothing. The id is swapped for a ROM-specific one when the
    * resolver has one, built as a symbol drawable, and in that case the colours are refreshed so
    * the tint applies.
    */
   public void setImageDrawable(int resId) {
      if (this.mIconResId != resId) {
         this.mIconResId = resId;
         Context context = this.mContext;
         float romVersion = this.mRomversion;
         int resolveIconResId = resId;
         int resIdSpecifiedForSpecifiedRom = DefaultIconResolver.resolveIconResId(romVersion, resId, context);
         if (resIdSpecifiedForSpecifiedRom != 0) {
            resolveIconResId = resIdSpecifiedForSpecifiedRom;
         }

         Drawable drawableSafely = SymbolDrawableHelper.getInstance().createSymbolDrawable(resolveIconResId, this.mContext);
         this.setImageDrawableInternal(drawableSafely, true);
         if (resIdSpecifiedForSpecifiedRom != 0) {
            ToolbarButtonHelper.refreshButtonColor(this.mContext, this.getVToolBar(), this);
         }
      }

   }

   /**
    * The height and width setters write the same custom size, so the icon limit stays square
    * either way.
    */
   public void setImageDrawableHeight(int size) {
      if (this.mCustomIconSize != size) {
         this.mCustomIconSize = size;
         this.requestLayout();
         this.invalidate();
      }

   }

   public void setImageDrawableWidth(int size) {
      if (this.mCustomIconSize != size) {
         this.mCustomIconSize = size;
         this.requestLayout();
         this.invalidate();
      }

   }

   public Drawable getImageDrawable() {
      return this.mIcon;
   }

   /**
    * Symbol drawables are recoloured through FontSymbolHelper and then invalidated; other
    * drawables get the tint list and mode directly.
    */
   public void setImageDrawableTint(ColorStateList tint, PorterDuff.Mode tintMode) {
      if (SymbolDrawableHelper.isSymbolDrawable(this.mIcon)) {
         FontSymbolHelper.getInstance().setColor(this.mIcon, 0, tint);
         this.mIcon.invalidateSelf();
      } else {
         VViewUtils.setTint(this.mIcon, tint, tintMode);
      }

      VViewUtils.refreshDrawableStateIfNeeded(this, this.mIcon);
   }

   /**
    * Really visible means attached to a window with VISIBLE as the last recorded visibility.
    */
   public void checkRealVisible() {
      this.invokeRealVisibleChange(this.isAttach && this.curVisiability == View.VISIBLE);
   }

   /**
    * Acts only when the flag changes. It forwards visibility to the icon and restarts or stops an
    * animation that had been started.
    */
   public synchronized void invokeRealVisibleChange(boolean flag) {
      if (this.isViewRealVisible != flag) {
         this.isViewRealVisible = flag;
         if (this.mIcon != null) {
            this.mIcon.setVisible(flag, false);
         }

         if (this.isImageDrawableStart && this.mIcon instanceof Animatable) {
            if (flag) {
               this.restartDrawableAnimationRunning();
            } else {
               this.stopDrawableLoading();
            }

            // stopDrawableLoading clears this flag, so it is set back here, and the animation
            // restarts when the view becomes visible again.
            this.isImageDrawableStart = true;
         }

      }
   }

   /**
    * For animated vector drawables, running is judged by whether a callback or animator set is
    * stored in the view tag, not by isRunning.
    */
   public boolean isDrawableAnimationRunning() {
      if (!(this.mIcon instanceof Animatable)) {
         return false;
      }

      if (VViewUtils.isAnimatedVectorDrawable(this.mIcon)) {
         boolean running = false;
         Drawable icon = this.mIcon;
         // A registered callback or animator set in the view tag marks a running animation
         if (VViewUtils.isAnimatedVectorDrawable(icon) && VViewUtils.getTagValue(R.id.origin_widget_animecallback_tag, this) != null) {
            running = true;
         }

         return running;
      }

      return ((Animatable)this.mIcon).isRunning();
   }

   /**
    * Does nothing when already running or not animatable. A framework animated vector drawable
    * gets one end callback, registered and stored in the view tag, and is then started.
    */
   public void restartDrawableAnimationRunning() {
      if (this.isDrawableAnimationRunning()) {
         return;
      }

      if (!(this.mIcon instanceof Animatable)) {
         return;
      }

      this.isImageDrawableStart = true;
      if (VViewUtils.isAnimatedVectorDrawable(this.mIcon)) {
         Drawable icon = this.mIcon;
         if (VViewUtils.isAnimatedVectorDrawable(icon)) {
            Animatable animatable = (Animatable)icon;
            if (animatable instanceof AnimatedVectorDrawable) {
               if (!(VViewUtils.getTagValue(R.id.origin_widget_animecallback_tag, this) instanceof Animatable2.AnimationCallback)) {
                  AnimatableEndCallback endCallback = new AnimatableEndCallback(this, animatable);
                  ((AnimatedVectorDrawable)animatable).registerAnimationCallback(endCallback);
                  VViewUtils.setViewTag(this, R.id.origin_widget_animecallback_tag, endCallback);
               }
            } else {
               // For compat vector animations, an AnimatorSet already in the tag is restarted.
               // Otherwise the animators are read by reflection, played together and stored in the
               // tag. Plain start() is the fallback when no animator list is found.
               Object tag = VViewUtils.getTagValue(R.id.origin_widget_animecallback_tag, this);
               if (tag instanceof AnimatorSet) {
                  ((AnimatorSet)tag).start();
                  return;
               }

               Object animatedVectorState = VivoCompatUtils.getFieldValue(animatable, "mAnimatedVectorState");
               if (animatedVectorState != null) {
                  Object animators = VivoCompatUtils.getFieldValue(animatedVectorState, "mAnimators");
                  if (animators instanceof List) {
                     AnimatorSet animatorSet = new AnimatorSet();
                     animatorSet.playTogether((ArrayList)animators);
                     animatorSet.addListener(new AnimatedVectorEndListener(animatable, this, animatorSet));
                     VViewUtils.setViewTag(this, R.id.origin_widget_animecallback_tag, animatorSet);
                     animatorSet.start();
                     return;
                  }
               }
            }

            animatable.start();
         }
      } else {
         ((Animatable)this.mIcon).start();
      }

   }

   /**
    * Clears the tag first so the animation no longer counts as running. A framework drawable has
    * its callback unregistered and is then stopped, while a compat AnimatorSet is only paused.
    */
   public void stopDrawableLoading() {
      if (!this.isDrawableAnimationRunning()) {
         return;
      }

      if (!(this.mIcon instanceof Animatable)) {
         return;
      }

      this.isImageDrawableStart = false;
      if (VViewUtils.isAnimatedVectorDrawable(this.mIcon)) {
         Drawable icon = this.mIcon;
         if (VViewUtils.isAnimatedVectorDrawable(icon)) {
            Animatable animatable = (Animatable)icon;
            Object tag = VViewUtils.getTagValue(R.id.origin_widget_animecallback_tag, this);
            if (tag != null) {
               VViewUtils.setViewTag(this, R.id.origin_widget_animecallback_tag, null);
               if (animatable instanceof AnimatedVectorDrawable) {
                  if (tag instanceof Animatable2.AnimationCallback) {
                     ((AnimatedVectorDrawable)animatable).unregisterAnimationCallback((Animatable2.AnimationCallback)tag);
                  }
               } else if (tag instanceof AnimatorSet) {
                  ((AnimatorSet)tag).pause();
                  return;
               }
            }

            animatable.stop();
         }
      } else {
         ((Animatable)this.mIcon).stop();
      }

   }

   /**
    * Attach and detach change isAttach, so the icon animation starts or stops with the window.
    */
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      this.isAttach = true;
      this.checkRealVisible();
   }

   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.isAttach = false;
      this.checkRealVisible();
   }

   /**
    * Keeps the icon and mode background mirrored with the view's layout direction.
    */
   public void onRtlPropertiesChanged(int layoutDirection) {
      super.onRtlPropertiesChanged(layoutDirection);
      if (this.mIcon != null) {
         this.mIcon.setLayoutDirection(layoutDirection);
      }

      if (this.mUIModeBackground != null) {
         this.mUIModeBackground.setLayoutDirection(layoutDirection);
      }

   }

   public void setIsStartLoading(boolean isStartLoading) {
      this.mIsStartLoading = isStartLoading;
   }

   public String getCirclePathName() {
      return this.mCirclePathName;
   }

   public String getPointPathName() {
      return this.mPointPathName;
   }

   /**
    * The current icon is recoloured at once with the loading colours under the new path names.
    */
   public void setCirclePointPathName(String circlePathName, String pointPathName) {
      this.mCirclePathName = circlePathName;
      this.mPointPathName = pointPathName;
      this.refreshDrawableColor(this.getImageDrawable());
   }

   public void setEditButtonMarqueeCount(int count) {
      this.setMarqueeRepeatLimit(count);
   }

   // Recolors the circle and point paths of the loading animation through reflection
   private void refreshDrawableColor(Drawable newDrawable) {
      // If both names are equal the map keeps a single entry, and it carries the point colour.
      Map<String, Integer> colorMap = new HashMap<>();
      colorMap.put(this.mCirclePathName, this.mLoadingCircleColor);
      colorMap.put(this.mPointPathName, this.mLoadingPointColor);
      if (!VViewUtils.isAnimatedVectorDrawable(newDrawable)) {
         VTorviRiaLog.logVerboseTag("SvgColorUtil", "not AnimatedVectorDrawable");
      } else {
         Drawable vectorDrawable;

         // The inner vector drawable is read by reflection; a failure leaves it null, so the type
         // checks below skip recolouring.
         try {
            vectorDrawable = (Drawable)VivoCompatUtils.getFieldValue(VivoCompatUtils.getFieldValue(newDrawable, "mAnimatedVectorState"), "vectorDrawable");
         } catch (Exception e) {
            VTorviRiaLog.logVerboseTag("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
            vectorDrawable = null;
         }

         boolean isVectorDrawable;
         if (!(vectorDrawable instanceof VectorDrawable)) {
            // The class probe runs once per process, and the result is cached in
            // VViewUtils.mAnimatedVectorCheckState: -1 means not checked yet, 0 unavailable, 1
            // available.
            if (VViewUtils.mAnimatedVectorCheckState == -1) {
               Class<AnimatedVectorDrawableCompat> vectorClass;

               try {
                  vectorClass = AnimatedVectorDrawableCompat.class;
               } catch (Exception e) {
                  vectorClass = null;
               }

               VViewUtils.mAnimatedVectorCheckState = vectorClass == null ? 0 : 1;
            }

            isVectorDrawable = VViewUtils.mAnimatedVectorCheckState != 0 && vectorDrawable instanceof VectorDrawableCompat;
         } else {
            isVectorDrawable = true;
         }

         if (!isVectorDrawable) {
            VTorviRiaLog.logVerboseTag("SvgColorUtil", "not VctorDrawable");
         } else {
            // Each named target gets setStrokeColor through reflection; a failure on one path is
            // logged and the other paths are still tried.
            Method getTargetByName = null;

            try {
               getTargetByName = VivoCompatUtils.getDeclaredMethodOf(vectorDrawable, "getTargetByName", new Class[]{String.class});
               getTargetByName.setAccessible(true);
            } catch (Exception e) {
               VTorviRiaLog.logVerboseTag("SvgColorUtil", "getSvgAfterFillColor:" + e.getMessage());
            }

            if (getTargetByName != null) {
               for (Map.Entry<String, Integer> entry : colorMap.entrySet()) {
                  try {
                     VivoCompatUtils.invokeMethod(getTargetByName.invoke(vectorDrawable, entry.getKey()), "setStrokeColor", new Class[]{Integer.TYPE}, new Object[]{entry.getValue()}, null);
                  } catch (Exception e) {
                     VTorviRiaLog.logVerboseTag("SvgColorUtil", "getSvgAfterFillColor:" + e.getMessage());
                  }
               }
            }
         }
      }

   }

   /**
    * Non-blank text with clearIcon removes the icon and its resource id. Non-blank text then moves
    * the button to text mode 4 unless the mode already counts as an icon mode in the looser check.
    */
   public void setButtonText(CharSequence text, boolean clearIcon) {
      if (clearIcon && !VivoCompatUtils.isNullOrBlank(text + "")) {
         this.setImageDrawableInternal(null, false);
         this.mIconResId = 0;
      }

      super.setText(text);
      if (!VivoCompatUtils.isNullOrBlank(text + "")) {
         if (!ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, false)) {
            this.setCurMenuViewUIMode(4);
         }

      }
   }

   /**
    * An explicit icon tint stops the system-colour paths from replacing it later.
    */
   public void setButtonIconColor(ColorStateList iconColor) {
      this.setImageDrawableTint(iconColor, PorterDuff.Mode.SRC_IN);
      this.isButtonColorFollowSystemColor = false;
   }

   /**
    * Resource icons without a ROM-specific version are reloaded untinted. ROM-specific ones are
    * tinted by mode: plain uses the dimmed default colour, solid uses the solid icon colour, and
    * others use the default tint resource.
    */
   public void setDefaultIconTint() {
      if (this.isButtonColorFollowSystemColor) {
         if (!this.isUseDefaultIcon()) {
            if (VivoCompatUtils.isValidResourceId(this.mIconResId)) {
               this.setIcon(VivoCompatUtils.getDrawableSafely(this.mIconResId, this.mContext, true));
            }

         } else {
            ColorStateList colorList = null;
            if (ToolbarButtonHelper.isPlainMode(this.mCurMenuViewUIMode)) {
               colorList = VViewUtils.createDimmedColorStateList(ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme));
            } else {
               int colorID;
               if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
                  colorList = VViewUtils.getColorStateList(this.mContext, this.defaultIconColorResId_bgSolid);
               } else {
                  colorID = this.defaultIconTintResId_bgNo_Black;
                  colorList = VViewUtils.getColorStateList(this.mContext, colorID);
               }
            }

            this.setImageDrawableTint(colorList, PorterDuff.Mode.SRC_IN);
         }
      }
   }

   /**
    * A colour of 0 means no colour was given. Plain mode then keeps its tint, and mode 3 falls
    * back to the solid icon resource. Mode 0 with no icon colour goes to setDefaultIconTint, and
    * any other mode is left unchanged.
    */
   private void setMenuIconSystemColor(int plainModeColor, int iconModeColor, int solidModeColor, int displayNightMode) {
      if (!this.isButtonColorFollowSystemColor) {
         return;
      }

      if (!this.isUseDefaultIcon()) {
         if (VivoCompatUtils.isValidResourceId(this.mIconResId)) {
            this.setIcon(VivoCompatUtils.getDrawableSafely(this.mIconResId, this.mContext, true));
         }

         return;
      }

      ColorStateList colorList;
      if (ToolbarButtonHelper.isPlainMode(this.mCurMenuViewUIMode)) {
         if (plainModeColor == 0) {
            return;
         }

         colorList = ToolbarButtonHelper.createColorStateList(plainModeColor, displayNightMode);
      } else if (ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true) && this.mCurMenuViewUIMode == 3) {
         if (solidModeColor != 0) {
            colorList = ToolbarButtonHelper.createColorStateList(solidModeColor, displayNightMode);
         } else {
            plainModeColor = VivoCompatUtils.getColorSafely(this.mContext, this.defaultIconColorResId_bgSolid);
            colorList = ToolbarButtonHelper.createColorStateList(plainModeColor, displayNightMode);
         }
      } else {
         if (!ToolbarButtonHelper.isIconMode(this.mCurMenuViewUIMode, true) || this.mCurMenuViewUIMode != 0) {
            return;
         }

         if (iconModeColor == 0) {
            this.setDefaultIconTint();
            return;
         }

         colorList = VViewUtils.createDimmedColorStateList(iconModeColor);
      }

      this.setImageDrawableTint(colorList, PorterDuff.Mode.SRC_IN);
   }

   /**
    * Applies the text colour and sets the follow flag explicitly, then refreshes so icon and
    * background colours match the new flag.
    */
   public void setButtonTextColor(ColorStateList textColor, boolean isFollowSystemColor) {
      this.setTextColor(textColor);
      this.isButtonColorFollowSystemColor = isFollowSystemColor;
      ToolbarButtonHelper.refreshButtonColor(this.mContext, this.getVToolBar(), this);
   }

   /**
    * Stroke and plain modes use the dimmed default colour, and solid mode uses its solid text
    * resource. Other background modes pass null to setTextColorIfChanged.
    */
   private void setDefaultTextColor() {
      if (this.isButtonColorFollowSystemColor) {
         ColorStateList colorList = null;
         if (!ToolbarButtonHelper.isStrokeMode(this.mCurMenuViewUIMode)) {
            if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
               colorList = VViewUtils.getColorStateList(this.mContext, this.defaultTextColorResId_bgSolid);
            } else if (ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
               colorList = null;
            } else {
               colorList = VViewUtils.createDimmedColorStateList(ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme));
            }
         } else {
            colorList = VViewUtils.createDimmedColorStateList(ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme));
         }

         VViewUtils.setTextColorIfChanged(this, colorList);
      }
   }

   /**
    * A text appearance sets its own colours, so the button stops following the system colour.
    */
   public void setButtonAppearance(int resId) {
      this.isButtonColorFollowSystemColor = false;
      this.setTextAppearance(this.mContext, resId);
   }

   /**
    * Stroke and plain modes use the normal colour. Solid mode uses the edit colour, or the solid
    * text resource when that is 0. Other background modes keep their text colour.
    */
   public void setTextColorByFollowSystemColor(int normalMode_color, int editMode_color, int displayNightMode) {
      if (this.isButtonColorFollowSystemColor) {
         ColorStateList colorList = null;
         if (!ToolbarButtonHelper.isStrokeMode(this.mCurMenuViewUIMode)) {
            if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
               if (editMode_color != 0) {
                  colorList = ToolbarButtonHelper.createColorStateList(editMode_color, displayNightMode);
               } else {
                  normalMode_color = VivoCompatUtils.getColorSafely(this.mContext, this.defaultTextColorResId_bgSolid);
                  colorList = ToolbarButtonHelper.createColorStateList(normalMode_color, displayNightMode);
               }
            } else if (ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
               return;
            } else {
               colorList = ToolbarButtonHelper.createColorStateList(normalMode_color, displayNightMode);
            }
         } else {
            colorList = ToolbarButtonHelper.createColorStateList(normalMode_color, displayNightMode);
         }

         VViewUtils.setTextColorIfChanged(this, colorList);
      }
   }

   /**
    * Replacing the background triggers a relayout because measuring depends on it; passing the
    * same drawable does nothing.
    */
   public void setUIModeBackground(GradientDrawable background) {
      if (this.mUIModeBackground == background) {
         return;
      }

      if (background == null) {
         this.releaseUIModeBg();
      } else {
         this.updateUIModeBgDrawable(background);
         this.requestLayout();
      }

      this.invalidate();
   }

   /**
    * Sets the view's own background resource, which is separate from the mode background drawn in
    * draw().
    */
   public void setButtonBackground(int resId) {
      this.isButtonBackgroundDefault = false;
      this.setBackgroundResource(resId);
   }

   /**
    * Stroke and solid modes get their cached background tinted with the dimmed default colour, and
    * other background modes return unchanged. Without a background mode, or when not following the
    * system colour, the view's own background is cleared.
    */
   public void setDefaultBgColor() {
      if (this.isButtonColorFollowSystemColor && ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
         if (this.defaultViewModeBgColor_value == null) {
            this.defaultViewModeBgColor_value = VViewUtils.createDimmedColorStateList(ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme));
         }

         GradientDrawable modeBackground = null;
         if (ToolbarButtonHelper.isStrokeMode(this.mCurMenuViewUIMode)) {
            modeBackground = this.menuItemViewModeBg_stroke;
         } else {
            if (!ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
               return;
            }

            modeBackground = this.menuItemViewModeBg_solid;
         }

         ToolbarButtonHelper.applyModeBackgroundTint(this.mContext, modeBackground, this.mCurMenuViewUIMode, this.defaultViewModeBgColor_value);
      } else {
         this.setBackground(null);
      }
   }

   /**
    * The same colour list tints both cached backgrounds, so switching between stroke and solid
    * later keeps the colour.
    */
   public void setBgColorByFollowSystemColor(int colorResult, int displayNightMode) {
      if (this.isButtonColorFollowSystemColor && ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
         ColorStateList colorList = ToolbarButtonHelper.createColorStateList(colorResult, displayNightMode);
         ToolbarButtonHelper.applyModeBackgroundTint(this.mContext, this.menuItemViewModeBg_solid, this.mCurMenuViewUIMode, colorList);
         ToolbarButtonHelper.applyModeBackgroundTint(this.mContext, this.menuItemViewModeBg_stroke, this.mCurMenuViewUIMode, colorList);
      } else {
         this.setBackground(null);
      }
   }

   /**
    * Passes 0 everywhere, so each colour path falls back to its defaults. On ROM 7 or later both
    * loading colours become 0; below it the circle gets 0 with alpha 0.1.
    */
   public void setMyDynamicColor() {
      this.setMenuIconSystemColor(0, 0, 0, 0);
      this.setTextColorByFollowSystemColor(0, 0, 0);
      this.setBgColorByFollowSystemColor(0, 0);
      if (this.mRomversion >= 7.0F) {
         this.mLoadingCircleColor = 0;
         this.mLoadingPointColor = 0;
      } else {
         this.mLoadingPointColor = 0;
         this.mLoadingCircleColor = VViewUtils.withAlpha(0.1F, 0);
      }

      this.refreshDrawableColor(this.getImageDrawable());
   }

   /**
    * Night counterpart of setMyDynamicColor: displayNightMode is -1, and the older-ROM circle
    * alpha is 0.2.
    */
   public void setMyDynamicColorNightMode() {
      this.setMenuIconSystemColor(0, 0, 0, -1);
      this.setTextColorByFollowSystemColor(0, 0, -1);
      this.setBgColorByFollowSystemColor(0, -1);
      if (this.mRomversion >= 7.0F) {
         this.mLoadingCircleColor = 0;
         this.mLoadingPointColor = 0;
      } else {
         this.mLoadingPointColor = 0;
         this.mLoadingCircleColor = VViewUtils.withAlpha(0.2F, 0);
      }

      this.refreshDrawableColor(this.getImageDrawable());
   }

   /**
    * Entry 2 of the system colour array drives icon, text and background colour and the loading
    * point. The loading circle comes from entry 0.
    */
   public void setSystemColorByDayModeRom14(int[] systemColors) {
      int mainColor = SystemColorArrays.pickColor(2, -1, systemColors);
      this.setMenuIconSystemColor(mainColor, 0, 0, 0);
      this.setTextColorByFollowSystemColor(mainColor, 0, 0);
      this.setBgColorByFollowSystemColor(mainColor, 0);
      this.mLoadingCircleColor = SystemColorArrays.pickColor(0, -1, systemColors);
      this.mLoadingPointColor = SystemColorArrays.pickColor(2, -1, systemColors);
      this.refreshDrawableColor(this.getImageDrawable());
   }

   public void setSystemColorNightModeRom14(int[] systemColors) {
      int mainColor;
      int solidColor;
      // The first branch needs at least 15 entries with entry 1 opaque white. Otherwise the main
      // colour is entry 2 adjusted for night, and the solid colour is 0, so solid mode falls back
      // to its default resource.
      if (systemColors != null && systemColors.length >= 15 && systemColors[1] == Color.WHITE) {
         mainColor = SystemColorArrays.pickColor(1, 0, systemColors);
         solidColor = SystemColorArrays.pickColor(5, 0, systemColors);
      } else {
         mainColor = VThemeIconUtils.lightenColor(SystemColorArrays.pickColor(2, 0, systemColors));
         solidColor = 0;
      }

      // solidColor is used both as the solid-mode icon colour and as the edit colour for text, so
      // a 0 sends both to their default resources.
      this.setMenuIconSystemColor(mainColor, 0, solidColor, 0);
      this.setTextColorByFollowSystemColor(mainColor, solidColor, 0);
      this.setBgColorByFollowSystemColor(mainColor, 0);
      this.mLoadingCircleColor = SystemColorArrays.pickColor(3, -1, systemColors);
      this.mLoadingPointColor = SystemColorArrays.pickColor(1, -1, systemColors);
      this.refreshDrawableColor(this.getImageDrawable());
   }

   /**
    * A primary colour of 0 leaves every colour unchanged. Otherwise it drives icon, text and
    * background, and the loading colours return to their defaults.
    */
   public void setSystemColorRom13AndLess(float romVersion) {
      VThemeIconUtils.initThemeIcon();
      int primaryColor = VThemeIconUtils.sPrimaryColor;
      if (primaryColor == 0) {
         return;
      }

      this.setMenuIconSystemColor(primaryColor, 0, 0, 0);
      this.setTextColorByFollowSystemColor(primaryColor, 0, 0);
      this.setBgColorByFollowSystemColor(primaryColor, 0);
      this.mLoadingCircleColor = this.mDefaultLoadingCircleColor;
      this.mLoadingPointColor = this.mDefaultLoadingPointColor;
      this.refreshDrawableColor(this.getImageDrawable());
   }

   /**
    * Restores icon, text, background and loading colours to their defaults, in that order, then
    * recolours the current icon's loading paths.
    */
   public void setViewDefaultColor() {
      this.setDefaultIconTint();
      this.setDefaultTextColor();
      this.setDefaultBgColor();
      this.mLoadingCircleColor = this.mDefaultLoadingCircleColor;
      this.mLoadingPointColor = this.mDefaultLoadingPointColor;
      this.refreshDrawableColor(this.getImageDrawable());
   }

   /**
    * Ignores the current mode and negative values. Padding and insets are updated before the
    * background is chosen, and the stroke or solid background is created once with the default
    * colour. Icon bounds and colours are updated last because both depend on the new mode. Modes
    * that are neither stroke nor solid install a null background.
    */
   public void setCurMenuViewUIMode(int uiMode) {
      if (this.mCurMenuViewUIMode != uiMode && uiMode > -1) {
         this.mCurMenuViewUIMode = uiMode;
         this.mViewModeBG_layerInset.set(ToolbarButtonHelper.getModeInset(this.getVToolBar(), this.mCurMenuViewUIMode));
         if (ToolbarButtonHelper.hasModeBackground(this.mCurMenuViewUIMode)) {
            if (this.defaultViewModeBgColor_value == null) {
               this.defaultViewModeBgColor_value = VViewUtils.createDimmedColorStateList(ToolbarButtonHelper.getDefaultColor(this.mContext, this.isApplyGlobalTheme));
            }

            VViewUtils.setPaddingRelative(this, this.originPaddingRect.left + this.mViewModeBG_layerInset.left, this.originPaddingRect.top + this.mViewModeBG_layerInset.top, this.originPaddingRect.right + this.mViewModeBG_layerInset.right, this.originPaddingRect.bottom + this.mViewModeBG_layerInset.bottom);
         } else {
            VViewUtils.setPaddingRelative(this, this.originPaddingRect.left, this.originPaddingRect.top, this.originPaddingRect.right, this.originPaddingRect.bottom);
         }

         GradientDrawable modeBackground = null;
         if (ToolbarButtonHelper.isStrokeMode(this.mCurMenuViewUIMode)) {
            if (this.menuItemViewModeBg_stroke == null) {
               this.menuItemViewModeBg_stroke = ToolbarButtonHelper.createModeBackground(this.mContext, this.mCurMenuViewUIMode, this.defaultViewModeBgColor_value);
            }

            modeBackground = this.menuItemViewModeBg_stroke;
         } else if (ToolbarButtonHelper.isSolidMode(this.mCurMenuViewUIMode)) {
            if (this.menuItemViewModeBg_solid == null) {
               this.menuItemViewModeBg_solid = ToolbarButtonHelper.createModeBackground(this.mContext, this.mCurMenuViewUIMode, this.defaultViewModeBgColor_value);
            }

            modeBackground = this.menuItemViewModeBg_solid;
         }

         this.setUIModeBackground(modeBackground);
         this.updateIconBounds();
         ToolbarButtonHelper.refreshButtonColor(this.mContext, this.getVToolBar(), this);
      }

   }

   static {
      // A PathInterpolator with control points (0.25, 0.1) and (0.25, 1.0) is shared by every
      // hide, show and alpha animation.
      INTERPOLATOR = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
      ANIM_SWITCH_DURATION = 250L;
      ANIM_START_DELAY = 0L;
   }
}
