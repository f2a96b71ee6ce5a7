/*
 * Image button used as the toolbar's back button; each constructor passes its arguments on to the
 * four-argument one, which labels the button for accessibility from a string resource.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import app.coroutine.VivoCompatUtils;

import com.torviria.widget.toolbar.R;

public class VToolbarNavigationBackView extends ImageButton {
    public VToolbarNavigationBackView(Context context) {
        this(context, null);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The content description is set after super, so it replaces any description the attributes
     * supplied.
     */
    public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContentDescription(VivoCompatUtils.getStringSafely(mContext,R.string.torviria_toolbar_back_des_rom13_5));
    }
}
