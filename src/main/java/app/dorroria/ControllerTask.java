/*
 * Runs one of two lifecycle steps for a FlashlightController on whatever thread posts it, chosen
 * by the type given at construction. Type 0 resets the controller's scan flag and subscribes its
 * torch callback to the camera service. Every other type stops the controller's init thread and
 * drops that thread's handler along with anything still queued on it. Both branches read and write
 * the controller's fields directly, so the task depends on the controller having set them up
 * first.
 */
package app.dorroria;

import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;

import app.coroutine.VivoCompatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ControllerTask implements Runnable {
    public final int type;
    public final FlashlightController controller;

    public ControllerTask(FlashlightController controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public final void run() {
        FlashlightController controller = this.controller;
        // 0 registers the torch callback, any other type shuts the init thread down
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Registration waits for a camera id because the torch callback ignores events
                // whose id does not match this field.
                if (controller.cameraId != null) {
                    controller.cameraScanned = false;
                    CameraManager cameraManager = controller.cameraManager;
                    if (cameraManager != null) {
                        // The callback is invoked on the controller's work handler, so torch
                        // events arrive on that thread.
                        cameraManager.registerTorchCallback(controller.cameraCallback, controller.workHandler);
                    }
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                HandlerThread handlerThread = controller.initThread;
                if (handlerThread != null) {
                    handlerThread.quitSafely();
                    controller.initThread = null;
                    // The init handler is cleared only when a thread existed; its pending messages
                    // and callbacks are discarded rather than run.
                    Handler handler = controller.initHandler;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        controller.initHandler = null;
                    }
                }
                VivoCompatUtils.logFlashlight("quitSafely");
                break;
        }
    }
}
