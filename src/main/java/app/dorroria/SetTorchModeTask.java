/*
 * Sets a controller's torch flag to the AND of two flags and always notifies listeners with mode
 * code 1. For example, enabled false with torchOn true stores false. Unlike the callback path, the
 * flag is written without the controller's lock and listeners are notified even when the value is
 * unchanged.
 */
package app.dorroria;

import kotlin.jvm.internal.Intrinsics;

public final class SetTorchModeTask implements Runnable {
    public final FlashlightController controller;

    public final boolean enabled;

    public final boolean torchOn;

    public SetTorchModeTask(FlashlightController controller, boolean enabled, boolean torchOn) {
        this.controller = controller;
        this.enabled = enabled;
        this.torchOn = torchOn;
    }

    @Override
    public final void run() {
        FlashlightController controller = this.controller;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        boolean torchOn = this.enabled && this.torchOn;
        controller.torchOn = torchOn;
        controller.dispatchListeners(1, torchOn);
    }
}
