/*
 * Wraps a single VEditLayoutButton (mChildView, created in createChildView) inside a toolbar frame
 * layout and forwards most text, icon, colour and loading calls straight to it. Its own work is
 * layout. getChildViewLayoutPrams sizes the button to this group's own layout params and, in ui
 * modes 1 and 2, adds margins taken from the toolbar's content insets. Those insets are read once
 * and cached in originPaddingRect. setBtnIcon and setButtonText also toggle visibility to match
 * the content. Most forwarding methods dereference mChildView without a check, so createChildView
 * must have run before they are called.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.DefaultIconResolver;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VEditLayoutButton;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarButtonHelper;

import kotlin.math.MathKt;

public class VEditButtonViewGroup extends VToolbarCheckBoxFrameLayout<VEditLayoutButton> {
    /**
     * Null until getCurChildPaddingRelative first runs; after that it holds the insets from that
     * moment.
     */
    private Rect originPaddingRect = null;

    public VEditButtonViewGroup(Context context, VToolbar toolBar) {
        super(context, toolBar, R.attr.torviria_edit_button_layout_rom13_0, 0);
    }

    @Override
    public VEditLayoutButton createChildView() {
        // Stored in mChildView before being added, so every later delegate reaches this same
        // instance.
        mChildView = (VEditLayoutButton) new VEditLayoutButton( mContext, null,
                R.attr.torviria_edit_button_layout_rom13_0, 0, mVToolbar);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred vertically only; horizontal placement comes from getChildViewLayoutPrams.
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(mChildView, params);
        return mChildView;
    }

    /** @hide */
    public void finishButtonLoading(CharSequence title) {
        this.mChildView.setTextByAnim(title);
    }

    /** @hide */
    public CharSequence getButtonText() {
        return this.mChildView.getText();
    }

    @Override
    public FrameLayout.LayoutParams getChildViewLayoutPrams(View childView) {
        ViewGroup.LayoutParams parentLayoutParams = getLayoutParams();
        // Copies this group's own width and height, so getLayoutParams must already be non-null
        // when this is called.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parentLayoutParams.width, parentLayoutParams.height);
        params.gravity = Gravity.CENTER;
            switch (mViewGroupUIMode) {
                case 1:
                case 2://靠左
                    // In ui modes 1 and 2 the margins come from the toolbar's start and end
                    // content insets, held in left and right.
                    Rect paddingRect = getCurChildPaddingRelative();
                    params.setMarginStart(paddingRect.left);
                    params.setMarginEnd(paddingRect.right);
                    break;
            }
        return params;
    }

    /** @hide */
    public Rect getCurChildPaddingRelative() {
        // Later changes to the toolbar insets are not picked up once this cache is filled.
        if (originPaddingRect != null) {//这里只计算一次
            return originPaddingRect;
        }
        originPaddingRect = new Rect(ToolbarButtonHelper.getContentInsetsRelative(mVToolbar));
        return originPaddingRect;
    }

    /** @hide */
    public int getCurChildPaddingStartEndCount() {
        Rect rect = getCurChildPaddingRelative();
        // Returns the sum of both insets; insets of 16 and 24 give 40.
        return rect.left + rect.right;
    }

    /** @hide */
    public int getEditBtnViewUIMode() {
        return this.mChildView.getCurMenuViewUIMode();
    }

    /** @hide */
    public Drawable getImageDrawable() {
        return this.mChildView == null ? null : mChildView.getImageDrawable();
    }

    public int getPaddingLeft() {
        return super.getPaddingLeft();
    }

    /** @hide */
    public boolean isButtonLoading() {
        return this.mChildView.isDrawableAnimationRunning();
    }

    /** @hide */
    public void restartButtonLoading() {
        this.mChildView.restartDrawableAnimationRunning();
    }

    /** @hide */
    public void setBtnIcon(int resId) {
        int iconId = DefaultIconResolver.resolveIconResId(mVToolbar.getRomVersion(), resId, mContext);
        // A result of 0 means the resolver found no replacement, so the id passed in is used
        // instead.
        if (iconId == 0) {
            iconId = resId;
        }

        // The group and the button are shown or hidden together, based on whether the resolved id
        // is valid. The drawable itself is then set from the resId passed in.
        VViewUtils.setVisibilityIfChanged(VivoCompatUtils.isValidResourceId(iconId) ? View.VISIBLE
                : View.GONE, this);
        VViewUtils.setVisibilityIfChanged(!VivoCompatUtils.isValidResourceId(iconId)  ? View.GONE
                : View.VISIBLE, this.mChildView);

        this.mChildView.setImageDrawable(resId);
    }

    /** @hide */
    public void setButtonAppearance(int resId) {
        this.mChildView.setButtonAppearance(resId);
    }

    /** @hide */
    public void setButtonBackground(int resId) {
        this.mChildView.setButtonBackground(resId);
    }

    /** @hide */
    public void setButtonIconColor(ColorStateList color) {
        this.mChildView.setButtonIconColor(color);
    }

    /** @hide */
    public void setButtonLoadingDrawableWidth(int width) {
        this.mChildView.setImageDrawableWidth(width);
    }

    /** @hide */
    public void setButtonStyle(int resId, int width, int height, int left, int right) {
        this.mChildView.setButtonBackground(resId);
        this.mChildView.setGravity(Gravity.CENTER);
        this.mChildView.setPaddingRelative(0, 0, 0, 0);
        // Negative width, height, left or right values leave that setting untouched.
        if (width > -1) {
            VEditLayoutButton childView = this.mChildView;
            // The minimum width is only ever lowered. With a minimum of 48 and a width of 40 it
            // drops to 40, but with a width of 60 it stays at 48.
            int minWidth = Math.min(childView.getMinimumWidth(), MathKt.roundToInt(width));
            if (childView != null && childView.getMinimumWidth() != minWidth) {
                childView.setMinimumWidth(minWidth);
            }
            this.mChildView.setWidth(MathKt.roundToInt(width));
        }
        if (height > -1) {
            VEditLayoutButton childView = this.mChildView;
            int minHeight = Math.min(childView.getMinimumHeight(), MathKt.roundToInt(height));
            if (childView != null && childView.getMinimumHeight() != minHeight) {
                childView.setMinimumHeight(minHeight);
            }
            this.mChildView.setHeight(MathKt.roundToInt(height));
        }
        if (left > -1) {
            // Clears this group's start padding and moves the button along the X axis by
            // translationX instead.
            this.setPaddingRelative(0, this.getPaddingTop(), this.getPaddingEnd(), this.getPaddingBottom());

            this.mChildView.setTranslationX(MathKt.roundToInt(left));
        }

        // When both left and right are given, this translation replaces the one set for left.
        if (right > -1) {
            this.setPaddingRelative(this.getPaddingStart(), this.getPaddingTop(), 0, this.getPaddingBottom());

            this.mChildView.setTranslationX(-MathKt.roundToInt(right));
        }
    }

    /** @hide */
    public void setButtonText(CharSequence title, boolean needAnim) {
        // The button is hidden when the title's string form is blank, and shown otherwise.
        VViewUtils.setVisibilityIfChanged((VivoCompatUtils.isNullOrBlank(String.valueOf(title))) ? View.GONE
                : View.VISIBLE, this.mChildView);
        this.mChildView.setButtonText(title, needAnim);
    }

    /** @hide */
    public void setButtonTextColor(ColorStateList colorStateList, boolean needAnim) {
        this.mChildView.setButtonTextColor(colorStateList, needAnim);
    }

    public void setChildViewMaxWidth(int maxWidth) {
        // Also returns early when mChildView is null, because instanceof is false for null.
        if(!(this.mChildView instanceof VEditLayoutButton)){
            return;
        }
        VViewUtils.setMaxWidth(maxWidth, (VEditLayoutButton) this.mChildView);
    }

    /** @hide */
    public void setCurMenuViewUIMode(int uiMode) {
        this.mChildView.setCurMenuViewUIMode(uiMode);
    }

    /** @hide */
    public void setEditButtonMarqueeCount(int count) {
        this.mChildView.setEditButtonMarqueeCount(count);
    }

    /** @hide */
    public void setFontLimitedLevel(int value) {
        // Guarded so it can be called before createChildView has run.
        if (mChildView == null) return;
        mChildView.setFontLimitedLevel(value);
    }

    /** @hide */
    public void setRightButtonLoadingDrawableHeight(int height) {
        this.mChildView.setImageDrawableHeight(height);
    }

    /** @hide */
    public void startRightButtonLoading(Drawable drawable) {
        this.mChildView.setIsStartLoading(true);
        // When the same non-null drawable is already shown, the text is cleared and the animation
        // restarted. A different drawable is swapped in with an animation. If the same drawable is
        // null, only the loading flag changes.
        if (this.mChildView.getImageDrawable() == drawable) {
            if (drawable != null) {
                this.mChildView.setButtonText("", true);
                this.restartButtonLoading();
            }
        } else {
            this.mChildView.setImageDrawableByAnim(drawable);
        }
    }

    /** @hide */
    public void stopButtonLoading() {
        this.mChildView.stopDrawableLoading();
    }

}
