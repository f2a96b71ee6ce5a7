/*
 * Runnable that asks a view to lay out again, chosen by an int kind fixed at construction. Kind 0
 * logs the view's pending-layout state when debug logging is on and calls requestLayout only if a
 * layout is already requested or in progress; any other kind calls requestLayout unconditionally.
 */
package androidx.appcompat.widget.view;

import android.view.View;

import com.torviria.core.utils.VTorviRiaLog;

public final class LayoutRequestRunnable implements Runnable {
    public final int kind;
    public final View view;

    public LayoutRequestRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        View view = this.view;
        switch (kind) {
            case 0:
                boolean layoutRequested = view.isLayoutRequested();
                boolean inLayout = view.isInLayout();
                if (VTorviRiaLog.sDebug) {
                    VTorviRiaLog.logDebugTag("VFontLimitedTextView",
                            "forceLayoutImmeditily$run: " + new StringBuffer()
                            .append("isLayoutRequested  = " + layoutRequested + ";")
                            .append("isInLayout  = " + inLayout + ";"));
                }
                // With kind 0 an idle view, neither requested nor in layout, gets no new request.
                if (inLayout || layoutRequested) {
                    view.requestLayout();
                }
                return;
            default:
                view.requestLayout();
                return;
        }
    }
}
