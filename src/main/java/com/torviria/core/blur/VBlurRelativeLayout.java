/*
 * Wraps a RelativeLayout that asks BlurMaterialUtils to put a blur material on itself when it is
 * attached, when the night-mode part of the configuration changes, and whenever setBlurEnabled is
 * called. The result comes back through InnerCallback, which records success and sets the blur
 * alpha. That alpha then drives the divider paint, the registered listeners and a tag on each
 * direct child. On every addView, the children are tinted from the last blur result. A divider
 * strip along the top or bottom edge is sized in onMeasure and drawn over the children in
 * dispatchDraw while showDivider is on.
 */
package com.torviria.core.blur;

import material.BlurAlphaListener;
import blurwidget.BlurClickBlocker;
import material.BlurLayoutParams;
import blur.BlurParams;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.R;

import com.torviria.core.utils.BlurMaterialUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.core.utils.VViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VBlurRelativeLayout extends RelativeLayout {
    /**
     * Means the layout belongs to no blur share group; it is the fallback when the XML attribute
     * is absent.
     */
    private static final int DEFAULT_NO_SHARE_GROUP_ID = -1;
    private static final String TAG = "VBlurRelativeLayoutBase";
    public int mBlurShareGroupId;
    private Context mContext;
    /**
     * Holds the last alpha passed to setBlurAlpha, which is 0 when the blur failed. It is copied
     * into a tag on each direct child.
     */
    public float mBlurAlpha;
    private int mMaterial = 2;
    private int mMaterialNightMode = 0;
    /**
     * Written by InnerCallback before the alpha is applied; addView reads it to choose between a
     * transparent tint and no tint.
     */
    public boolean mIsBlurSuccess;
    private boolean mBlurEnabled;
    private boolean mIsGlobalTheme;
    /**
     * Holds a snapshot of each direct child's background, taken on attach and emptied on detach;
     * restoreBackground reads it.
     */
    private Map<View, Drawable> mChildrenBackground = new HashMap<>();
    private int mCurrentUiMode = -1;
    /**
     * When true, the child walks recurse into nested ViewGroups instead of touching direct
     * children only.
     */
    private boolean mNeedClearAllChildBackground = false;
    private boolean mShowDivider;
    private Paint mDividerPaint;
    private int mDividerColor;
    private int mDividerColorResId;
    private int mDividerHeight;
    private int mDividerHeightResId;
    private boolean isDividerBottom = true;
    private int mDividerStartX;
    private int mDividerEndX;
    private int mDividerStartY;
    private int mDividerEndY;
    /**
     * Holds a fraction from 0 to 1 that scales the divider color's own alpha; it is not the paint
     * alpha itself.
     */
    private float mDividerAlpha = 0f;
    private int mCustomDividerColor; // 自定义分隔线颜色（该颜色的透明度会应用于分隔线透明度）

    /**
     * Copy-on-write lets a listener add or remove listeners while a notification loop is
     * iterating.
     */
    private final List<BlurAlphaListener> mOnBlurAlphaChangedListeners = new CopyOnWriteArrayList<>();
    private int mBlurSource = 1;

    public VBlurRelativeLayout(Context context) {
        this(context, null);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private BlurParams vBlurParams;

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        // Blur is on only if the context allows it and the global view-blur flag is set;
        // setBlurEnabled can override this later.
        mBlurEnabled = BlurMaterialUtils.isBlurAllowed(getContext()) && BlurMaterialUtils.globalViewBlurEnabled;
        mCurrentUiMode = context.getResources().getConfiguration().uiMode;
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        VViewUtils.setClickListenerIfNeeded(this, new BlurClickBlocker(1));
        // A missing blurShareGroupId attribute yields -1. The TypedArray is recycled right after
        // the single read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout, defStyleAttr, 0);
        mBlurShareGroupId = ta.getInteger(R.styleable.VBlurRelativeLayout_blurShareGroupId, DEFAULT_NO_SHARE_GROUP_ID);
        ta.recycle();
        vBlurParams = new BlurParams();
        // Must run in the constructor, because onConfigurationChanged, setDividerAlpha and
        // setCustomDividerColor all dereference mDividerPaint.
        initDividerParams();
    }

    /**
     * 设置是否清除全部子组件背景
     *
     * @param need 是否需要
     */
    public void setNeedClearAllChildBackground(boolean need) {
        mNeedClearAllChildBackground = need;
    }

    /**
     * Walks the children of view, which are direct only unless mNeedClearAllChildBackground is
     * set, and a non-ViewGroup returns at once. With clear true, each child is tagged and its blur
     * material cleared, and its background gets a transparent tint. With clear false, the tint is
     * removed. Children whose BlurLayoutParams has blurMode 1 keep their tint. Every child visited
     * is tagged with the current mBlurAlpha.
     */
    public final void clearChildMaterialAndBackground(View view, boolean clear) {
        if (!(view instanceof ViewGroup)) return;
        final ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (clear) {
                VViewUtils.setViewTag(child, R.id.torviria_blur_remove_material_rom13_5, Boolean.TRUE);
                BlurMaterialUtils.clearBlurMaterial(child);
            }

            boolean ignoreBlur = false;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof BlurLayoutParams && ((BlurLayoutParams) lp).blurMode == 1) {
                ignoreBlur = true;
            }
            if (ignoreBlur) {
                VTorviRiaLog.logDebugTag(TAG, "child: " + child + " ignore blur");
            } else {
                // 模糊成功时背景着色为透明，否则去掉着色
                ColorStateList tint = clear ? ColorStateList.valueOf(Color.TRANSPARENT) : null;
                // When clear is false and the child already has no tint, both sides are null and
                // the child is left alone.
                if (child.getBackgroundTintList() != tint) {
                    child.setBackgroundTintList(tint);
                    // SRC_IN with a transparent tint multiplies the background down to zero alpha,
                    // so it disappears while the drawable stays set.
                    child.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                }
            }

            VViewUtils.setViewTag(child, R.id.torviria_blur_front_alpha_rom15_0, mBlurAlpha);
            if (mNeedClearAllChildBackground && child instanceof ViewGroup) {
                // The same clear flag is passed down, so nested children get the same tint and
                // tags as their parent's siblings.
                clearChildMaterialAndBackground(viewGroup.getChildAt(i), clear);
            }
        }
    }

    /**
     * 设置材质类型
     *
     * @param material 材质类型
     */
    public void setMaterial(int material) {
        this.mMaterial = material;
    }

    /**
     * 设置模糊共享组别
     *
     * @param groupId 组别
     */
    public void setMaterialGroupId(int groupId) {
        this.mBlurShareGroupId = groupId;
    }

    public void setMaterialNightMode(int materialNightMode) {
        this.mMaterialNightMode = materialNightMode;
    }

    /**
     * Only tags children for material removal; unlike clearChildMaterialAndBackground, it leaves
     * tint and alpha tags alone.
     */
    private void preSetNoBlurTag(View view) {
        if (!(view instanceof ViewGroup)) return;
        final ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            VViewUtils.setViewTag(child, R.id.torviria_blur_remove_material_rom13_5, Boolean.TRUE);
            if (mNeedClearAllChildBackground && child instanceof ViewGroup) {
                preSetNoBlurTag(viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped on detach, so callers must add them again after the view is
        // re-attached.
        mChildrenBackground.clear();
        mOnBlurAlphaChangedListeners.clear();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The snapshot is rebuilt on each attach, before blurBackground runs.
        mChildrenBackground.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mChildrenBackground.put(child, child.getBackground());
        }
        blurBackground();
    }

    /**
     * 设置普通背景
     */
    public void restoreBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child added after the last attach has no entry, so it gets a null background.
            child.setBackground(mChildrenBackground.get(child));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VTorviRiaLog.logDebugTag(TAG, "onConfigurationChanged");
        // 深浅色模式切换时，清除模糊效果背景
        if (newConfig.uiMode != mCurrentUiMode) {
            mCurrentUiMode = newConfig.uiMode;
            // The color resource is resolved again for the new mode. A non-zero custom color still
            // wins, and the alpha is recomputed from whichever color is used.
            mDividerColor = VivoCompatUtils.getColorSafely(mContext, mDividerColorResId);
            mDividerPaint.setColor(mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor);
            // 设置完主题色之后就是修改分隔线透明度
            int dividerColorAlpha = Color.alpha(mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor);
            mDividerPaint.setAlpha((int) (mDividerAlpha * dividerColorAlpha));
            // The old material is cleared before blurBackground applies one for the new mode.
            BlurMaterialUtils.clearBlurMaterial(this);
            blurBackground();
        }
    }

    public void blurBackground() {
        VTorviRiaLog.logDebugTag(TAG, "BlurRelativeLayout-blurBackground-blurEnabled:" + mBlurEnabled + ",global blur enabled:" +
                BlurMaterialUtils.isBlurAllowed(getContext()) + ",view blur enabled:" + BlurMaterialUtils.globalViewBlurEnabled);
        // Maps a failed blur to alpha 0; InnerCallback already does the same before delegating
        // here.
        BlurAlphaCallback callback = (isSuccess, alpha) -> {
            float realAlpha = isSuccess ? alpha : 0f;
            setBlurAlpha(realAlpha);
        };
        // The global-theme check is made fresh here rather than read from mIsGlobalTheme, which
        // was cached in the constructor.
        BlurMaterialUtils.setBlurEffect(this, mMaterial, vBlurParams, mBlurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(mContext),
                false, mMaterialNightMode, mBlurSource, new InnerCallback(this, callback));
    }

    /**
     * 获取模糊材料参数
     *
     * @return {@link BlurParams }
     */
    public BlurParams getBlurParams() {
        return vBlurParams;
    }

    /**
     * 获取模糊结果
     *
     * @return boolean 是否模糊成功
     */
    public boolean getBlurResult() {
        return mIsBlurSuccess;
    }

    /**
     * A static nested class that holds the view explicitly rather than capturing it implicitly.
     */
    private static class InnerCallback implements BlurAlphaCallback {
        private BlurAlphaCallback mCallback;
        private VBlurRelativeLayout mBlurView;

        public InnerCallback(VBlurRelativeLayout blurView, BlurAlphaCallback callback) {
            this.mBlurView = blurView;
            this.mCallback = callback;
        }

        @Override
        public void onAction(boolean isSuccess, float alpha) {
            // Success is stored before setBlurAlpha, so listeners notified there see the new
            // getBlurResult.
            mBlurView.mIsBlurSuccess = isSuccess;
            float realAlpha = isSuccess ? alpha : 0f;
            mBlurView.setBlurAlpha(realAlpha);
            if (mCallback != null) {
                mCallback.onAction(isSuccess, alpha);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Once the new child has joined, the children are adjusted from the last blur result.
        super.addView(child, index, params);
        // Every child is re-processed, not just the new one. Before any blur callback,
        // mIsBlurSuccess is false, so children get no tint.
        clearChildMaterialAndBackground(this, mIsBlurSuccess);
    }

    public void setBlurAlpha(float alpha) {
        setBlurAlpha(alpha, true);
    }

    /**
     * With updateDivider false, the divider alpha stays as it was, but listeners are still
     * notified and child tags still refreshed.
     */
    public void setBlurAlpha(float alpha, boolean updateDivider) {
        mBlurAlpha = alpha;
        if (updateDivider) {
            setDividerAlpha(alpha);
        }
        notifyOnBlurAlphaChangedListeners(alpha);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            VViewUtils.setViewTag(child, R.id.torviria_blur_front_alpha_rom15_0, mBlurAlpha);
        }
    }

    public float getBlurAlpha() {
        return mBlurAlpha;
    }

    /**
     * 设置是否启用模糊效果
     *
     * @param isBlurEnabled true为启用,false为不启用
     */
    public void setBlurEnabled(boolean isBlurEnabled) {
        VTorviRiaLog.logDebugTag(TAG, "setBlurEnabled:" + isBlurEnabled);
        mBlurEnabled = isBlurEnabled;
        blurBackground();
    }

    private void initDividerParams() {
        mDividerColorResId = R.color.core_blur_divider_color;
        mDividerHeightResId = R.dimen.core_blur_divider_height;
        // ROM 15.0 and later use their own divider color and height resources.
        if (VivoCompatUtils.getMergedRomVersion(mContext) >= 15.0f) {
            mDividerColorResId = R.color.core_blur_divider_color_rom15;
            mDividerHeightResId = R.dimen.core_blur_divider_height_rom15;
        }
        // Under a global theme, the color resource may be swapped for a themed one.
        mDividerColorResId = VGlobalThemeUtils.getThemeResourceId(mContext, mDividerColorResId, mIsGlobalTheme, "vigour_tmbsel_text_color_light", "color", "vivo");
        mDividerColor = VivoCompatUtils.getColorSafely(mContext, mDividerColorResId);
        mDividerHeight = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, mDividerHeightResId);
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStrokeWidth(mDividerHeight);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(mDividerColor);
        // The divider starts invisible until setDividerAlpha raises it.
        mDividerPaint.setAlpha(0);
    }

    private void notifyOnBlurAlphaChangedListeners(float blurAlpha) {
        for (BlurAlphaListener listener : mOnBlurAlphaChangedListeners) {
            listener.onBlurAlphaChanged(blurAlpha);
        }
    }

    public void addOnBlurAlphaChangedListener(BlurAlphaListener listener) {
        // Null and duplicate listeners are ignored; duplicates are found with contains, which uses
        // equals.
        if (listener != null && !mOnBlurAlphaChangedListeners.contains(listener)) {
            mOnBlurAlphaChangedListeners.add(listener);
        }
    }

    public void removeOnBlurAlphaChangedListener(BlurAlphaListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnBlurAlphaChangedListeners.contains(listener)) {
            mOnBlurAlphaChangedListeners.remove(listener);
        }
    }

    /**
     * 是否显示分割线
     *
     * @param show true 显示，false 不显示
     */
    public void showDivider(boolean show) {
        mShowDivider = show;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every direct child is tagged false whether show is true or false.
            VViewUtils.setViewTag(child, R.id.torviria_blur_show_divider_rom13_5, false);
        }
        invalidate();
    }

    /**
     * 设置分隔线的透明度
     *
     * @param dividerAlpha 0f-1f
     */
    public void setDividerAlpha(float dividerAlpha) {
        // The value is clamped first, so 1.4 becomes 1 and -0.2 becomes 0. An unchanged value then
        // returns early without invalidating.
        dividerAlpha = Math.min(1f, Math.max(dividerAlpha, 0f));
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag(TAG, "setDividerAlpha-alpha: " + dividerAlpha + ",mDividerAlpha:" + mDividerAlpha);
        }
        if (dividerAlpha == mDividerAlpha) return;
        mDividerAlpha = dividerAlpha;
        int dividerColorAlpha = Color.alpha(mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor);
        // For example, a color alpha of 255 and a divider alpha of 0.5 give (int) 127.5 = 127.
        mDividerPaint.setAlpha((int) (mDividerAlpha * dividerColorAlpha));
        invalidate();
    }

    /**
     * 设置自定义分隔线颜色（该颜色的透明度会应用于分隔线透明度）
     *
     * @param customDividerColor 分割线颜色
     */
    public void setCustomDividerColor(int customDividerColor) {
        mCustomDividerColor = customDividerColor;
        // setColor also sets the paint alpha to the color's alpha, so the scaled alpha must be
        // reapplied afterwards. Passing 0 makes later recomputations fall back to the themed
        // color.
        mDividerPaint.setColor(mCustomDividerColor);
        mDividerPaint.setAlpha((int) (Color.alpha(mCustomDividerColor) * mDividerAlpha));
        invalidate();
    }

    /**
     * 设置分隔线是否在底部
     *
     * @param dividerBottom true 底部，false 顶部
     */
    public void setDividerBottom(boolean dividerBottom) {
        isDividerBottom = dividerBottom;
        invalidate();
    }

    /**
     * 设置分隔线厚度
     *
     * @param height 单位px
     */
    public void setDividerHeight(int height) {
        // onMeasure reads the height, so a layout pass is requested before the redraw.
        mDividerHeight = height;
        requestLayout();
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mDividerStartX = 0;
        mDividerEndX = getMeasuredWidth();
        if (isDividerBottom) {
            // For example, a measured height of 120 and a divider height of 2 give a strip from y
            // = 118 to 120.
            mDividerStartY = getMeasuredHeight() - mDividerHeight;
            mDividerEndY = getMeasuredHeight();
        } else {
            mDividerStartY = 0;
            mDividerEndY = mDividerHeight;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn and before the divider, so the divider is painted
        // without canvas night mode.
        VivoCompatUtils.disableCanvasNightMode(canvas);
        if (mShowDivider) {
            canvas.drawRect(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY, mDividerPaint);
        }
    }

    @Override
    public BlurLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get BlurLayoutParams, whose blurMode
        // clearChildMaterialAndBackground checks.
        return new BlurLayoutParams(getContext(), attrs);
    }

    public void setBlurSource(int blurSource) {
        // Takes effect on the next blurBackground call, for example from setBlurEnabled, a
        // re-attach or a uiMode change.
        mBlurSource = blurSource;
    }
}
