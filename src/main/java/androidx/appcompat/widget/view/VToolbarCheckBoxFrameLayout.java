/*
 * Hosts the toolbar's navigation slot and swaps its single shown view by UI mode: the subclass's
 * own child view, a check box created on demand, or a plain ProgressBar. ensureChild is where the
 * view for the current mode is built or reused, put in place of the previous one at child index 0,
 * and given the stored click listener, enabled state, touch listener, focus and accessibility
 * flags. The click listener and custom check-box colors live in fields so they outlast mode
 * switches. Color callbacks are empty here for subclasses to fill in, and a color refresh runs on
 * visibility changes and on day/night configuration changes.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.OnVCheckTypeChangedListener;
import com.torviria.widget.toolbar.ToolbarButtonHelper;
import com.torviria.widget.toolbar.VCheckBox;
import com.torviria.widget.toolbar.VToolbar;

/**
 * Subclasses supply the child view and its layout params, and both abstract methods are first
 * called from this constructor through initAttr, before any subclass constructor body runs.
 */
public abstract class VToolbarCheckBoxFrameLayout<ChildView extends View> extends FrameLayout implements ISystemColorRom14 {
    private static final String TAG = "VToolbarCheckBoxFrameLayout";
    /**
     * The owning toolbar, read for its night-mode-follow flag and passed to the color refresh
     * helper.
     */
    protected final VToolbar mVToolbar;
    /**
     * 子view对象
     */
    protected ChildView mChildView;
    /**
     * 勾选框
     */
    protected View mVCheckBox;
    /**
     * progressBar
     */
    protected View mVProgressBar;
    /**
     * 自定义勾选效果背景色
     */
    private int mCustomCheckBackgroundColor = 0;
    /**
     * 自定义勾选效果边框颜色
     */
    private int mCustomCheckFrameColor = 0;
    /**
     * 当前ui模式
     */
    protected int mViewGroupUIMode = 0;
    /**
     * 勾选框状态监听
     */
    private OnVCheckTypeChangedListener mVCheckTypeChangedListener;
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * Kept so that a view created later by ensureChild receives the same listener.
     */
    private OnClickListener mOnClickListener;
    /**
     * Only the night-mode bits of the configuration uiMode, captured at construction and compared
     * in onConfigurationChanged.
     */
    private int mCurrentUiMode;

    public VToolbarCheckBoxFrameLayout(final Context context, VToolbar toolbar, final int defStyleAttr, final int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
        mContext = context;
        mVToolbar = toolbar;
        mCurrentUiMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // initAttr builds the first child, so mContext and mVToolbar must already be assigned
        // here.
        initAttr();
        DebugUtils.postDebugOverlay(this, true, "6.0.1.9");
    }

    /**
     * 子view工厂方法
     */
    public abstract ChildView createChildView();

    /**
     * 子view的布局参数
     */
    public abstract LayoutParams getChildViewLayoutPrams(View currentNavigation);

    /**
     * 获取子view
     */
    public ChildView getChildView() {
        return mChildView;
    }

