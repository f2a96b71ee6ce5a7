/*
 * Loads four square logo sizes (expanded, collapsed, display and base) into a AutoSizeHelper at
 * construction, using a separate dimension set when isOverseas() is true. The caller fetches that
 * same helper through getCollapsingItem, which stamps the mode and the enable flag on it.
 * collapsingOthers then reads the helper's current scale ratio and pivot offset and rebuilds the
 * image matrix from them.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import app.coroutine.VivoCompatUtils;

import text.layout.AutoSizeHelper;

import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;

/**
 * Logo image that is scaled through its image matrix as the toolbar title collapses, driven by a
 * AutoSizeHelper.
 */
public class VToolbarLogoView extends ImageView {
    /**
     * 缩小状态
     */
    private AutoSizeHelper mCollapsingItem = new AutoSizeHelper();
    /**
     * Logo缩放matrix
     */
    private Matrix mDrawMatrix = null;

    /**
     * Source of the context used for dimension lookups.
     */
    private VToolbar mVToolbar;
    /**
     * 是否支持 Logo跟随滑动时进行放大缩小
     */
    private boolean isLogoCollapsingScaleEnable = true;

    /**
     * Field initializers run before this body, so the helper already exists when initCollapsedItem
     * fills it.
     */
    public VToolbarLogoView(Context context,VToolbar toolbar) {
        super(context);
        mVToolbar = toolbar;
        initCollapsedItem();
    }

    /**
     * 初始化
     */
    private void initCollapsedItem(){
        // Links the helper to this view, and updateIconWidthHeight only builds a matrix while this
        // link is set.
        mCollapsingItem.view = this;

        Context context = mVToolbar.getContext();
        float[] logoSize = new float[2];
        if (VivoCompatUtils.isOverseas()) {
            logoSize[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_logo_expanded_size_overseas);
            logoSize[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_logo_collapsed_size_overseas);
        } else {
            logoSize[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_logo_expanded_size);
            logoSize[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_logo_collapsed_size);
        }
        // Width and height get the same value, so the logo stays square at both the expanded and
        // the collapsed size.
        mCollapsingItem.setOriginSize(new float[]{logoSize[0], logoSize[0]});// 原始宽高
        mCollapsingItem.setTargetSize(new float[]{logoSize[1], logoSize[1]});// 缩放后的 目标宽高
        float[] logoDisplaySizeAndBaseSize = new float[2];
        if (VivoCompatUtils.isOverseas()) {
            logoDisplaySizeAndBaseSize[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_logo_display_size_overseas);
            logoDisplaySizeAndBaseSize[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_logo_base_size_overseas);
        } else {
            logoDisplaySizeAndBaseSize[0] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_logo_display_size);
            logoDisplaySizeAndBaseSize[1] = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_logo_base_size);
        }
        mCollapsingItem.setDisplaySize(new float[]{logoDisplaySizeAndBaseSize[0], logoDisplaySizeAndBaseSize[0]});
        mCollapsingItem.setBaseSize(new float[]{logoDisplaySizeAndBaseSize[1], logoDisplaySizeAndBaseSize[1]});
        // Copies the flag's current value, and getCollapsingItem and setLogoCollapsingScaleEnable
        // copy it again to keep the helper in step.
        mCollapsingItem.enabled = isLogoCollapsingScaleEnable;
        mCollapsingItem.alignment = 0;
    }



    private void updateIconWidthHeight() {
        float[] ratio = new float[2];
        ratio[0] = ratio[1] = 1;
        if(mCollapsingItem != null){
            if (mCollapsingItem.view != null) {
                // The matrix is allocated once and reused on every update.
                if (mDrawMatrix == null) {
                    mDrawMatrix = new Matrix();
                }
                // One ratio is used for both axes; for example, a ratio of 0.5 with offset (10,
                // 20) halves the image around the point (10, 20).
                ratio[0] = ratio[1] = mCollapsingItem.getScaleRatio();
                float[] offset = mCollapsingItem.getOffset();
                mDrawMatrix.setScale(ratio[0],ratio[1], offset[0], offset[1]);
                setImageMatrix(mDrawMatrix);
            }
        }
    }

    /**
     * Both arguments are ignored, and the scale comes entirely from the helper's state.
     */
    public void collapsingOthers(float ratio,int mode){
        updateIconWidthHeight();
    }

    /**
     * ratio is unused, and the shared helper is returned, so changes the caller makes to it show
     * up in the next collapsingOthers call.
     */
    public AutoSizeHelper getCollapsingItem(float ratio,int mode) {
        mCollapsingItem.mode = mode;
        mCollapsingItem.enabled = isLogoCollapsingScaleEnable;
        return mCollapsingItem;
    }

    /**
     * Stored on the field too, so later getCollapsingItem calls keep the new value.
     */
    public void setLogoCollapsingScaleEnable(boolean enable) {
        isLogoCollapsingScaleEnable = enable;
        if (mCollapsingItem == null) {
            return;
        }
        mCollapsingItem.enabled = isLogoCollapsingScaleEnable;
    }
}
