/*
 * Wraps an existing Layout so a TextView can keep drawing through it while an AutoSizeHelper
 * adjusts clipping, position and marquee scrolling. Each metric query forwards to the wrapped
 * layout, and getLineWidth subtracts a run-advance value fetched by reflection. The six-argument
 * draw either forwards straight to the wrapped layout or, when the helper allows, clips the canvas
 * and translates it for padding, gravity and marquee scroll. It then draws the wrapped layout once
 * or twice (a ghost copy), or once plus the helper text. Private marquee state of the TextView is
 * reached through reflection, and the resolved objects and Method handles are cached in public
 * fields.
 */
package text.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.MathUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.coroutine.VivoCompatUtils;

import java.lang.reflect.Method;
import java.util.List;

public final class MarqueeLayout extends Layout {
    public final Layout layout;
    public final AutoSizeHelper helper;
    public final TextView textView;
    public TextPaint textPaint;

    /**
     * The base Layout gets the wrapped layout's text, paint, width and alignment plus the
     * TextView's line spacing, so its own fields agree with the delegate.
     */
    public MarqueeLayout(@NonNull Layout layout, TextView textView, AutoSizeHelper helper) {
        super(
                layout.getText(),
                layout.getPaint(),
                layout.getWidth(),
                layout.getAlignment(),
                textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra());
        this.layout = layout;
        this.helper = helper;
        this.textView = textView;
    }

    /**
     * This and the metric overrides that follow forward to the wrapped layout, so line geometry
     * matches what drawDelegate paints.
     */
    @Override
    public int getEllipsisCount(int line) {
        return layout.getEllipsisCount(line);
    }

    @Override
    public int getEllipsisStart(int line) {
        return layout.getEllipsisStart(line);
    }

    @Override
    public int getEllipsizedWidth() {
        return layout.getEllipsizedWidth();
    }

    @Override
    public int getLineBounds(int line, Rect bounds) {
        return layout.getLineBounds(line, bounds);
    }

    @Override
    public boolean getLineContainsTab(int line) {
        return layout.getLineContainsTab(line);
    }

    @Override
    public int getLineCount() {
        return layout.getLineCount();
    }

    @Override
    public int getLineDescent(int line) {
        return layout.getLineDescent(line);
    }

    @Override
    public Directions getLineDirections(int line) {
        return layout.getLineDirections(line);
    }

    @Override
    public float getLineLeft(int line) {
        return layout.getLineLeft(line);
    }

    @Override
    public float getLineRight(int line) {
        return layout.getLineRight(line);
    }

    @Override
    public int getLineStart(int line) {
        return layout.getLineStart(line);
    }

    @Override
    public int getLineTop(int line) {
        return layout.getLineTop(line);
    }

    @Override
    public int getLineVisibleEnd(int line) {
        return layout.getLineVisibleEnd(line);
    }

    /**
     * Resolved lazily on first use and reused afterwards; a failed lookup leaves the field null,
     * so the lookup is tried again on the next draw.
     */
    public Method isRunningMethod, shouldDrawGhostMethod, canMarqueeMethod, getGhostOffsetMethod;
    public Object marquee, textLayoutHelper;

    public Object getMarquee() {
        // When ellipsize is not MARQUEE this returns Boolean.TRUE rather than null, so the
        // non-null checks in draw still pass and the reflective lookups run against that Boolean.
        // Otherwise the TextView's mMarquee field is read once and cached, and a null read is
        // retried.
        boolean isMarquee = textView.getEllipsize() == TextUtils.TruncateAt.MARQUEE;
        if (!isMarquee) return Boolean.TRUE;
        if (marquee == null) {
            marquee = VivoCompatUtils.getFieldValue(textView, "mMarquee");
        }
        return marquee;
    }

    /**
     * 委托对象的行宽减去通过反射取得的 getRunAdvanceAddWidth 的值.
     */
    @Override
    public float getLineWidth(int line) {
        // The character range is passed as start and length, e.g. start 5 and visible end 12 give
        // (5, 7).
        int start = getLineStart(line);
        int end = getLineVisibleEnd(line);
        // The wrapped layout's helper object is read once; if the field or call is unavailable,
        // the fallback 0 leaves the delegate width unchanged.
        if (textLayoutHelper == null) {
            textLayoutHelper = VivoCompatUtils.getFieldValue(layout, "mTextLayoutHelper");
        }
        final float runAdvanceWidth = VivoCompatUtils.asFloat(
                VivoCompatUtils.invokeMethod(
                        textLayoutHelper,
                        "getRunAdvanceAddWidth",
                        new Class[]{int.class, int.class},
                        new Object[]{start, end - start}, null),
                0f);

        return (layout.getLineWidth(line) - runAdvanceWidth);
    }

