/*
 * A FrameLayout that builds a normal bar and an edit-mode bar in its constructor, stacks them, and
 * switches which of them is shown. The normal bar holds navigation, logo, title, subtitle and menu
 * inside a VToolbarInternal; the edit bar's buttons and centre title are reached only through the
 * setters here. Child views get this toolbar in their constructors and read its theme, ROM version
 * and fixed flags through the getters.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VToolbarLogoView;
import androidx.appcompat.widget.view.VToolbarNavigationView;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.VGlobalThemeUtils;

import R.ResponsiveState;

/**
 * The toolbar the layouts inflate. It holds the normal bar (VToolbarInternal with navigation, logo,
 * title, subtitle and menu) and the edit-mode bar (VEditLayout), and hands their calls on; its fields
 * are set before the bars are built, since their constructors read them.
 */
public class VToolbar extends FrameLayout {
    /** Told about changes of the centre title. */
    public interface TitleCallBack {
        /**
         * Every method is a no-op by default, so an implementer overrides only the changes it
         * needs.
         */
        default void onTitleTextColorChanged(ColorStateList colors) {
        }

        default void onTitleTextChanged(CharSequence text) {
        }

        default void onTitleAlphaChanged(float alpha) {
        }
    }

    private final boolean mApplyGlobalTheme;
    private final float mRomVersion;
    private final int mMaterialUIMode = 0;
    private final ResponsiveState mResponsiveState = new ResponsiveState();
    /**
     * An empty instance, so title changes reported through it go nowhere.
     */
    private final TitleCallBack mTitleCallBack = new TitleCallBack() {
    };
    private boolean mNightModeFollowConfigurationChange;
    private final VToolbarInternal mVToolbarInternal;
    private final View mTitleTextView;
    private final View mSubtitleTextView;
    private final View mLogoView;
    private final VActionMenuViewInternal mVActionMenuViewInternal;
    private final VEditLayout mVEditLayout;

    public VToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both values are read once here; a later theme or ROM change is not seen by this toolbar.
        mApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        mRomVersion = VivoCompatUtils.getMergedRomVersion(context);
        mVToolbarInternal = new VToolbarInternal(context);
        mLogoView = new VToolbarLogoView(context, this);
        mTitleTextView = new VToolbarTitleView(context, this);
        mSubtitleTextView = new VToolbarSubTitleView(context, this);
        mVActionMenuViewInternal = new VActionMenuViewInternal(context, this, mVToolbarInternal);
        // Children are added in this order: navigation, logo, title, subtitle, menu. Only the menu
        // gets layout params, placing it at the end and centred vertically.
        mVToolbarInternal.addView(new VToolbarNavigationView(context, this));
        mVToolbarInternal.addView(mLogoView);
        mVToolbarInternal.addView(mTitleTextView);
        mVToolbarInternal.addView(mSubtitleTextView);
        mVToolbarInternal.addView(mVActionMenuViewInternal, new Toolbar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
        addView(mVToolbarInternal);
        // The edit bar is added after the normal bar, so it lies on top whenever both are visible.
        mVEditLayout = new VEditLayout(context, null, 0, 0, this);
        addView(mVEditLayout);
    }

    /** Without an exact height the bar takes its own fixed height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST or UNSPECIFIED height, as wrap_content gives, becomes an EXACTLY spec of
        // tb_toolbar_height; a parent that fixes the height, say at 120px, keeps it. The width
        // passes through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = VivoCompatUtils.getDimensionPixelSizeSafely(getContext(), R.dimen.tb_toolbar_height);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEditMode(boolean editMode) {
        // After this call exactly one bar is visible: true shows only the edit bar, false only the
        // normal bar.
        mVEditLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mVToolbarInternal.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    public void setLeftButtonText(CharSequence text) {
        // These setters reach only the edit bar; the normal bar's title is not touched.
        mVEditLayout.setLeftButtonText(text);
    }

    public void setRightButtonText(CharSequence text) {
        mVEditLayout.setRightButtonText(text);
    }

    public void setCenterTitleText(CharSequence text) {
        mVEditLayout.setCenterTitleText(text);
    }

    public TextView getCenterTitleView() {
        return mVEditLayout.getCenterTitle();
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        mVEditLayout.setLeftButtonClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        mVEditLayout.setRightButtonClickListener(listener);
    }

    public void setNightModeFollowConfigurationChange(boolean follow) {
        // The flag is only stored and read back through its getter; nothing in this class acts on
        // it.
        mNightModeFollowConfigurationChange = follow;
    }

    public boolean isNightModeFollowConfigurationChange() {
        return mNightModeFollowConfigurationChange;
    }

    public boolean isApplyGlobalTheme() {
        return mApplyGlobalTheme;
    }

    public float getRomVersion() {
        return mRomVersion;
    }

    public int getMaterialUIMode() {
        // Always 0, because the field is final and set in its declaration.
        return mMaterialUIMode;
    }

    public VEditLayout getVEditLayout() {
        return mVEditLayout;
    }

    public TitleCallBack getTitleCallBack() {
        return mTitleCallBack;
    }

    /**
     * This and the other fixed flags below give the same constant for every instance; the children
     * read them as settings.
     */
    public boolean isDrawableChildInvalidate() {
        return false;
    }

    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    public boolean isAutoSizeTextEnableByRom() {
        return false;
    }

    public boolean isTitleColorUseDefault() {
        return true;
    }

    public VToolbarInternal getVToolbarInternal() {
        return mVToolbarInternal;
    }

    public VActionMenuViewInternal getVActionMenuViewInternal() {
        return mVActionMenuViewInternal;
    }

    /**
     * 0 is never a valid resource id, so callers see no theme resource.
     */
    public int getVToolbarCurThemeResId() {
        return 0;
    }

    public boolean isEnableTitleMotionText() {
        return false;
    }

    public boolean isSplitUI() {
        return false;
    }

    public void setTitleMaxLines(int maxLines) {
        // The line count is set only when the title view is a TextView; otherwise the call does
        // nothing.
        if (mTitleTextView instanceof TextView) {
            ((TextView) mTitleTextView).setMaxLines(maxLines);
        }
    }

    public boolean isExpandedUseCollapsedTextSizeTitleView() {
        return false;
    }

    public View getLogoView() {
        return mLogoView;
    }

    public View getSubtitleTextView() {
        return mSubtitleTextView;
    }

    public View getTitleTextView() {
        return mTitleTextView;
    }
}
