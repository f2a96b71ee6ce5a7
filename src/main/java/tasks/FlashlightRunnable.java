package tasks;

import app.coroutine.VivoCompatUtils;
import app.dorroria.FlashlightController;
import app.dorroria.SetTorchModeTask;
import com.vivo.dorroria.ui.DorroRiaView;

/**
 * Runs one flashlight job, chosen by kind: 1 redraws a tile (target a DorroRiaView) in the given
 * torch state; 2 switches the torch of target (a FlashlightController) on its work thread, applies
 * the torch level, and reports the result on the main thread.
 */
public final class FlashlightRunnable implements Runnable {
    public final Object target;
    public final boolean enabled;
    public final int kind;

    public FlashlightRunnable(Object target, boolean enabled, int kind) {
        this.target = target;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((DorroRiaView) target).updateStatus(enabled);
                return;
            case 2:
                FlashlightController controller = (FlashlightController) target;
                boolean success = true;
                try {
                    controller.cameraManager.setTorchMode(controller.cameraId, enabled);
                    controller.setCurrentTorchGear(enabled);
                } catch (Exception e) {
                    // No camera, an unknown id, or the camera in use: the torch is reported off.
                    VivoCompatUtils.logQfWarning("FlashlightController", "Couldn't set torch mode", e);
                    success = false;
                }
                controller.mainHandler.post(new SetTorchModeTask(controller, success, enabled));
                return;
            default:
                return;
        }
    }
}