    /**
     * Returns the line direction of the specified line. e.g. a result of +1
     * indicates a left-to-right line, a result of -1 indicates a
     * right-to-left line (e.g. Hebrew or Arabic) and 0 indicates a vertical
     * line or a line consisting only of characters like tabs that are "weak"
     * directional.
     *
     * @param line zero-indexed line number within this layout
     */
    @Override
    public int getParagraphDirection(int line) {
        return layout.getParagraphDirection(line);
    }

    @Override
    public int getBottomPadding() {
        return layout.getBottomPadding();
    }

    @Override
    public int getTopPadding() {
        return layout.getTopPadding();
    }

    @Override
    public void draw(@NonNull Canvas c) {
        // This overload skips the auto-size path and draws the delegate directly.
        layout.draw(c);
    }

    @Override
    public void draw(@NonNull Canvas canvas, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
        // Routed to the six-argument draw with no selection lists, so both entry points share the
        // auto-size handling.
        draw(canvas, null, null, highlight, highlightPaint, cursorOffsetVertical);
    }

    @Override
    public void draw(@NonNull Canvas canvas, List<Path> selectionPath, List<Paint> selectionPaint,
            Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
        // The paint is re-read on every draw because the alpha changes below must reach the paint
        // the wrapped layout draws with.
        textPaint = layout.getPaint();
        AutoSizeHelper.checkUnsetValue();
        final boolean hasSet = CollapseUtils.getValidMask(new float[]{AutoSizeHelper.UNSET_FLOAT})[0];
        // The adjusted path needs the enabled switch, the supported flag and hasSet together;
        // otherwise only the final else branch runs and draws the delegate unchanged.
        boolean modified = helper.isEnabled() && hasSet && helper.isAutoSizeEnabled();
        if (modified) {
            helper.autoSizeToPresets();
            //取消 View 里面的 clip Rect 设置.
            int saveCount = canvas.getSaveCount();
            // Dropping one save level removes the clip the view set; the matching save at the end
            // restores the stack depth the caller expects.
            if (saveCount > 1) {
                canvas.restore();
            }
            final int restoreCount = canvas.save();
            Rect clipRect = canvas.getClipBounds();
            int baseWidth = clipRect.width();
            int baseHeight = clipRect.height();
            // With factor 1 the target size equals the clip size, so dx below works out to max(0,
            // round(0)) = 0.
            int targetWidth = Math.round(baseWidth * 1f);
            int targetHeight = Math.round(baseHeight * 1f);
            // Mode 2 narrows the clip to the area between the compound paddings and extends it by
            // half its height above and below, e.g. a 200x40 clip with paddings of 10 becomes left
            // 10, right 190, top -20, bottom 60.
            if (helper.mode == 2) {
                int dx = Math.max(0, Math.round((targetWidth - baseWidth) * 1.05f / 2.0f));
                clipRect.left += -dx + textView.getCompoundPaddingLeft();
                clipRect.right -= textView.getCompoundPaddingRight() + dx;
                clipRect.top -= targetHeight / 2;
                clipRect.bottom += targetHeight / 2;
            } else {
                Method method = null;
                //使用反射调用私有Api失败时，默认使用其他逻辑
                if (getMarquee() != null) {
                    if (canMarqueeMethod == null) {
                        canMarqueeMethod = VivoCompatUtils.getDeclaredMethodOf(
                                textView,
                                "canMarquee",
                                new Class[]{});
                    }
                    method = canMarqueeMethod;
                }
                // canMarquee is looked up on the TextView itself; a missing method or failed call
                // makes asBoolean fall back to false, which selects the aligned layout below.
                boolean canMarquee = method != null && VivoCompatUtils.asBoolean(
                        VivoCompatUtils.invokeMethodSafely(
                                textView,
                                method,
                                new Object[]{},
                                null
                        ),
                        false);

                if (canMarquee) {
                    //可以跑马灯时居中显示.
                    final int dx = Math.max(0, Math.round((targetWidth - baseWidth) * 1.05f / 2.0f));
                    clipRect.left += -dx + textView.getCompoundPaddingLeft();
                    clipRect.right -= textView.getCompoundPaddingRight() + dx;
                    clipRect.top -= targetHeight / 2;
                    clipRect.bottom += targetHeight / 2;
                } else {
                    //居左/居中/居右显示.
                    // 设置 rect 的大小.
                    if (textView.getLineCount() > 1) {
                        //多行时高度乘 2.
                        targetHeight = targetHeight * 2;
                    }
                    // The clip keeps its start edge and takes targetWidth from there: from the
                    // left in LTR, from the right in RTL.
                    if (textView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        clipRect.right = clipRect.left + targetWidth;
                    } else {
                        clipRect.left = clipRect.right - targetWidth;
                    }
                    clipRect.bottom = clipRect.top + targetHeight;
                    final int[] offset = new int[]{targetWidth - baseWidth, targetHeight - baseHeight};
                    if (helper.alignment == 0) {
                        offset[0] = offset[0] * (textView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? 0 : -1);
                        offset[1] = 0;
                    } else if (helper.alignment == 1) {
                        //居中.
                        offset[0] = (offset[0] / 2) * -1;
                        offset[1] = (offset[1] / 2) * -1;
                    } else if (helper.alignment == 2) {
                        offset[0] = offset[0] *
                                (textView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? -1 : 0);
                        offset[1] = 0;
                    }
                    clipRect.offset(offset[0], offset[1]);
                }
            }
            // Intersects the adjusted rectangle with the canvas clip.
            canvas.clipRect(clipRect);

            final int compoundPaddingLeft = textView.getCompoundPaddingLeft();
            final int compoundPaddingRight = textView.getCompoundPaddingRight();
            final int compoundPaddingTop = textView.getCompoundPaddingTop();
            final int compoundPaddingBottom = textView.getCompoundPaddingBottom();
            final int extendedPaddingTop = textView.getExtendedPaddingTop();
            final int extendedPaddingBottom = textView.getExtendedPaddingBottom();
            final int scrollX = textView.getScrollX();
            final int scrollY = textView.getScrollY();
            // Vertical gravity offset for single-line drawing: the free space is the measured
            // height minus extended paddings minus the layout height. BOTTOM takes all of it and
            // other gravities half, e.g. box 100 and text 60 give 40 or 20; text taller than the
            // box keeps 0.
            int voffset = 0;
            {
                if ((textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.TOP) {
                    int gravity = textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                    if (gravity != Gravity.TOP) {
                        int boxHeight;
                        final int boxPaddingTop = textView.getExtendedPaddingTop();
                        final int boxPaddingBottom = textView.getExtendedPaddingBottom();
                        boxHeight = textView.getMeasuredHeight() - (boxPaddingTop + boxPaddingBottom);
                        int textHeight = layout.getHeight();
                        if (textHeight < boxHeight) {
                            voffset = boxHeight - textHeight;
                            if (gravity != Gravity.BOTTOM) {
                                voffset >>= 1;
                            }
                        }
                    }
                }
            }

            //多行时按第一行的中心调整纵向位置.
            if (textView.getLineCount() > 1) {
                // Centres on the first line: with line top 0, bottom 30 and view height 100,
                // startY is 15 and offsetY is -35. With ratio |constrain(-9999, -1, 0)| = 1 the
                // canvas moves down 35.
                int firstLineTop = getLineTop(0);
                int firstLineBottom = getLineBottom(0);
                int heightOfFirstLine = firstLineBottom - firstLineTop;
                int startY = firstLineTop + heightOfFirstLine / 2;
                int offsetY = startY - textView.getHeight() / 2;
                float ratio = MathUtils.abs(MathUtils.constrain(AutoSizeHelper.UNSET_FLOAT, -1f, 0f));
                float translateY = MathUtils.abs(offsetY) * ratio;
                canvas.translate(compoundPaddingLeft,
                        // 垂直方向的偏移量.
                       translateY );
            } else {
                // A single line moves by the left compound padding and the extended top padding
                // plus the gravity offset.
                canvas.translate(compoundPaddingLeft, extendedPaddingTop + voffset);
            }
            boolean isRunning = false;
            //使用反射调用私有Api失败时，默认使用其他滚动处理
            if (getMarquee() != null) {
                if (null != getMarquee()) {
                    if (isRunningMethod == null) {
                        isRunningMethod = VivoCompatUtils.getDeclaredMethodOf(getMarquee(), "isRunning", new Class[]{});
                    }
                }
                // isRunning falls back to false when the method is missing or the call fails,
                // leaving the text unscrolled.
                isRunning = isRunningMethod != null &&
                        VivoCompatUtils.asBoolean(
                                VivoCompatUtils.invokeMethodSafely(getMarquee(), isRunningMethod, new Object[]{}, null), false);
            }
            if (isRunning) {
                // The scroll is negated and multiplied by the first paragraph's direction, e.g.
                // scroll 30 moves LTR text 30 left and RTL text 30 right.
                float currentScroll = -VivoCompatUtils.asFloat(VivoCompatUtils.invokeMethod(getMarquee(), "getScroll", new Class[]{}, new Object[]{}, null), 0f);
                float translateXTextOne = currentScroll * getParagraphDirection(0);
                canvas.translate(translateXTextOne, 0);
            }
            // The pivot comes from the helper's alignment; a scale factor of 1 leaves coordinates
            // unchanged.
            final float[] pivot = helper.getOffset();
            canvas.scale(1f, 1f, pivot[0], pivot[1]);
            if (textView.getLineCount() > 1) {
                // With ratio 1 the alpha is 255: the delegate is drawn at alpha 0 and the helper text at
                // full alpha.
                final float ratio2 = MathUtils.abs(MathUtils.constrain(AutoSizeHelper.UNSET_FLOAT, -1f, 0f));
                float helperAlpha = ratio2 * 255;
                // The delegate gets the complement alpha, then the same paint is set to
                // helperAlpha for the helper text.
                textPaint.setAlpha((int) (255 - helperAlpha));
                drawDelegate(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);
                textPaint.setAlpha((int) (helperAlpha));
                final CharSequence text = helper.getText();
                // Non-empty helper text is drawn from the first line's left edge on that line's
                // baseline.
                if (!TextUtils.isEmpty(text)) {
                    float left;
                    left = layout.getLineLeft(0);
                    final int lineBaseline = layout.getLineBaseline(0);
                    canvas.drawText(text, 0, text.length(), left, lineBaseline, textPaint);
                }
            } else {
                // 单行文本的方式.
                drawDelegate(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);
                boolean needDrawGhost;
                boolean shouldDrawGhost = false;
                // The ghost copy is drawn only if both shouldDrawGhost and getGhostOffset resolve;
                // any failed lookup or call means a single draw.
                if (getMarquee() != null) {
                    if (shouldDrawGhostMethod == null) {
                        shouldDrawGhostMethod = VivoCompatUtils.getDeclaredMethodOf(getMarquee(), "shouldDrawGhost", new Class[]{});
                    }
                    shouldDrawGhost = shouldDrawGhostMethod != null &&
                            VivoCompatUtils.asBoolean(
                                    VivoCompatUtils.invokeMethodSafely(getMarquee(), shouldDrawGhostMethod, new Object[]{}, null), false);
                }
                if (shouldDrawGhost) {
                    if (getMarquee() != null) {
                        if (getGhostOffsetMethod == null) {
                            getGhostOffsetMethod = VivoCompatUtils.getDeclaredMethodOf(getMarquee(), "getGhostOffset", new Class[]{});
                        }
                        if (getGhostOffsetMethod != null) {
                            float ghostOffset = VivoCompatUtils.asFloat(VivoCompatUtils.invokeMethodSafely(getMarquee(), getGhostOffsetMethod, new Object[]{}, null), 0f);
                            // The ghost offset is added on top of the marquee scroll already
                            // applied and is signed by paragraph direction.
                            float translateXTextTwo = ghostOffset * getParagraphDirection(0);
                            canvas.translate(translateXTextTwo, 0);
                            needDrawGhost = true;
                        } else {
                            needDrawGhost = false;
                        }
                    } else {
                        needDrawGhost = false;
                    }
                } else {
                    needDrawGhost = false;
                }
                if (needDrawGhost) {
                    //绘制 Ghost
                    drawDelegate(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);
                }
            }
            // Undoes the clip, translations and scale, then re-saves if a level was restored at
            // the start, so the caller's own restore stays balanced.
            canvas.restoreToCount(restoreCount);
            if (saveCount > 1) {
                canvas.save();
            }
        } else {
            drawDelegate(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);
        }
    }

    /**
     * 调用委托对象的绘制方法.
     */
    public void drawDelegate(
            @NonNull Canvas canvas,
            List<Path> selectionPath, List<Paint> selectionPaint,
            Path highlight, Paint highlightPaint, int cursorOffsetVertical
    ) {
        // The overload with selection lists is called only from UPSIDE_DOWN_CAKE onward; older
        // levels use the four-argument draw, and the selection lists are not passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            layout.draw(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);
        } else {
            layout.draw(canvas, highlight, highlightPaint, cursorOffsetVertical);
        }
    }
}
