/*
 * Deferred call on a DorroRiaView chosen by mode: mode 0 registers its state listener through
 * addStateListener, and any other mode toggles the flashlight through toggleFlashlight.
 */
package ui.animation;

import com.vivo.dorroria.ui.DorroRiaView;

//  отложенный вызов DorroRiaView
public final class ViewRunnable implements Runnable {

    public final DorroRiaView view;
    public final int mode;

    public ViewRunnable(DorroRiaView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                DorroRiaView.addStateListener(view);
                break;
            default:
                DorroRiaView.toggleFlashlight(view);
                break;
        }
    }
}
