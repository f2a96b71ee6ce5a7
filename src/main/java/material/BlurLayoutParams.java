package material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout params of VBlurRelativeLayout children. blurMode 1 keeps the child's background tint.
 */
public class BlurLayoutParams extends RelativeLayout.LayoutParams {
    public int blurMode;

    public BlurLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
