/*
 * Draws a debug badge: a rectangle stroke coloured by the type prefix, with the shortened type
 * text drawn at (20, 20) under it. DebugOverlayTask creates it and adds it to a view's overlay.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * 调试标签 Drawable
 * 当启用调试模式时，在控件上显示类型标签和颜色边框
 */
public final class DebugLabelDrawable extends GradientDrawable {
    public String text;           // 调试标签文本
    public int color;             // 标签颜色
    public Paint textPaint;        // 文本画笔

    /**
     * 构造函数
     * @param type 标签类型，如 "G2"、"GridView" 等
     */
    public DebugLabelDrawable(String type) {
        // An empty type leaves text and textPaint null and sets no stroke, so the drawable shows
        // nothing of its own.
        if (!TextUtils.isEmpty(type)) {
            // 格式化类型字符串
            this.text = fmtType(type);
            // 获取对应颜色
            this.color = getColor(type);
            // 初始化文本画笔
            textPaint = new Paint();
            textPaint.setColor(color);
            // Paint text size is in pixels, so the label is not scaled for screen density.
            textPaint.setTextSize(16f);
            // 设置矩形形状
            setShape(GradientDrawable.RECTANGLE);
            // 设置边框，宽度为5，颜色为标签颜色
            setStroke(5, color);
        }
    }

    /**
     * 格式化类型字符串
     * 对长类型名称进行简化显示
     * @param type 原始类型字符串
     * @return 格式化后的字符串
     */
    private String fmtType(String type) {
        // 非调试模式返回空字符串
        if (!DebugUtils.debugEnabled) {
            // With only the G2 or GridView debug property set, debugEnabled is false, so the label
            // is empty and only the coloured border appears.
            return "";
        }
        if (type != null && !TextUtils.isEmpty(type)) {
            // 简化 G2 开头的类型名
            if (type.startsWith("G2")) {
                return "G2";
            }
            // 简化 GridView 开头的类型名
            if (type.startsWith("GridView")) {
                return "GridView";
            }
            return type;
        } else {
            return type;
        }
    }

    /**
     * 根据类型获取对应颜色
     * @param type 类型字符串
     * @return 颜色值
     */
    private int getColor(String type) {
        if (type != null && !TextUtils.isEmpty(type)) {
            // 6. 开头返回蓝色
            if (type.startsWith("6.")) {
                // The "6." check runs first, so a type such as "6.G2" gets blue, and fmtType
                // leaves it unshortened.
                return Color.BLUE;
            // G2 开头返回绿色
            } else if (type.startsWith("G2")) {
                return Color.GREEN;
            // GridView 开头返回黄色
            } else if (type.startsWith("GridView")) {
                return Color.YELLOW;
            } else {
                // 其他返回红色
                return Color.RED;
            }
        } else {
            // 空字符串返回红色
            return Color.RED;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制文本标签
        if (!TextUtils.isEmpty(text)) {
            // The text is drawn before super.draw, so the border paints over it where they
            // overlap.
            if (textPaint != null) {
                // 在左上角绘制文本
                canvas.drawText(text, 20, 20, textPaint);
            }
        }
        // 绘制边框
        super.draw(canvas);
    }
}
