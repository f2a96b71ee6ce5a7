/*
 * Runs each message on the given Looper and picks the action by kind, so one class serves two
 * owners. The target must be of the class its kind expects, because each branch casts it without a
 * check.
 */
package app.tasks;

import android.hardware.camera2.CameraAccessException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.coroutine.VivoCompatUtils;
import app.dorroria.FlashlightController;
import app.opensearch.OpenSearchClient;

/**
 * A Handler whose messages act on target, chosen by kind: 2 rebinds an OpenSearchClient (message
 * 1001), 3 finds the flash camera of a FlashlightController (message 4).
 */
public final class SwitchingHandler extends Handler {
    public final Object target;
    public final int kind;

    public SwitchingHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other kind is ignored, and so is any message whose what does not match its kind.
        switch (kind) {
            case 2:
                if (msg.what == 1001) {
                    ((OpenSearchClient) target).bindService();
                }
                return;
            case 3:
                if (msg.what == 4) {
                    FlashlightController controller = (FlashlightController) target;
                    try {
                        // The id found is stored on the controller. If camera access fails,
                        // cameraId keeps its earlier value and only a warning is logged.
                        controller.cameraId = FlashlightController.findFlashCameraId(controller);
                    } catch (CameraAccessException e) {
                        VivoCompatUtils.logQfWarning("FlashlightController", "Couldn't initialize.", e);
                    }
                }
                return;
            default:
                return;
        }
    }
}
