/*
 * Navigation control built on the check-box frame; in mode 0 it shows a back-button image and
 * manages that image's icon, scale type and tint. An icon is loaded first as a font symbol
 * drawable and otherwise as an ordinary drawable, and tinting follows the same split. Theme
 * callbacks turn navBtnTintResId into a color list and pass it to setIconTint. setIconTint prefers
 * a tint set through setNavigationIconTint, and otherwise tints only icons the resolver maps to a
 * default icon id. Portrait and landscape minimum sizes are loaded once and applied by
 * updateLandStyleNavigationView.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.ButtonStyleable;
import com.torviria.widget.toolbar.DefaultIconResolver;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.SymbolDrawableHelper;
import com.torviria.widget.toolbar.ToolbarButtonHelper;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

public class VToolbarNavigationView extends VToolbarCheckBoxFrameLayout<VToolbarNavigationBackView> {
    private static final String TAG = "VToolbarNavigationView";
    /**
     * These hold the same context and toolbar as the base class, but they are assigned only after
     * the base constructor returns, so they are null while that constructor runs ensureChild.
     */
    private Context mContext;
    private final VToolbar mVToolbar;
    /**
     * 返回按钮图标
     */
    private int navBtnIconRes = 0;
    /**
     * 通过 set 设置的返回按钮着色
     */
    private ColorStateList navBtnCustomTint;
    /**
     * 通过 set 设置的返回按钮缩放类型
     */
    private ImageView.ScaleType navBtnCustomScaleType;
    /**
     * 当前默认返回按钮着色
     */
    private ColorStateList navBtnDefaultTintCur;
    /**
     * 顶部导航栏默认返回按钮着色 Res
     */
    private int navBtnTintResId;
    /**
     * 默认toolbar Navigation最小宽度
     */
    private int mDefaultMinWidth = 0;
    /**
     * 默认toolbar Navigation最小高度
     */
    private int mDefaultMinHeight = 0;
    /**
     * 横向默认，toolbar Navigation最小宽度
     */
    private int mDefaultMinWidthLandstyle = 0;
    /**
     * 横向默认，toolbar Navigation最小高度
     */
    private int mDefaultMinHeightLandstyle = 0;
    /**
     * The drawable last set by setNavigationIcon, checked during tinting to choose between the
     * symbol path and the image-tint path.
     */
    private Drawable mSymbolDrawable;


    public VToolbarNavigationView(final Context context, VToolbar toolbar) {
        // The base constructor already builds the child through createChildView, before any field
        // of this class is assigned.
        super(context, toolbar, R.attr.torviria_toolbar_navigation_style_rom14, 0);
        mContext = context;
        mVToolbar = toolbar;
        setId(R.id.torviria_toolbar_natigation_view_rom14);
        // Calls this class's own private initAttr, separate from the base one that has already
        // run.
        initAttr();
    }

    @Override
    public VToolbarNavigationBackView createChildView() {
        // Uses the same style attribute as the container.
        VToolbarNavigationBackView childView = new VToolbarNavigationBackView(getContext(), null, R.attr.torviria_toolbar_navigation_style_rom14, 0);
        childView.setId(R.id.torviria_toolbar_natigation_item_rom14);
        // Clears any style tint, so only setNavigationIconTintInternal colors the image.
        childView.setImageTintList(null);
        // This runs from the base constructor while the field is still null;
        // setNavigationIconScaleType applies any later value directly.
        if (navBtnCustomScaleType != null) {
            //自定义缩放类型
            childView.setScaleType(navBtnCustomScaleType);
        }
        return childView;
    }

    @Override
    public LayoutParams getChildViewLayoutPrams(View currentNavigation) {
        // The child fills the container and is centered, and the argument is ignored, so the check
        // box and progress bar get the same params.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }


    /**
     * 初始化默认着色与默认尺寸
     */
    private void initAttr() {
        // 加载颜色
        TypedArray tintTypeArray = mContext.obtainStyledAttributes(null, ButtonStyleable.ATTRS, R.attr.torviria_toolbar_navigation_style_rom14, 0);
        // The array is passed in, so that method leaves recycling to this caller (done below), and
        // false skips a color refresh during construction.
        loadVToolbarColorFromAttrs(tintTypeArray,false);
        // 默认返回按钮大小
        Context context = mVToolbar.getContext();
        int[] navigationSize = new int[2];
        // isOverseas() picks a separate dimension set, and all lookups use the toolbar's context.
        if (VivoCompatUtils.isOverseas()) {
            navigationSize[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_navigation_min_width_overseas);
            navigationSize[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_navigation_min_height_overseas);
        } else {
            navigationSize[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_navigation_min_width);
            navigationSize[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_navigation_min_height);
        }
        mDefaultMinWidth = navigationSize[0];
        mDefaultMinHeight = navigationSize[1];
        tintTypeArray.recycle();

        // 横向默认返回按钮大小
        int[] landNavigationSize = new int[2];
        if (VivoCompatUtils.isOverseas()) {
            landNavigationSize[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_navigation_min_width_land_overseas);
            landNavigationSize[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_navigation_min_height_land_overseas);
        } else {
            landNavigationSize[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_navigation_min_width_land);
            landNavigationSize[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_navigation_min_height_land);
        }
        mDefaultMinWidthLandstyle = landNavigationSize[0];
        mDefaultMinHeightLandstyle = landNavigationSize[1];
    }

    /**
     * 获取状态颜色
     */
    public void loadVToolbarColorFromAttrs(TypedArray tintTypeArray,boolean isColorChange) {
        boolean tintRecyleFlag = false;
        if (tintTypeArray == null) {
            // Obtains its own array when none is passed and recycles it below.
            tintTypeArray = mContext.obtainStyledAttributes(null, ButtonStyleable.ATTRS, R.attr.torviria_toolbar_navigation_style_rom14, 0);
            tintRecyleFlag = true;
        }
        //默认返回按钮颜色选择
        navBtnTintResId = ToolbarButtonHelper.getIconTintResId(mVToolbar, tintTypeArray.getResourceId(R.styleable.VToolbarButton_vtoolbar_btn_07_navigation_icon_tint,R.color.normal_title_icon_color));
        // When the toolbar applies the global theme, the id may be swapped for the theme's named
        // title color.
        navBtnTintResId = VGlobalThemeUtils.getThemeResourceId(mContext, navBtnTintResId, mVToolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");
        if (tintRecyleFlag)
            tintTypeArray.recycle();
        // Only the id changes above, so a recolor happens only when asked; the constructor path
        // passes false.
        if (isColorChange)
            ToolbarButtonHelper.refreshButtonColor(mContext,mVToolbar,this);
    }

    /**
     * 停用夜间模式适配
     */
    public void disableNightMode() {
        View view = mChildView;
        if (view == null) {
            return;
        }
        // Re-applies the stored icon after night-mode adaptation is turned off on the child.
        VivoCompatUtils.disableViewNightMode(view);
        setNavigationIcon(navBtnIconRes);
    }

    /**
     * 获取左侧导航图标
     */
    public Drawable getNavigationIcon() {
        if (mChildView == null) {
            return null;
        }
        return mChildView.getDrawable();
    }

    /**
     * 设置左侧导航图标 srcResId
     */
    public void setNavigationIcon(int srcResId) {
        // Cleared first, so an early return below leaves no old symbol drawable steering the tint
        // path.
        mSymbolDrawable = null;
        // Stored even when it cannot be applied, so disableNightMode and setIconTint work from the
        // last requested icon.
        navBtnIconRes = srcResId;
        if (mChildView == null) {
            return;
        }
        if (!VivoCompatUtils.isValidResourceId(srcResId)) {
            return;
        }
        //先走字体符号
        mSymbolDrawable = SymbolDrawableHelper.getInstance().createSymbolDrawable(srcResId, mContext);
        // Not a symbol, so the resource is loaded as an ordinary drawable instead.
        if (!SymbolDrawableHelper.isSymbolDrawable(mSymbolDrawable)) {
            mSymbolDrawable = VivoCompatUtils.getDrawableSafely(srcResId, mContext, false);
        }
        mChildView.setImageDrawable(mSymbolDrawable);
        // 默认图标需要重新着色
        if (DefaultIconResolver.resolveIconResId(mVToolbar.getRomVersion(), navBtnIconRes, mContext) != 0) {
            ToolbarButtonHelper.refreshButtonColor(mContext, mVToolbar, this);
        }
    }

    public void setNavigationIconScaleType(ImageView.ScaleType scaleType) {
        // Stored, and applied right away when the child exists.
        navBtnCustomScaleType = scaleType;
        View view = mChildView;
        if (view == null) {
            return;
        }
        mChildView.setScaleType(scaleType);
    }

    /**
     * 设置左侧导航图标自定义着色
     *
     * @param tint The tint to use, or null to clear tint
     */
    public void setNavigationIconTint(ColorStateList tint, PorterDuff.Mode tintMode) {
        // Stored so that later theme refreshes through setIconTint keep using it; null clears both
        // the image tint and this override, so theme tints apply again.
        navBtnCustomTint = tint;
        setNavigationIconTintInternal(tint, tintMode);
    }

    /**
     * 设置左侧导航图标 着色
     */
    public void setNavigationIconTintInternal(ColorStateList tint, PorterDuff.Mode tintMode) {
        View view = mChildView;
        if (view == null) {
            return;
        }
        // Symbol drawables are colored through the font symbol helper instead of the image tint
        // list, and copying the child's drawable state lets a state-dependent ColorStateList
        // resolve against the button's current state.
        if (SymbolDrawableHelper.isSymbolDrawable(mSymbolDrawable)) {
            FontSymbolHelper.getInstance().setColor(mSymbolDrawable, 0, tint);
            mSymbolDrawable.setState(mChildView.getDrawableState());
            mSymbolDrawable.invalidateSelf();
        } else {
            // Compared by reference and set only on change, which avoids redundant updates.
            if (mChildView.getImageTintList() != tint) {
                mChildView.setImageTintList(tint);
            }
            if (mChildView.getImageTintMode() != tintMode) {
                mChildView.setImageTintMode(tintMode);
            }
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float translucentRate) {
        // Each theme callback resolves the default tint from navBtnTintResId and records it in
        // navBtnDefaultTintCur before applying it.
        setIconTint(navBtnDefaultTintCur = VViewUtils.getColorStateList(mContext, navBtnTintResId));
    }

    @Override
    public void setMyDynamicColor() {
        // Dynamic-color mode passes a fully transparent tint, which only reaches default icons
        // that have no custom tint.
        setIconTint(ColorStateList.valueOf(Color.TRANSPARENT));
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] dayModeColors) {
        setIconTint(navBtnDefaultTintCur = VViewUtils.getColorStateList(mContext, navBtnTintResId));
    }

    @Override
    public void setSystemColorNightModeRom14(int[] nightModeColors) {
        setIconTint(navBtnDefaultTintCur = VViewUtils.getColorStateList(mContext, navBtnTintResId));
    }

    @Override
    public void setMyDynamicColorNightMode() {
        setIconTint(navBtnDefaultTintCur = VViewUtils.getColorStateList(mContext, navBtnTintResId));
    }

    @Override
    public void setViewDefaultColor() {
        setIconTint(navBtnDefaultTintCur = VViewUtils.getColorStateList(mContext, navBtnTintResId));
    }

    /**
     * 返回按钮着色：自定义着色优先，否则仅默认图标使用传入的着色
     */
    private void setIconTint(ColorStateList myDynamicColor) {
        // Worked cases: a custom tint is re-applied with SRC_IN and the argument is ignored; with
        // no custom tint, an icon the resolver maps to a valid default id gets the argument; any
        // other icon, or a null argument, keeps its current tint.
        int defaultIconRes = DefaultIconResolver.resolveIconResId(mVToolbar.getRomVersion(), navBtnIconRes, mContext);
        if (navBtnCustomTint != null) {
            setNavigationIconTintInternal(navBtnCustomTint, PorterDuff.Mode.SRC_IN);
            return;
        }
        if (VivoCompatUtils.isValidResourceId(defaultIconRes) && myDynamicColor != null) {
            setNavigationIconTintInternal(myDynamicColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 指定最小宽度，高度。
     */
    public void updateLandStyleNavigationView(boolean isLandStyle) {
        // For example, true picks the landscape pair loaded in initAttr, and false picks the
        // portrait pair.
        int width = isLandStyle ? mDefaultMinWidthLandstyle : mDefaultMinWidth;
        int height = isLandStyle ? mDefaultMinHeightLandstyle : mDefaultMinHeight;
        // Set only when different, which avoids needless relayouts.
        if (getMinimumHeight() != height) {
            setMinimumHeight(height);
        }
        if (getMinimumWidth() != width) {
            setMinimumWidth(width);
        }
        View vCheckBox = mVCheckBox;
        // The check box and back button are sized to the container's minimum; the check box is
        // still null if mode 1 was never entered.
        VViewUtils.setLayoutSize(getMinimumWidth(), getMinimumHeight(), vCheckBox);
        View naviBtn = mChildView;
        VViewUtils.setLayoutSize(getMinimumWidth(), getMinimumHeight(), naviBtn);
    }
}
