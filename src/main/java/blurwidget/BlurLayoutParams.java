package blurwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout params of VBlurLinearLayout children. keepBackground leaves the child's background as
 * it is; deepRecursive is how deep the clearing goes below it (0 none, below 0 all levels).
 */
public class BlurLayoutParams extends LinearLayout.LayoutParams {
    public boolean keepBackground;
    public int deepRecursive;

    public BlurLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
