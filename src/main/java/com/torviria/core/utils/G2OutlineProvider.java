/*
 * Gives a view an outline from a G2PathCache path built for the view's current size and a fixed
 * radius. The path is rebuilt only when the size or corner settings differ from the cached values.
 * An empty path, which occurs when the size is negative, falls back to a plain rounded rectangle.
 * Each outline query also posts a G2 debug overlay request.
 */
package com.torviria.core.utils;

import android.graphics.Outline;
import android.graphics.Path;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class G2OutlineProvider extends ViewOutlineProvider {
    /**
     * The only constructor sets both to 0, so the view's live width and height are always used.
     */
    public final float fixedWidth;
    public final float fixedHeight;
    public final float radius;

    public final boolean leftTopCorner;
    public final boolean rightTopCorner;
    public final boolean rightBottomCorner;
    public final boolean leftBottomCorner;

    /**
     * One cache per provider, so a provider shared by views of different sizes rebuilds whenever
     * the size it is given changes.
     */
    public final G2PathCache pathCache = new G2PathCache();

    public G2OutlineProvider(float radiusPx) {
        radius = radiusPx;
        fixedWidth = 0;
        fixedHeight = 0;
        leftTopCorner = true;
        rightTopCorner = true;
        rightBottomCorner = true;
        leftBottomCorner = true;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float width = fixedWidth > 0 ? fixedWidth : view.getWidth();
        float height = fixedHeight > 0 ? fixedHeight : view.getHeight();
        if (pathCache.path == null) {
            pathCache.path = new Path();
            pathCache.updatePath(radius, width, height, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        }
        // 参数或尺寸变化时重建路径
        if (pathCache.radius != radius || pathCache.left != 0.0F || pathCache.top != 0.0F
                || pathCache.right != width || pathCache.bottom != height
                || pathCache.leftTopCorner != leftTopCorner || pathCache.rightTopCorner != rightTopCorner
                || pathCache.rightBottomCorner != rightBottomCorner || pathCache.leftBottomCorner != leftBottomCorner) {
            pathCache.updatePath(radius, width, height, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        }
        Path path = pathCache.path;
        // updatePath leaves the path empty only when width or height is negative.
        if (path.isEmpty()) {
            outline.setRoundRect(0, 0, (int) width, (int) height, radius);
        } else {
            outline.setPath(path);
        }
        outline.setAlpha(0.99F);
        // A positive radius asks for a badge; with radius 0 the overlay is cleared instead, and
        // either only happens when the G2 debug property is set.
        DebugUtils.postDebugOverlay(view, radius > 0, "G2");
    }
}
