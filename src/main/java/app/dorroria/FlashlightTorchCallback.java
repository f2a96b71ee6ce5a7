/*
 * Mirrors camera torch events into a FlashlightController. Events are logged and then applied only
 * if their camera id equals the controller's id. Applying them updates the controller's
 * cameraAvailable and torchOn flags under the controller's lock. Listeners are notified outside
 * the lock and only when a flag actually changes, with code 1 for torch mode and 2 for
 * availability.
 */
package app.dorroria;

import android.hardware.camera2.CameraManager;
import android.text.TextUtils;

import app.coroutine.VivoCompatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class FlashlightTorchCallback extends CameraManager.TorchCallback {
    public final FlashlightController controller;

    public FlashlightTorchCallback(FlashlightController controller) {
        this.controller = controller;
    }

    @Override
    public final void onTorchModeChanged(String cameraId, boolean enabled) {
        Intrinsics.checkNotNullParameter(cameraId, "cameraId");
        StringBuilder sb = new StringBuilder("onTorchModeChanged(");
        sb.append(cameraId);
        sb.append(' ');
        sb.append(enabled);
        sb.append(')');
        VivoCompatUtils.logQfMessage("FlashlightController", sb.toString());
        // Events for other cameras are logged but change no state.
        if (TextUtils.equals(cameraId, this.controller.cameraId)) {
            // Availability is set before the mode, so listeners learn the camera is usable before
            // they see the torch state.
            setCameraAvailable(true);
            setTorchEnabled(enabled);
        }
    }

    @Override
    public final void onTorchModeUnavailable(String cameraId) {
        Intrinsics.checkNotNullParameter(cameraId, "cameraId");
        StringBuilder sb = new StringBuilder("onTorchModeUnavailable(");
        sb.append(cameraId);
        sb.append(')');
        VivoCompatUtils.logQfMessage("FlashlightController", sb.toString());
        if (TextUtils.equals(cameraId, this.controller.cameraId)) {
            // Here the order is reversed: the torch is reported off before the camera is reported
            // unavailable.
            setTorchEnabled(false);
            setCameraAvailable(false);
        }
    }

    public final void setCameraAvailable(boolean available) {
        StringBuilder sb = new StringBuilder("setCameraAvailable(");
        sb.append(available);
        sb.append(')');
        VivoCompatUtils.logQfMessage("FlashlightController", sb.toString());
        FlashlightController flashlightController = this.controller;
        boolean changed;
        // The read and write happen together under the controller's monitor, so concurrent callers
        // that set the same value cause only one dispatch.
        synchronized (flashlightController) {
            changed = flashlightController.cameraAvailable != available;
            flashlightController.cameraAvailable = available;
        }
        // The dispatch runs after the lock is released, so listener code never runs while holding
        // the controller's monitor.
        if (changed) {
            sb = new StringBuilder("dispatchAvailabilityChanged(");
            sb.append(available);
            sb.append(')');
            VivoCompatUtils.logQfMessage("FlashlightController", sb.toString());
            this.controller.dispatchListeners(2, available);
        }
    }

    public final void setTorchEnabled(boolean enabled) {
        FlashlightController flashlightController = this.controller;
        boolean changed;
        synchronized (flashlightController) {
            // Same compare-and-set pattern as setCameraAvailable, applied to the torch flag.
            changed = flashlightController.torchOn != enabled;
            flashlightController.torchOn = enabled;
        }
        if (changed) {
            StringBuilder sb = new StringBuilder("dispatchModeChanged(");
            sb.append(enabled);
            sb.append(')');
            VivoCompatUtils.logQfMessage("FlashlightController", sb.toString());
            this.controller.dispatchListeners(1, enabled);
        }
    }
}
