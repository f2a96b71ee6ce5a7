/*
 * Gives a view's accessibility node a click action whose spoken label is a fixed description
 * string, replacing the generic click action.
 */
package app.dorroria;

import android.text.TextUtils;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import kotlin.jvm.internal.Intrinsics;

public final class DescriptionAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final String description;

    public DescriptionAccessibilityDelegate(String description) {
        this.description = description;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        Intrinsics.checkNotNullParameter(host, "host");
        // The base class fills the node first, so the removal below acts on the actions it added.
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Removing the default click means no unlabeled click action is left, whether or not a
        // labeled one is added back.
        info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
        // A null or empty description adds no action. Otherwise the click action gets the
        // description as its label.
        if (!TextUtils.isEmpty(this.description)) {
            info.addAction(new AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_CLICK,
                    this.description));
        }
    }
}