    /**
     * 确保child的存在和正确性
     */
    private void ensureChild() {
        // The view being replaced, which may be null on the first call.
        View oldChildView = getChildAt(0);
        View currentNavigation;
        if (mViewGroupUIMode == 1) {
            // The check box is built once and reused on later returns to mode 1, where only its
            // state and colors are refreshed.
            if (!(mVCheckBox instanceof VCheckBox)) {
                VCheckBox.ensureInitialized(mVToolbar);
                mVCheckBox = new VCheckBox(getContext(), mVToolbar);
                mVCheckBox.setId(R.id.torviria_toolbar_natigation_vcheckbox_rom14);
            }
            currentNavigation = mVCheckBox;
            VCheckBox vCheckBox = (VCheckBox) mVCheckBox;
            vCheckBox.setGravity(Gravity.CENTER);
            vCheckBox.refreshState();
            // Zero means no custom color was set, so the check box keeps its own; a stored
            // non-zero color is re-applied on every entry into mode 1.
            if (mCustomCheckFrameColor != 0) {
                vCheckBox.setFrameColor(mCustomCheckFrameColor);
            }
            if (mCustomCheckBackgroundColor != 0) {
                vCheckBox.setCheckBackgroundColor(this.mCustomCheckBackgroundColor);
            }
        } else if (mViewGroupUIMode == 2) {
            // The progress bar is likewise built once and reused.
            if (!(mVProgressBar instanceof ProgressBar)) {
                mVProgressBar = new ProgressBar(getContext());
                mVProgressBar.setId(R.id.torviria_toolbar_natigation_vprogress_rom14);
            }
            currentNavigation = mVProgressBar;
        } else {
            // The subclass factory runs only once, and the child is kept while other modes are
            // shown, so its icon and settings are still there on return to mode 0.
            if (mChildView == null) {
                mChildView = createChildView();
            }
            currentNavigation = mChildView;
        }
        // Swaps the previous view for the one chosen above, using the subclass's layout params.
        ToolbarButtonHelper.replaceChildView(this, oldChildView, currentNavigation, getChildViewLayoutPrams(currentNavigation));

        // Re-applied here because the view may have been created after setOnClickListener or
        // setEnabled was called.
        VViewUtils.setClickListenerIfNeeded(currentNavigation, mOnClickListener);
        VViewUtils.setEnabledCompat(currentNavigation, isEnabled());

        VViewUtils.installTouchListener(currentNavigation);

        VViewUtils.setFocusableIfChanged(currentNavigation, true);
        // The container is hidden from accessibility and the active child is exposed, so services
        // land on the button, check box or progress bar itself.
        VViewUtils.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO, this);
        VViewUtils.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES, currentNavigation);
    }

    /**
     * 获取VCheckBox对象
     */
    public VCheckBox getVCheckBox() {
        // Null until mode 1 has been entered at least once.
        if (!(mVCheckBox instanceof VCheckBox)) {
            return null;
        }
        return (VCheckBox) mVCheckBox;
    }

    /**
     * 获取VProgressBar对象
     */
    private ProgressBar getVProgressBar() {
        if (!(mVProgressBar instanceof ProgressBar)) {
            return null;
        }
        return (ProgressBar) mVProgressBar;
    }

    /**
     * 初始化属性
     */
    private void initAttr() {
        VivoCompatUtils.disableViewNightMode(this);
        setFocusable(true);
        setLayoutParams(new Toolbar.LayoutParams(0));
        VViewUtils.installTouchListener(this);
        // Runs while mViewGroupUIMode is still 0, so the first child is the subclass's view.
        ensureChild();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Also hands the listener to the check box and child view, and ensureChild attaches the
        // stored listener to whichever view becomes active later.
        super.setOnClickListener(l);
        mOnClickListener = l;
        VViewUtils.setClickListenerIfNeeded(mVCheckBox, mOnClickListener);
        VViewUtils.setClickListenerIfNeeded(mChildView, mOnClickListener);
    }

    /**
     * 获取 VCheckBox 勾选状态
     */
    public int getVCheckBoxSelectType() {
        // Returns -1 while no check box exists, that is, until mode 1 is first entered.
        if (getVCheckBox() == null) {
            return -1;
        }
        return getVCheckBox().getSelectType();
    }

    /**
     * 修改 VCheckBox 勾选状态
     */
    public void setVCheckBoxSelectType(int selectType, OnVCheckTypeChangedListener listener) {
        // Does nothing until a check box exists.
        if (getVCheckBox() == null) {
            return;
        }
        getVCheckBox().setSelectType(selectType);
    }

    /**
     * 设置VCheckBox 样式变化监听
     */
    public void setVCheckTypeChangedListener(OnVCheckTypeChangedListener vCheckTypeChangedListener) {
        this.mVCheckTypeChangedListener = vCheckTypeChangedListener;
    }

    public CharSequence getChildViewContentDescription() {
        return mChildView.getContentDescription();
    }

    public void setChildViewContentDes(CharSequence contentDes) {
        VViewUtils.setContentDescriptionCompat(mChildView,contentDes);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // The description goes to the child view, not the container, which ensureChild hides from
        // accessibility.
        VViewUtils.setContentDescriptionCompat(mChildView,contentDescription);
    }

    /**
     * 获取当前View的类型。 0:navigation按钮 1:CheckBox多选框 2:progressbar
     */
    public int getViewGroupUIMode() {
        return this.mViewGroupUIMode;
    }

    /**
     * 设置当前View的类型。 0:navigation按钮 1:CheckBox多选框 2:progressbar
     */
    public void setViewGroupUIMode(int modeType) {
        // Re-selecting the current mode returns early, so the check box selection is not reset.
        if (mViewGroupUIMode == modeType) {
            return;
        }
        mViewGroupUIMode = modeType;
        // Clears the selection before switching; for example, going from mode 1 to 0 leaves the
        // kept check box at SELECT_TYPE_NONE, so re-entering mode 1 starts from that state.
        setVCheckBoxSelectType(VCheckBox.SELECT_TYPE_NONE, null);
        ensureChild();

    }

    /**
     * 自定义勾选状态背景色
     */
    public void setCustomCheckBackgroundColor(final int color) {
        View view = mVCheckBox;
        // While no check box exists the color is neither applied nor stored; once stored,
        // ensureChild re-applies it on each entry into mode 1.
        if (!(view instanceof VCheckBox)) {
            return;
        }
        VCheckBox vCheckBox = (VCheckBox) view;
        this.mCustomCheckBackgroundColor = color;
        vCheckBox.setCheckBackgroundColor(this.mCustomCheckBackgroundColor);
    }

    /**
     * 自定义勾选状态边框颜色
     */
    public void setCustomCheckFrameColor(final int color) {
        View view = mVCheckBox;
        if (!(view instanceof VCheckBox)) {
            return;
        }
        VCheckBox vCheckBox = (VCheckBox) view;
        this.mCustomCheckFrameColor = color;
        vCheckBox.setFrameColor(this.mCustomCheckFrameColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passed on to the check box and child view, and ensureChild also syncs the active view's
        // enabled state.
        VViewUtils.setEnabledCompat(mVCheckBox, enabled);
        VViewUtils.setEnabledCompat(mChildView, enabled);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night bits are compared; a font-scale change, for example, leaves them equal
        // and triggers nothing.
        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentUiMode != newUiMode) {
            mCurrentUiMode = newUiMode;
            if (mVToolbar.isNightModeFollowConfigurationChange()) {
                //toolbar跟随系统配置变更时，重新适配日夜颜色
                ToolbarButtonHelper.refreshButtonColor(mContext, mVToolbar, this);
            }
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes button colors whenever this view's or an ancestor's visibility changes, as
        // long as a toolbar is set.
        if (mVToolbar != null) {
            ToolbarButtonHelper.refreshButtonColor(mContext, mVToolbar, this);
        }
    }

    /**
     * Empty in this class; subclasses that draw tinted content override these color callbacks.
     */
    @Override
    public void setMyDynamicColor() {

    }

    @Override
    public void setMyDynamicColorNightMode() {

    }

    @Override
    public void setSystemColorByDayModeRom14(int[] dayModeColors) {

    }

    @Override
    public void setSystemColorNightModeRom14(int[] nightModeColors) {

    }

    @Override
    public void setSystemColorRom13AndLess(float translucentRate) {

    }

    @Override
    public void setViewDefaultColor() {

    }
}
