package app.dorroria;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import nodeinfo.NodeAction;
import nodeinfo.NodeInfoWrapper;
import runtime.AppLogger;
import viewcompat.AccessibilityDelegateBase;

public final class DescriptionAccessibilityDelegate extends AccessibilityDelegateBase {
    public final String description;

    public DescriptionAccessibilityDelegate(String description) {
        this.description = description;
    }

    @Override
    public final void onInitializeNodeInfo(View host, NodeInfoWrapper info) {
        AppLogger.checkParameterNotNull(host, "host");
        this.originalDelegate.onInitializeAccessibilityNodeInfo(host, info.info);
        info.info.removeAction((AccessibilityNodeInfo.AccessibilityAction) NodeAction.REMOVED_ACTION.action);
        // A null or empty description adds no action. Otherwise 16, the click action id, gets the
        // description as its label.
        if (!TextUtils.isEmpty(this.description)) {
            info.addAction(new NodeAction(null,
                    16,
                    this.description,
                    null));
        }
    }
}
