package blurwidget;

import android.view.View;

/**
 * Makes a blur bar clickable so touches stop there; the click itself does nothing. Kind 0 is the
 * linear layout, kind 1 the relative layout.
 */
public final class BlurClickBlocker implements View.OnClickListener {
    public final int kind;

    public BlurClickBlocker(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
    }
}
