package tasks;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Posted view task. Kind 2: when focus is asked for, the view takes accessibility focus
 * (the edit bar's talkback auto-focus).
 */
public final class AccessibilityFocusRunnable implements Runnable {
    private final View view;
    private final boolean focus;
    private final int kind;

    public AccessibilityFocusRunnable(View view, boolean focus, int kind) {
        this.view = view;
        this.focus = focus;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2 && focus) {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }
}
