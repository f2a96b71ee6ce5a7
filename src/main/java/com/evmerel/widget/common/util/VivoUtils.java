/*
 * Asks DisplayManager for the default display and reports its refresh rate as whole hertz.
 */
package com.evmerel.widget.common.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class VivoUtils {

    /**
     * 获取屏幕刷新率(Hz)，四舍五入为整数
     */
    public static int getRefreshRate(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        // Math.round takes 59.94 to 60 and 90.4 to 90; an exact half rounds up.
        return Math.round(display.getRefreshRate());
    }
}
