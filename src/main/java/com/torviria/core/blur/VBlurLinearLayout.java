/*
 * A LinearLayout that asks the system for a blurred material behind itself through
 * BlurMaterialUtils, records whether that worked, and can draw a one-line divider along its top or
 * bottom edge. Attaching to a window snapshots the direct children's backgrounds and then runs
 * setBlurEffect, which takes either the standard material path (blurBackground) or a reflective
 * customized path (blurBackgroundCustomized); each reports its outcome to a BlurResultListener
 * built around this layout. handleBlurResult then hides or restores child backgrounds through tags
 * and tints, recursing only as far as each child's BlurLayoutParams allow. The alpha setters keep
 * mBlurAlpha, the divider paint and the children's alpha tags in step, and each change is passed
 * on to the registered BlurCallback list.
 */
package com.torviria.core.blur;

import blurwidget.BlurClickBlocker;
import blurwidget.BlurResultListener;
import blurwidget.BlurCallback;
import blurwidget.BlurLayoutParams;
import blurwidget.GradientBlurParams;
import blur.BlurParams;

import app.coroutine.VivoCompatUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.torviria.core.R;
import com.torviria.core.utils.BlurMaterialUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.core.utils.VViewUtils;

import java.lang.reflect.AccessibleObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Children get BlurLayoutParams from generateLayoutParams, which carry the keepBackground and
 * deepRecursive values read by the background-clearing walk.
 */
public class VBlurLinearLayout extends LinearLayout {

    private static final String TAG = "VBlurLinearLayout";

    private Context mContext;

    private boolean mIsGlobalTheme;

    /**
     * Written only by handleBlurResult and read back through isBlurSuccess.
     */
    private boolean mIsBlurSuccessful;

    /**
     * Compared with the incoming uiMode in onConfigurationChanged to decide whether colours and
     * blur must be rebuilt.
     */
    private int mCurrentUiMode;

    /**
     * Starts true only when the context allows blur and the global view-blur flag is set;
     * setBlurEnabled replaces it and re-applies the effect.
     */
    private boolean mBlurEnabled;

    /**
     * Passed unchanged as the material argument to BlurMaterialUtils.setBlurEffect; setMaterial
     * only stores it, so the new value takes effect on the next blur pass.
     */
    private int mMaterial = 2;

    private int mMaterialNightMode = 0;

    private List<BlurCallback> mCallbacks;

    /**
     * Starts at 0; the alpha setters compare against it to skip repeated values.
     */
    public float mBlurAlpha;

    private boolean mShowDivider;

    private boolean isDividerBottom = true;

    /**
     * The four divider coordinates are recomputed on every draw from the measured size, so they
     * only hold the last drawn rectangle.
     */
    private int mDividerStartX;

    private int mDividerStartY;

    private int mDividerEndX;

    private int mDividerEndY;

    /**
     * Kept within 0 to 1 by setDividerAlpha; it starts at 0, so a shown divider is invisible until
     * an alpha above 0 is set.
     */
    private float mDividerAlpha = 0f;

    private int mDividerColor;

    /**
     * Resource ids are kept so refreshView can resolve the colour again after a night-mode change.
     */
    private int mDividerColorResId;

    private int mDividerHeight;

    private int mDividerHeightResId;

    private Paint mDividerPaint;

    /**
     * Direct child to the background it had when this layout was last attached; restoreBackground
     * reads from it.
     */
    private Map<View, Drawable> childrenBackground;

    /**
     * The same instance is returned by getBlurParams and handed to both blur paths, so changes
     * made through the getter apply on the next blur.
     */
    private BlurParams vBlurParams;

    private boolean mNeedCustomMaterial;

    private boolean mUseGradientBlur;

    //视觉元素隔离扩展属性值
    private int materialGroupId = -1;

    private int mCurrentBlurMode;

    private boolean mNeedClearAllChildBackground;

    private GradientBlurParams mVBlurMaterialGradientParam;

