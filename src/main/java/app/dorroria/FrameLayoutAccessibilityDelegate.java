package app.dorroria;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import nodeinfo.NodeAction;
import nodeinfo.NodeInfoWrapper;
import reflect.ClassInfoFactory;
import runtime.AppLogger;
import viewcompat.AccessibilityDelegateBase;

/**
 * Mode 0 presents the host as a plain FrameLayout. Any other mode only strips REMOVED_ACTION.
 */
public final class FrameLayoutAccessibilityDelegate extends AccessibilityDelegateBase {
    public final int mode;

    public FrameLayoutAccessibilityDelegate(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onInitializeNodeInfo(View host, NodeInfoWrapper info) {
        AccessibilityNodeInfo nodeInfo = info.info;
        switch (this.mode) {
            case 0:
                AppLogger.checkParameterNotNull(host, "host");
                // The default node info is filled first, so the changes below override it.
                this.originalDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                // With collection info and the description cleared, only the class name is left to
                // describe the node.
                nodeInfo.setCollectionInfo(null);
                nodeInfo.setClassName(ClassInfoFactory.of(FrameLayout.class).getName());
                nodeInfo.setContentDescription(null);
                return;
            default:
                AppLogger.checkParameterNotNull(host, "host");
                this.originalDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                nodeInfo.removeAction((AccessibilityNodeInfo.AccessibilityAction) NodeAction.REMOVED_ACTION.action);
                return;
        }
    }
}
