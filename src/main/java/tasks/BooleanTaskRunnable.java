package tasks;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Posted view task with a flag. Kind 2: when the flag is set, the view takes accessibility focus
 * (the edit bar's talkback auto-focus).
 */
public final class BooleanTaskRunnable implements Runnable {
    private final View view;
    private final boolean flag;
    private final int kind;

    public BooleanTaskRunnable(View view, boolean flag, int kind) {
        this.view = view;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2 && flag) {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }
}
