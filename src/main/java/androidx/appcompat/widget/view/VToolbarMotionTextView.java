/*
 * A text view for toolbar titles that creates a TextEffectWrapper around itself, but only when the
 * owning toolbar enables title motion text. It forwards loading, interruption, generated-text and
 * per-text start calls to that wrapper. The wrapper is created only in the constructor, so
 * changing the toolbar setting later neither adds nor removes it. Every forwarding method does
 * nothing when no wrapper exists, and returns false or null where a result is expected. onDraw
 * lets the wrapper paint before the normal TextView drawing.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Canvas;

import com.torviria.widget.toolbar.VToolbar;

public class VToolbarMotionTextView extends VFontLimitedTextView {
    /**
     * 标题文字动效包装器，仅在开启标题动效时创建，
     * 以object方式声明，使用前判断具体类型
     */
    private Object mLuminTextWrapper;
    /**
     * Read in the constructor and again on every draw, so it must be non-null from construction
     * on.
     */
    protected VToolbar mVToolbar;

    public VToolbarMotionTextView(Context context, VToolbar toolbar) {
        super(context);
        mVToolbar = toolbar;
        if (mVToolbar.isEnableTitleMotionText()) {
            mLuminTextWrapper = new TextEffectWrapper(this);
        }
    }

    /**
     * Returns false when title motion text was off at construction, because then no wrapper
     * exists.
     */
    public boolean interruptCurrentTask(Object text, boolean meetSpace) {
        Object luminWrapper = mLuminTextWrapper;
        if (luminWrapper != null && luminWrapper instanceof TextEffectWrapper) {
            return ((TextEffectWrapper) luminWrapper).interruptTaskRaw(text, meetSpace);
        }
        return false;
    }

    public Object setTextLoading(Object text) {
        Object luminTextWrapper = mLuminTextWrapper;
        if (luminTextWrapper != null && luminTextWrapper instanceof TextEffectWrapper) {
            return ((TextEffectWrapper) luminTextWrapper).startLoadingRaw(text);
        }
        return null;
    }

    public void setGeneratedText(CharSequence text, Object ease, Object handler) {
        Object luminWrapper = mLuminTextWrapper;
        if (luminWrapper != null) {
            ((TextEffectWrapper) luminWrapper).showTextWithEffectRaw(text, ease, handler);
        }
    }

    public void appendGeneratedText(CharSequence text, Object callable, Object handler) {
        Object luminWrapper = mLuminTextWrapper;
        if (luminWrapper != null && luminWrapper instanceof TextEffectWrapper) {
            ((TextEffectWrapper) luminWrapper).showGeneratedTextRaw(text, callable, handler);
        }
    }

    public void setPerTextEffectValidStart(int point) {
        Object luminWrapper = mLuminTextWrapper;
        if (luminWrapper != null && luminWrapper instanceof TextEffectWrapper) {
            ((TextEffectWrapper) luminWrapper).setPerTextStart(point);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This is checked on each draw, so turning the toolbar setting off stops the wrapper
        // drawing while the wrapper object stays in place.
        if (mVToolbar.isEnableTitleMotionText()) {
            Object luminWrapper = mLuminTextWrapper;
            if (luminWrapper != null && luminWrapper instanceof TextEffectWrapper) {
                ((TextEffectWrapper) luminWrapper).draw(canvas);
            }
        }
        super.onDraw(canvas);
    }
}
