package com.torviria.core.utils;

import android.view.View;

import app.coroutine.VivoCompatUtils;

/**
 * 调试工具类
 * 提供 G2 和 GridView 的调试覆盖层
 * 根据系统属性控制调试模式的启用
 */
public abstract class DebugUtils {

    /**
     * Read once at class load. The property must match exactly, so at most one flag is true.
     */
    public static final boolean debugEnabled;                    // 调试模式启用标志
    public static final boolean debugG2Enabled;                 // G2 调试模式启用标志
    public static final boolean debugGridViewEnabled;            // GridView 调试模式启用标志

    static {
        String value = VivoCompatUtils.getSystemProperty("persist.sys.torviria.debug", "0");
        // 属性值 1 打开非 G2 调试，11 打开 G2 调试，2 打开 GridView 调试
        debugEnabled = value.equalsIgnoreCase("1");
        debugG2Enabled = value.equalsIgnoreCase("11");
        debugGridViewEnabled = value.equalsIgnoreCase("2");
    }

    /**
     * 为视图添加调试覆盖层
     * 根据视图类型和配置决定是否显示调试标签
     */
    public static void postDebugOverlay(View view, boolean debugLabelEnabled, String type) {
        if (view == null) {
            return;
        }
        // 根据配置创建调试覆盖任务
        if ((debugEnabled && !"G2".equals(type)) ||
            (debugG2Enabled && "G2".equals(type)) ||
            (debugGridViewEnabled && "GridView".equals(type))) {
            // Value "1" covers every type except G2, including GridView; "11" covers only G2; "2"
            // covers only GridView. The task runs 33 ms later on the view's queue, not during this
            // call.
            view.postDelayed(new DebugOverlayTask
                (view, debugLabelEnabled, type), 33L);
        }
    }
}
