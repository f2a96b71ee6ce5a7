package R;

import android.view.View;
import android.view.ViewGroup;

/**
 * Attach listener of a grid indent delegate (kind 2): on attach it binds the delegate to its
 * responsive state, which applies the indent. The host's own side padding and margins are kept
 * on the first attach, for resetIndent.
 */
public final class GridIndentAttachListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object owner;
    public boolean attached;

    public GridIndentAttachListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        GridIndentController delegate = (GridIndentController) owner;
        if (!attached) {
            attached = true;
            delegate.resetPaddingStart = v.getPaddingLeft();
            delegate.resetPaddingEnd = v.getPaddingRight();
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                delegate.resetLeftMargin = params.leftMargin;
                delegate.resetRightMargin = params.rightMargin;
            }
        }
        delegate.refreshViewIndent();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
