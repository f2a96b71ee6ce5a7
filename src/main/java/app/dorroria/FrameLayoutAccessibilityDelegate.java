/*
 * Adjusts how a view's accessibility node is described, using the mode chosen at construction.
 * Mode 0 makes the node report as a plain FrameLayout, with no collection info and no content
 * description. Every other mode keeps the default description but removes the click action.
 */
package app.dorroria;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import kotlin.jvm.internal.Intrinsics;

public final class FrameLayoutAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final int mode;

    public FrameLayoutAccessibilityDelegate(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The node is unwrapped before the switch, and the framework setters below act on it
        // directly.
        AccessibilityNodeInfo nodeInfo = info.unwrap();
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(host, "host");
                // In both branches the base class fills the node before the overrides, so the
                // overrides are not lost.
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Clearing the collection info and replacing the class name hides the host's own
                // view type from accessibility services.
                nodeInfo.setCollectionInfo(null);
                nodeInfo.setClassName(FrameLayout.class.getName());
                nodeInfo.setContentDescription(null);
                return;
            default:
                Intrinsics.checkNotNullParameter(host, "host");
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                return;
        }
    }
}