    /**
     * Zero means no custom colour, and the code then falls back to mDividerColor; a fully
     * transparent black custom colour is therefore treated the same as none.
     */
    private int mCustomDividerColor; // 分割线自定义的颜色

    //是否通过settings表获取夜间模式状态
    private boolean mJudgeNightModeBySettings = false;

    /**
     * Read from the blurSource attribute (default 0); the customized path refuses to blur when it
     * is 1 and the overseas check is true.
     */
    private int mBlurSource;

    public VBlurLinearLayout(Context context) {
        this(context, null);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCallbacks = new ArrayList<>();
        childrenBackground = new HashMap<>();
        vBlurParams = new BlurParams();
        mContext = context;
        // Evaluated once here; later changes to the global flag only matter after setBlurEnabled
        // or through the values logged in blurBackground.
        mBlurEnabled = BlurMaterialUtils.isBlurAllowed(getContext())
                && BlurMaterialUtils.globalViewBlurEnabled;
        mCurrentUiMode = context.getResources().getConfiguration().uiMode;
        mCurrentBlurMode = BlurMaterialUtils.getSystemBlurSwitch(mContext);
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VBlurLinearLayout);
        //视觉元素分组id
        materialGroupId = typedArray.getResourceId(R.styleable.VBlurLinearLayout_materialGroupId, -1);
        // Attributes must be read before recycle; the TypedArray cannot be used after that call.
        mBlurSource = typedArray.getInt(R.styleable.VBlurLinearLayout_blurSource, 0);
        //回收
        typedArray.recycle();
        VViewUtils.setClickListenerIfNeeded(this, new BlurClickBlocker(0));
        initDividerParams();
    }


    public void setGradientBlurParams(GradientBlurParams blurParams) {
    }

    public void setMaterial(int material) {
        this.mMaterial = material;
    }

    public void setMaterialGroupId(int groupId) {
        materialGroupId = groupId;
        // -1 means no group: the id is stored but no reflective call or forced update is made.
        if(materialGroupId == -1)return;

        // Calls a method named setMaterialGroupID on this view by reflection through the compat
        // helper, then forces the material to refresh so the new group is used.
        VivoCompatUtils.invokeMethod(this, "setMaterialGroupID",
                new Class[]{int.class}, new Object[]{groupId}, null);
        BlurMaterialUtils.setMaterialForceUpdate(this);
    }

    public void setMaterialNightMode(int nightMode) {
        this.mMaterialNightMode = nightMode;
    }

    public void setNeedClearAllChildBackground(boolean need) {
        mNeedClearAllChildBackground = need;
    }

    /**
     * 自定义视效
     *
     * @param needCustomMaterial
     */
    public void setNeedCustomMaterial(boolean needCustomMaterial) {
        mNeedCustomMaterial = needCustomMaterial;
    }

    public void setBlurAlphaAndMaterialAlpha(float alpha) {
        setBlurAlphaAndMaterialAlpha(alpha, true);
    }

    public void setBlurAlphaAndMaterialAlpha(float alpha, boolean updateDividerAlpha) {
        setBlurAlphaAndMaterialAlpha(alpha, false, updateDividerAlpha);
    }

    public void setBlurAlphaAndMaterialAlpha(float alpha, boolean force, boolean updateDividerAlpha) {
        // The divider alpha is updated before the equality check, so it follows the value even
        // when the blur alpha is unchanged and the method returns early.
        if(updateDividerAlpha)setDividerAlpha(alpha);

        // With force set, an unchanged alpha is still pushed to the system material, the callbacks
        // and the children.
        if (!force && mBlurAlpha == alpha) {
            return;
        }

        mBlurAlpha = alpha;
        BlurMaterialUtils.setMaterialAlpha(this, mBlurAlpha);//设置系统视效透明度
        invokeCallbackBlurAlpha(mBlurAlpha);

        // Re-applies the stored group id so the material is bound to its group again after the
        // alpha change; with -1 this does nothing.
        setMaterialGroupId(materialGroupId);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each direct child gets the current alpha as a tag, so child views can read the
            // foreground alpha without a reference to this layout.
            VViewUtils.setViewTag(child, R.id.torviria_blur_front_alpha_rom15_0, mBlurAlpha);
        }
    }

    public float getBlurAlpha() {
        return mBlurAlpha;
    }

    /**
     * Unlike the three-argument setter there is no force flag, the divider alpha changes only when
     * the blur alpha changes, and the group id is not re-applied.
     */
    public void setBlurAlpha(float blurAlpha) {
        if (mBlurAlpha == blurAlpha) {
            return;
        }
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag(TAG, "setBlurAlpha:" + blurAlpha);
        }
        mBlurAlpha = blurAlpha;
        BlurMaterialUtils.setMaterialAlpha(this, mBlurAlpha);//设置系统视效透明度
        invokeCallbackBlurAlpha(mBlurAlpha);
        setDividerAlpha(blurAlpha);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            VViewUtils.setViewTag(child, R.id.torviria_blur_front_alpha_rom15_0, mBlurAlpha);
        }
    }

    public void setBlurEnabled(boolean enabled) {
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag(TAG, "setBlurEnabled:" + enabled);
        }
        mBlurEnabled = enabled;
        setBlurEffect();
    }

    public boolean isBlurSuccess() {
        return mIsBlurSuccessful;
    }

    /**
     * On success the layout's own background becomes transparent so the system blur shows through;
     * on failure the existing background is left as it was.
     */
    public final void handleBlurResult(boolean success) {
        mIsBlurSuccessful = success;
        if (success) {
            BlurMaterialUtils.setMaterialAlpha(this, mBlurAlpha);//设置系统视效透明度
            invokeCallbackBlurAlpha(mBlurAlpha);
            setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs in both cases: success tags and tints children to hide their backgrounds, failure
        // clears those tags and tints.
        clearChildMaterialAndBackground(this, success);
        invokeCallbackBlurResult(success);
    }

    public void blurBackground() {
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag(TAG, "BlurLinearLayout-blurBackground-blurEnabled:"
                    + mBlurEnabled + ",global blur enabled:"
                    + BlurMaterialUtils.isBlurAllowed(getContext())
                    + ",view blur enabled:" + BlurMaterialUtils.globalViewBlurEnabled);
        }

        // The global theme state is read again here rather than taken from mIsGlobalTheme, so a
        // theme applied after construction is seen.
        BlurMaterialUtils.setBlurEffect(this,
                mMaterial,
                vBlurParams,
                mBlurEnabled,
                VGlobalThemeUtils.isApplyGlobalTheme(mContext),
                false,
                mMaterialNightMode,
                mBlurSource,
                new BlurResultListener(this, 0));
    }

    private void initDividerParams() {
        mDividerColorResId = R.color.core_blur_divider_color;
        mDividerHeightResId = R.dimen.core_blur_divider_height;
        // On a merged ROM version of 15.0 or higher, a separate colour and height resource pair is
        // used.
        if (VivoCompatUtils.getMergedRomVersion(mContext) >= 15.0f) {
            mDividerColorResId = R.color.core_blur_divider_color_rom15;
            mDividerHeightResId = R.dimen.core_blur_divider_height_rom15;
        }
        // Lets the global theme swap in its own colour resource id when mIsGlobalTheme is set;
        // otherwise the id chosen above is kept.
        mDividerColorResId = VGlobalThemeUtils.getThemeResourceId(mContext,
                mDividerColorResId, mIsGlobalTheme,
                "vigour_tmbsel_text_color_light", "color", "vivo");
        mDividerColor = VivoCompatUtils.getColorSafely(mContext, mDividerColorResId);
        mDividerHeight = VivoCompatUtils.getDimensionPixelSizeSafely(mContext, mDividerHeightResId);
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStrokeWidth(mDividerHeight);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(mDividerColor);
        // setColor above also sets the alpha, so the alpha is forced to 0 afterwards and the
        // divider starts invisible.
        mDividerPaint.setAlpha(0);
    }

    public void setDividerBottom(boolean isDividerBottom) {
        this.isDividerBottom = isDividerBottom;
        invalidate();
    }

    public void showDivider(boolean isShow) {
        this.mShowDivider = isShow;
        // Each direct child is tagged false whatever isShow is, so only this layout draws a
        // divider.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            VViewUtils.setViewTag(child, R.id.torviria_blur_show_divider_rom13_5, false);
        }
        invalidate();
    }

    public float getDividerAlpha() {
        return mDividerAlpha;
    }

    public void setDividerAlpha(float alpha) {
        // Clamps to 0..1, for example 1.4 becomes 1 and -0.2 becomes 0, before comparing, so
        // out-of-range repeats are also skipped.
        alpha = Math.min(1f, Math.max(alpha, 0f));
        if (alpha == mDividerAlpha) {
            return;
        }
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag(TAG, "setDividerAlpha-alpha: " + alpha + ",mDividerAlpha:" + mDividerAlpha);
        }
        mDividerAlpha = alpha;
        // The divider's alpha is scaled from the active colour's own alpha: a colour alpha of 51
        // at alpha 0.5 gives 25, because the cast drops the fraction of 25.5.
        int dividerColorAlpha = Color.alpha(mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor);
        mDividerPaint.setAlpha((int) (dividerColorAlpha * alpha));
        invalidate();
        invokeCallbackDividerAlpha(alpha);
    }

    public boolean isShowDivider() {
        return mShowDivider;
    }

    public void setDividerHeight(int height) {
        // dispatchDraw reads this height on every draw to size the divider rectangle.
        mDividerHeight = height;
        requestLayout();
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the saved child backgrounds so detached children are not held by this map.
        childrenBackground.clear();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first so children removed while detached do not stay in the snapshot; only
        // direct children are recorded.
        childrenBackground.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childrenBackground.put(child, child.getBackground());
        }

        // Each attach runs the blur again, after the snapshot, so the saved backgrounds are taken
        // before a successful blur tints them away.
        setBlurEffect();
    }

    public void restoreBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child that was not in the snapshot, such as one added after attach, gets a null
            // background.
            child.setBackground(childrenBackground.get(child));
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the divider lies on top of them.
        super.dispatchDraw(canvas);
        VivoCompatUtils.disableCanvasNightMode(canvas);
        if (mShowDivider) {
            mDividerStartX = 0;
            mDividerEndX = getMeasuredWidth();
            // For a height of 100 and a divider height of 2, the bottom divider covers y 98 to 100
            // and the top one covers y 0 to 2.
            mDividerStartY = isDividerBottom ? getMeasuredHeight() - mDividerHeight : 0;
            mDividerEndY = isDividerBottom ? getMeasuredHeight() : mDividerHeight;
            canvas.drawRect(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY, mDividerPaint);
        }
    }

    private void clearChildMaterialAndBackground(View rootView, boolean isBlur) {
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) rootView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Children whose BlurLayoutParams keep their background skip tagging and tinting but
            // are still descended into below.
            if (!isKeepBackground(child)) {
                if (isBlur) {
                    VViewUtils.setViewTag(child, R.id.torviria_blur_remove_material_rom13_5, true);
                    // After a successful blur the child's own material is cleared so that only
                    // this layout's blur shows.
                    BlurMaterialUtils.clearBlurMaterial(child);
                } else {
                    VViewUtils.setViewTag(child, R.id.torviria_blur_remove_material_rom13_5, false);
                }
                // A transparent tint with SRC_IN hides the background drawable without removing
                // it; the null tint used on failure shows it again.
                ColorStateList colorStateList = null;
                if (isBlur) {
                    colorStateList = ColorStateList.valueOf(Color.TRANSPARENT);
                }
                if (child != null && child.getBackgroundTintList() != colorStateList) {
                    child.setBackgroundTintList(colorStateList);
                    child.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                }
                // Refreshes the alpha tag on every cleared descendant, not only on direct children
                // as the alpha setters do.
                VViewUtils.setViewTag(child, R.id.torviria_blur_front_alpha_rom15_0, mBlurAlpha);
            }
            if (child instanceof ViewGroup) {
                // Descent into nested groups stops unless the full-clear flag or the nearest
                // BlurLayoutParams depth allows it.
                if (isClearInnerChildBackground(child)) {
                    clearChildMaterialAndBackground(child, isBlur);
                }
            }
        }
    }

    //清除白名单
    private boolean isKeepBackground(View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // Only BlurLayoutParams carry the keep flag; any other params count as not kept.
        if (!(layoutParams instanceof BlurLayoutParams)) {
            return false;
        }
        return ((BlurLayoutParams) layoutParams).keepBackground;
    }


    //向上最多查找5层BlurLayoutParams，再按其递归深度判断
    private boolean isClearInnerChildBackground(View child) {
        if (mNeedClearAllChildBackground) {
            return true;
        }
        int childRange = -1;
        BlurLayoutParams layoutParams = null;
        // Level 1 is the child itself, so at most the child and four ancestors are checked; the
        // walk stops early at a parent that is not a View.
        for (int i = 1; i <= 5; i++) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof BlurLayoutParams) {
                layoutParams = (BlurLayoutParams) params;
                childRange = i;
                break;
            }
            ViewParent viewParent = child.getParent();
            if (viewParent instanceof View) {
                child = (View) viewParent;
            } else {
                break;
            }
        }
        if (childRange < 0) {
            return false;
        }
        // Example: a child without BlurLayoutParams whose parent has deepRecursive 1 gives
        // childRange 2, which is above 1, so its children are not cleared.
        int recursive = layoutParams.deepRecursive;
        if (recursive == 0) {
            return false;
        }
        // Zero forbids descending at any distance and a negative value allows every distance.
        if (recursive < 0) {
            return true;
        }
        return childRange <= recursive;
    }

    private void preSetNoBlurTag(View rootView) {
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) rootView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Unlike the clearing walk, kept children are not descended into here, so their
            // subtrees keep any earlier tags.
            if (!isKeepBackground(child)) {
                VViewUtils.setViewTag(child, R.id.torviria_blur_remove_material_rom13_5, true);
                if (child instanceof ViewGroup) {
                    if (isClearInnerChildBackground(child)) {
                        preSetNoBlurTag(viewGroup.getChildAt(i));
                    }
                }
            }
        }
    }

    private void invokeCallbackBlurResult(boolean success) {
        // The size is read once before the loop, so a callback added during notification is not
        // called in that round.
        List<BlurCallback> callbacks = mCallbacks;
        int length = callbacks.size();
        for (int i = 0; i < length; i++) {
            callbacks.get(i).onBlurResultChanged();
        }
    }

    private void invokeCallbackDividerAlpha(float alpha) {
        List<BlurCallback> callbacks = mCallbacks;
        int length = callbacks.size();
        for (int i = 0; i < length; i++) {
            callbacks.get(i).onDividerAlphaChanged();
        }
    }

    private void invokeCallbackBlurAlpha(float alpha) {
        List<BlurCallback> callbacks = mCallbacks;
        int length = callbacks.size();
        for (int i = 0; i < length; i++) {
            callbacks.get(i).onBlurAlphaChanged();
        }
    }

    private void invokeCallbackBackground(Drawable background) {
        List<BlurCallback> callbacks = mCallbacks;
        int length = callbacks.size();
        for (int i = 0; i < length; i++) {
            callbacks.get(i).onBackgroundChanged();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        invokeCallbackBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Listeners are notified after the framework has replaced the background.
        Drawable background = getBackground();
        invokeCallbackBackground(background);
    }

    public void setBlurSource(int blurSource) {
        mBlurSource = blurSource;
    }

    public void setBlurEffect() {
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag(TAG, "setBlurEffect-"
                    + "mNeedCustomMaterial:" + mNeedCustomMaterial);
        }
        // The customized path replaces the standard one, so blurBackground is not also run.
        if(mNeedCustomMaterial){
            blurBackgroundCustomized();
            return;
        }
        blurBackground();
    }

    public void setBlurResultCallback(BlurCallback callback) {
    }

    public void addBlurResultCallback(BlurCallback callback) {
        addBlurResultCallback(false, callback);
    }

    /**
     * A callback already in the list is ignored, and this includes a second null. When notifyNow is
     * true, a non-null callback is notified at once of the current alpha, divider, result and
     * background states.
     */
    public void addBlurResultCallback(boolean notifyNow, BlurCallback callback) {
        List<BlurCallback> callbacks = mCallbacks;
        if (callbacks.contains(callback)) {
            return;
        } else {
            // A first null is accepted into the list like any other value.
            mCallbacks.add(callback);
        }
        if (callback != null && notifyNow) {
            callback.onBlurAlphaChanged();
            callback.onDividerAlphaChanged();
            isBlurSuccess();
            callback.onBlurResultChanged();
            getBackground();
            callback.onBackgroundChanged();
        }
    }

    @Override
    public BlurLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get BlurLayoutParams, so their keep and depth attributes are
        // read.
        return new BlurLayoutParams(this.getContext(), attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Tags are set before the child joins this layout; ViewGroup's other addView overloads
        // funnel into this method, so they are covered too.
        preSetNoBlurTag(child);
        super.addView(child, index, params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag(TAG, "BlurLinearLayout-blurBackground-blurEnabled:"
                    + mBlurEnabled + ",global blur enabled:"
                    + BlurMaterialUtils.isBlurAllowed(getContext())
                    + ",view blur enabled:" + BlurMaterialUtils.globalViewBlurEnabled);
        }
        // With settings-based night mode, every configuration change rebuilds the colours and
        // blur, because uiMode alone may not show the switch.
        if (mCurrentUiMode != newConfig.uiMode || mJudgeNightModeBySettings) {
            refreshView();
            // Stored only after the refresh, so the next change is compared against this mode.
            mCurrentUiMode = newConfig.uiMode;
        }
    }

    public void setCustomDividerColor(int color) {
        this.mCustomDividerColor = color;
        // setColor also replaces the paint's alpha, so the alpha is scaled again by the current
        // divider alpha right after.
        mDividerPaint.setColor(color);
        int dividerColorAlpha = Color.alpha(mCustomDividerColor);
        mDividerPaint.setAlpha((int) (dividerColorAlpha * mDividerAlpha));
        invalidate();
    }

    public void setJudgeNightModeBySettings(boolean judgeNightModeBySettings) {
        mJudgeNightModeBySettings = judgeNightModeBySettings;
    }

    public void refreshPreSetNoBlurTag(View view) {
        preSetNoBlurTag(view);
    }

    public void refreshView() {
        // The colour resource is resolved again so the divider follows the new day or night
        // palette.
        mDividerColor = VivoCompatUtils.getColorSafely(mContext, mDividerColorResId);
        mDividerPaint.setColor(mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor);
        int dividerColorAlpha = Color.alpha(mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor);
        mDividerPaint.setAlpha((int) (dividerColorAlpha * mDividerAlpha));
        // The old material is cleared before setBlurEffect applies a fresh one.
        BlurMaterialUtils.clearBlurMaterial(this);
        setBlurEffect();
    }

    public void blurBackgroundCustomized() {
        BlurParams blurParams = getBlurParams();
        boolean enabled = mBlurEnabled;
        boolean global = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        int source = mBlurSource;
        BlurResultListener listener = new BlurResultListener(this, 1);
        // If any precondition fails the material is cleared and failure is reported, so callers
        // always hear a result.
        if (blurParams == null
                || (source == 1 && VivoCompatUtils.isOverseas())
                || !BlurMaterialUtils.isSpaceSystemBlurEnabled(getContext())
                || !enabled
                || global
                || !VivoCompatUtils.isVivoBrand()) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "can not setBlurEffectCustomized");
            BlurMaterialUtils.clearBlurMaterial(this);
            listener.onBlurResult(false);
            return;
        }

        int mode = blurParams.contentType;
        // A contentType of -1 is replaced by mode 1 before the material is applied.
        mode = mode == -1 ? 1 : mode;
        boolean result = BlurMaterialUtils.applyMaterial(0, mode, this);
        if (!result) {
            listener.onBlurResult(false);
            return;
        }
        VTorviRiaLog.logDebugTag("VBlurUtils", "setBlurEffectCustomized result:" + result
                        + ",contentType=" + mode
                        + ",mSpaceFeatureVersion=" + BlurMaterialUtils.spaceSystemVersion
        );

        AccessibleObject method;
        // A space-system version above 2 uses the 13-parameter setMaterialCustomized overload and
        // older versions the 10-parameter one; each Method found is cached in a static field
        // shared by all instances.
        if (BlurMaterialUtils.spaceSystemVersion > 2) {
            if (BlurMaterialUtils.setMaterialCustomizedV3Method == null) {
                BlurMaterialUtils.setMaterialCustomizedV3Method = VivoCompatUtils.findMethod(getClass(),
                        "setMaterialCustomized",
                        new Class[]{float.class, float.class, int.class,
                                float.class, int.class, int.class,
                                float.class, int.class, int.class,
                                float.class, int.class,
                                float.class, int.class
                        });
            }
            method = BlurMaterialUtils.setMaterialCustomizedV3Method;
            if (method == null) {
                VTorviRiaLog.logDebugTag("VBlurUtils", "Method sMethodSetBlurEffectCustomizedVersion3_0 is null");
                listener.onBlurResult(false);
                return;
            }
        } else {
            if (BlurMaterialUtils.setMaterialCustomizedMethod == null) {
                BlurMaterialUtils.setMaterialCustomizedMethod = VivoCompatUtils.findMethod(getClass(),
                        "setMaterialCustomized",
                        new Class[]{float.class, float.class, int.class,
                                float.class, int.class, int.class,
                                float.class, int.class,
                                float.class, int.class}
                );
            }
            method = BlurMaterialUtils.setMaterialCustomizedMethod;
            if (method == null) {
                VTorviRiaLog.logDebugTag("VBlurUtils", "Method setBlurEffectCustomized is null");
                listener.onBlurResult(false);
                return;
            }
        }


        // Access checks are lifted on whichever cached method was chosen so that invoke can reach
        // it.
        method.setAccessible(true);
        try {
            if (BlurMaterialUtils.spaceSystemVersion > 2) {
                BlurMaterialUtils.setMaterialCustomizedV3Method.invoke(this, -1f, -1f, 0, 0f,0, 0,0f, 0,0, 0f,0, 0f,0);
            } else {
                BlurMaterialUtils.setMaterialCustomizedMethod.invoke(this, -1f, -1f, 0, 0f,0, 0,0f, 0,0f,0);
            }
            VTorviRiaLog.logDebugTag("VBlurUtils", "setBlurEffectCustomized success");
            // The forced update runs only after a successful invoke and before success is
            // reported.
            BlurMaterialUtils.setMaterialForceUpdate(this);
            listener.onBlurResult(true);
        } catch (Exception error) {
            VTorviRiaLog.logVerboseTag("VBlurUtils", "invoke setMaterial error " + error.getMessage());
            listener.onBlurResult(false);
        }

        // This step runs after both a successful invoke and a caught exception; -1 leaves the
        // material alpha unchanged.
        float alpha = blurParams.alpha;
        if (alpha != -1) {
            BlurMaterialUtils.setMaterialAlpha(this, alpha);
        }
    }

    public BlurParams getBlurParams() {
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag(TAG, "getBlurParams");
        }
        // Returns the live instance rather than a copy, so changes to it shape the next blur pass.
        return vBlurParams;
    }

    public void setUseGradientBlur(boolean gradientBlur) {
        this.mUseGradientBlur = gradientBlur;
    }

    public int getMaterialGroupId() {
        return materialGroupId;
    }
}
