/*
 * Deferred call on a WidgetRootView that runs one static WidgetRootView method picked by mode, to
 * refresh the radius, update function views on state change or attach, or initialise context.
 */
package ui.animation;

import com.vivo.dorroria.ui.WidgetRootView;

public final class WidgetRunnable implements Runnable {

    public final int mode;
    public final WidgetRootView view;

    public WidgetRunnable(WidgetRootView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
            WidgetRootView.refreshRadiusOnStateChange(view);
                break;

            case 1:
            WidgetRootView.updateFunctionViewsOnStateChange(view);
                break;

            case 2:
            WidgetRootView.updateFunctionViewsOnAttach(view);
                break;

            case 3:
            WidgetRootView.initContext(view);
                break;

            // Any mode other than 0 to 3 falls through to refreshLauncherAttribute.
            default:
            WidgetRootView.refreshLauncherAttribute(view);
                break;
        }
    }
}
