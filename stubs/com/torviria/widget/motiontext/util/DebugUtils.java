// Stand-in for the motion-text engine (com.torviria.widget.motiontext, not served): the effect
// switches. Effects are on; this stand-in engine shows text without animation.
package com.torviria.widget.motiontext.util;

public final class DebugUtils {
    public static boolean isApplyEffect() {
        return true;
    }

    public static boolean isApplyPerTextEffect() {
        return true;
    }
}
