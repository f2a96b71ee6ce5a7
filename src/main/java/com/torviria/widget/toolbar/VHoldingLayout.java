/*
 * Deprecated HoldingLayout subclass that only adds logging: an info line under its tag after
 * inflation finishes and for each added child; removals are not logged.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VTorviRiaLog;
import com.vivo.common.animation.HoldingLayout;

@Deprecated
public class VHoldingLayout extends HoldingLayout {
    private static final String TAG = "VHoldingLayout";

    /**
     * The only constructor, so an AttributeSet must always be supplied, as the XML inflater does.
     */
    public VHoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        VTorviRiaLog.logInfoTag(TAG, "onFinishInflate: ");
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        VTorviRiaLog.logInfoTag(TAG, "onViewAdded: child = " + child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }
}
