/*
 * Remembers the inputs last used to build a path and rebuilds that path in place. When both sides
 * are at least 2.2 times the radius it draws a continuous-curvature rounded rectangle from (0, 0)
 * to (right, bottom). Otherwise it draws circular corners, with the radius capped at half the
 * shorter side. Each corner can be rounded or left square. G2OutlineProvider compares the stored
 * fields with its current inputs to decide when to call updatePath.
 */
package com.torviria.core.utils;

import android.graphics.Path;
import android.graphics.RectF;

public final class G2PathCache {
    /**
     * Inputs of the last updatePath call, compared by G2OutlineProvider to decide whether to
     * rebuild; left and top are always set to 0.
     */
    public float radius;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public boolean leftTopCorner;
    public boolean rightTopCorner;
    public boolean rightBottomCorner;
    public boolean leftBottomCorner;

    /**
     * updatePath resets this Path in place rather than replacing it, so the reference read by
     * G2OutlineProvider stays the built path.
     */
    public Path path = new Path();

    public void updatePath(float radius, float right, float bottom, boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        this.radius = radius;
        left = 0;
        top = 0;
        this.right = right;
        this.bottom = bottom;
        this.leftTopCorner = leftTopCorner;
        this.rightTopCorner = rightTopCorner;
        this.rightBottomCorner = rightBottomCorner;
        this.leftBottomCorner = leftBottomCorner;

        Path path = this.path;
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        float width = right;
        float height = bottom;
        // A negative width or height leaves the path reset and empty, which G2OutlineProvider
        // answers with a plain round rect.
        if (!(width < 0.0F) && !(height < 0.0F)) {
            // Each edge holds two corner transitions of at least 1.1r, hence 2.2r per side; e.g. r
            // = 20 needs at least 44 x 44, otherwise the circular fallback below is used.
            float minG2Size = 2.2F * radius;
            if (!(minG2Size > width) && !(minG2Size > height)) {
                // G2 连续曲率圆角
                double radiusValue = radius;
                // These are offsets from the corner to the point 25 degrees into the corner's
                // circle of radius r. For r = 10 they are about 0.94 and 5.77, so the top-left arc
                // starts at (0.94, 5.77).
                float cosInset = (float) (radiusValue - G2Utils.cosAngle * radiusValue);
                float sinInset = (float) (radiusValue - G2Utils.sinAngle * radiusValue);
                float controlShift = -0.008F * radius;
                float controlLength = 0.4F * radius;
                float cornerLength = 1.1F * radius;
                // Larger shapes get longer transitions. For r = 10 and 100 x 40, min 40 > 26, so
                // cornerLength 13, controlLength 6.1 and controlShift -0.13; a 24 x 24 rect keeps
                // 11, 4 and -0.08.
                if (Math.min(width, height) > 2.6F * radius) {
                    controlShift = radius * -0.013F;
                    controlLength = radius * 0.61F;
                    cornerLength = radius * 1.3F;
                }
                float start = cornerLength;
                path.moveTo(0.0F, start);
                if (leftTopCorner) {
                    float controlY = start - controlLength;
                    float arcX = cosInset;
                    float controlX = arcX - controlShift;
                    float arcY = sinInset;
                    path.cubicTo(0.0F, controlY, controlX, arcY, arcX, arcY);
                    float diameter = radius * 2.0F;
                    // Each rounded corner is a cubic in from the edge, a 40-degree circular arc
                    // (205 to 245 here), and a mirrored cubic out. The two cubics replace the
                    // first and last 25 degrees of the quarter circle and meet the edges
                    // cornerLength from the corner instead of r.
                    path.arcTo(new RectF(0.0F, 0.0F, diameter, diameter), 205.0F, 40.0F);
                    path.cubicTo(arcY, controlX, controlY, 0.0F, start, 0.0F);
                } else {
                    // A square corner goes straight to the corner and then to where the rounded
                    // version would end, so the next lineTo still starts cornerLength from the
                    // corner.
                    path.lineTo(0.0F, 0.0F);
                    path.lineTo(start, 0.0F);
                }
                float rightStart = right - cornerLength;
                path.lineTo(rightStart, 0.0F);
                if (rightTopCorner) {
                    float arcX = right - sinInset;
                    float arcY = cosInset;
                    // Same three-part corner, with the arc running from 295 to 335 degrees; the
                    // other corners use 25 to 65 and 115 to 155.
                    path.cubicTo(rightStart + controlLength, 0.0F, arcX, arcY - controlShift, arcX, arcY);
                    float diameter = radius * 2.0F;
                    path.arcTo(new RectF(right - diameter, 0.0F, right, diameter), 295.0F, 40.0F);
                    path.cubicTo(right - cosInset + controlShift, sinInset, right, start - controlLength, right, start);
                } else {
                    path.lineTo(right, 0.0F);
                    path.lineTo(right, start);
                }
                float bottomStart = bottom - cornerLength;
                path.lineTo(right, bottomStart);
                if (rightBottomCorner) {
                    float arcX = right - cosInset;
                    float arcY = bottom - sinInset;
                    path.cubicTo(right, bottomStart + controlLength, arcX + controlShift, arcY, arcX, arcY);
                    float diameter = radius * 2.0F;
                    path.arcTo(new RectF(right - diameter, bottom - diameter, right, bottom), 25.0F, 40.0F);
                    path.cubicTo(right - sinInset, bottom - cosInset + controlShift, rightStart + controlLength, bottom, rightStart, bottom);
                } else {
                    path.lineTo(right, bottom);
                    path.lineTo(rightStart, bottom);
                }
                path.lineTo(start, bottom);
                if (leftBottomCorner) {
                    float arcX = sinInset;
                    float arcY = bottom - cosInset;
                    path.cubicTo(start - controlLength, bottom, arcX, arcY + controlShift, arcX, arcY);
                    float diameter = radius * 2.0F;
                    path.arcTo(new RectF(0.0F, bottom - diameter, diameter, bottom), 115.0F, 40.0F);
                    path.cubicTo(cosInset - controlShift, bottom - sinInset, 0.0F, bottomStart + controlLength, 0.0F, bottomStart);
                } else {
                    path.lineTo(0.0F, bottom);
                    path.lineTo(0.0F, bottomStart);
                }
                path.lineTo(0.0F, start);
                path.close();
                // Adds an extra path style only when the G2 path debug property is 1; see G2Utils.
                G2Utils.applyG2Style(path);
            } else {
                // 尺寸不足时退回普通圆角
                boolean debug = VTorviRiaLog.sDebug;
                if (debug) {
                    VTorviRiaLog.logDebug("Return to normal rounded corners, g2 corner path radius max is " + radius);
                }
                path.reset();
                int intWidth = (int) width;
                int intHeight = (int) height;
                if (intWidth >= 0 && intHeight >= 0) {
                    float maxDiameter = radius * 2.0F;
                    // Capping at half the shorter side keeps opposite arcs from overlapping; e.g.
                    // r = 20 on 30 x 100 gives 15. Only the local radius changes; the stored field
                    // keeps 20, so the provider's comparison still matches on the next call.
                    if (maxDiameter > intWidth || maxDiameter > intHeight) {
                        radius = Math.min(intWidth, intHeight) / 2.0F;
                        if (debug) {
                            VTorviRiaLog.logDebug("normal corner path radius max is " + radius);
                        }
                    }
                    float start = radius;
                    path.moveTo(0.0F, start);
                    if (leftTopCorner) {
                        float diameter = radius * 2.0F;
                        // Fallback corners are plain 90-degree arcs starting at 180, 270, 0 and 90
                        // degrees for the four corners in turn.
                        path.arcTo(new RectF(0.0F, 0.0F, diameter, diameter), 180.0F, 90.0F);
                    } else {
                        path.lineTo(0.0F, 0.0F);
                        path.lineTo(start, 0.0F);
                    }
                    float rightStart = right - radius;
                    path.lineTo(rightStart, 0.0F);
                    if (rightTopCorner) {
                        float diameter = radius * 2.0F;
                        path.arcTo(new RectF(right - diameter, 0.0F, right, diameter), 270.0F, 90.0F);
                    } else {
                        path.lineTo(right, 0.0F);
                        path.lineTo(right, start);
                    }
                    float bottomStart = bottom - radius;
                    path.lineTo(right, bottomStart);
                    if (rightBottomCorner) {
                        float diameter = radius * 2.0F;
                        path.arcTo(new RectF(right - diameter, bottom - diameter, right, bottom), 0.0F, 90.0F);
                    } else {
                        path.lineTo(right, bottom);
                        path.lineTo(rightStart, bottom);
                    }
                    path.lineTo(start, bottom);
                    if (leftBottomCorner) {
                        float diameter = radius * 2.0F;
                        path.arcTo(new RectF(0.0F, bottom - diameter, diameter, bottom), 90.0F, 90.0F);
                    } else {
                        path.lineTo(0.0F, bottom);
                        path.lineTo(0.0F, bottomStart);
                    }
                    path.lineTo(0.0F, start);
                    path.close();
                    G2Utils.applyG2Style(path);
                } else if (debug) {
                    VTorviRiaLog.logDebug("getNormalCornerPath is  null");
                }
            }
        } else if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebug("getG2RoundConerPath is  null");
        }
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("G2PathCache", this.toString());
        }
    }

    /**
     * Used by the debug log at the end of updatePath; mG2RoundRect is always printed as false and
     * is not a stored field.
     */
    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer("G2PathCache{");
        builder.append("mRadius=");
        builder.append(this.radius);
        builder.append("mG2RoundRect=");
        builder.append(false);
        builder.append(", mLeft=");
        builder.append(left);
        builder.append(", mTop=");
        builder.append(top);
        builder.append(", mRight=");
        builder.append(right);
        builder.append(", mBottom=");
        builder.append(bottom);
        builder.append(", mLeftTopCorner=");
        builder.append(leftTopCorner);
        builder.append(", mRightTopCorner=");
        builder.append(rightTopCorner);
        builder.append(", mRightBottomCorner=");
        builder.append(rightBottomCorner);
        builder.append(", mLeftBottomCorner=");
        builder.append(leftBottomCorner);
        builder.append(", mPath=");
        builder.append(path);
        builder.append('}');
        String result = builder.toString();
        builder.setLength(0);
        return result;
    }
}
