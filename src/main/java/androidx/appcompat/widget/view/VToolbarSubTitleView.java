/*
 * A single-line, end-ellipsized subtitle view for the toolbar that wraps its text layout in a
 * MarqueeLayout bound to its own AutoSizeHelper. The constructor sets that helper up with state 0,
 * enabled, supported false and alignment 0. collapsingOthers reacts to a collapse ratio by asking
 * the title view's helper to auto-size to its presets, and always leaves this view at translation
 * 0. onMeasure pins the height to the font metrics height plus vertical padding, whatever the
 * parent allows.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;

import app.coroutine.VivoCompatUtils;

import text.layout.AutoSizeHelper;
import text.layout.MarqueeLayout;

import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;

public class VToolbarSubTitleView extends VFontLimitedTextView {
    private static final String TAG = "VToolbarSubTitleView";
    private VToolbar mVToolbar;

    /**
     * The same instance is returned by both getters and handed to each MarqueeLayout, so changes
     * made through a getter reach the layout.
     */
    private AutoSizeHelper mCollapsingItem = new AutoSizeHelper();

    public AutoSizeHelper getCollapsingItem() {
        return mCollapsingItem;
    }


    /**
     * The ratio is ignored here; only the mode is written before the shared helper is returned.
     */
    public AutoSizeHelper getCollapsingItem(float ratio, int mode) {
        mCollapsingItem.mode = mode;
        return mCollapsingItem;
    }

    public VToolbarSubTitleView(Context context, VToolbar toolbar) {
        super(context);
        setId(R.id.vigour_toolbar_subtitle_inner);
        mVToolbar = toolbar;

        // toolbar处理，自动换行为0，单行，文字末尾显示...
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);

        initCollapsedItem();
    }

    private void initCollapsedItem() {
        mCollapsingItem.view = this;
        Context context = mVToolbar.getContext();

        float textSizeExpanded = 0;
        float textSizeCollapsed = 0;
        if(VivoCompatUtils.isOverseas()){
            textSizeExpanded = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_subtitle_expanded_text_size_overseas);
            textSizeCollapsed = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_subtitle_collapsed_text_size_overseas);
        }else{
            textSizeExpanded = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_subtitle_expanded_text_size);
            textSizeCollapsed = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.vtoolbar_subtitle_collapsed_text_size);
        }

        // The text sizes read above are chosen by the overseas check, but only these four fields
        // and the view reference end up on the helper.
        mCollapsingItem.state = 0;
        mCollapsingItem.enabled = true;
        mCollapsingItem.supported = false;
        mCollapsingItem.alignment = 0;
    }

    /**
     * The title view is cast from the toolbar without a type check. A ratio of exactly -1 or 0
     * skips the auto-size call, while any other value such as 0.5 triggers it. Translation is
     * reset to 0 on every path.
     */
    public void collapsingOthers(float ratio, int mode) {
        VToolbarTitleView view = (VToolbarTitleView) mVToolbar.getTitleTextView();
        if (null == view) {
            setTranslationY(0);
            return;
        }
        AutoSizeHelper collapsingItem = view.getCollapsingItem();
        if (ratio != -1.0f && ratio != 0) {
            collapsingItem.autoSizeToPresets();
        }
        setTranslationY(0);
    }

    @Override
    public MarqueeLayout createWrapperLayout(Layout layout) {
        return new MarqueeLayout(layout, this, mCollapsingItem);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度固定为字体度量高度加上下内边距
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // For example, top -30.4 and bottom 7.9 give round(38.3) = 38. With 4 px padding above and
        // below, the height becomes 46, replacing whatever super measured.
        int textHeight = Math.round(fontMetrics.bottom - fontMetrics.top);
        int heightSize = textHeight + getPaddingTop() + getPaddingBottom();
        if (getMeasuredHeight() != heightSize) {
            setMeasuredDimension(getMeasuredWidth(), heightSize);
        }
    }

    private boolean mCanUseLandStyle;

    @Override
    public void setTextAppearance(Context context, int resId) {
        // A resource id of 0 is ignored, so the current appearance is kept instead of being passed
        // to TextView.
        if (resId == 0) {
            return;
        }
        super.setTextAppearance(context, resId);
    }


    public void setUseLandStyle(boolean canUseLandStyle) {
        mCanUseLandStyle = canUseLandStyle;
    }
}
