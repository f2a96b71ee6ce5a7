// Stand-in for the vendor framework class com.vivo.common.animation.HoldingLayout (not available
// outside the vendor ROM): a plain FrameLayout that inflates from XML and lays out its children.
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HoldingLayout extends FrameLayout {
    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
