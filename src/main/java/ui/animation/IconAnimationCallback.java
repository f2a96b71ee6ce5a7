/*
 * When an animated icon drawable finishes, logs the event and swaps the DorroRiaView's icon to a
 * still image: the off drawable in mode 0 and the on drawable otherwise.
 */
package ui.animation;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import app.coroutine.VivoCompatUtils;
import com.vivo.dorroria.R;
import com.vivo.dorroria.ui.DorroRiaView;

//Слушатель анимации
public final class IconAnimationCallback extends Animatable2.AnimationCallback {

    public final DorroRiaView view;
    public final int mode;

    public IconAnimationCallback(DorroRiaView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        switch (mode) {
            case 0:
                // Both modes log the same message; they differ only in the resource set below.
                VivoCompatUtils.logQfMessage("FunctionView", "Icon onAnimationEnd");
                super.onAnimationEnd(drawable);
                // The icon view may be null, in which case only the log is written.
                if (view.mIcon != null) {
                    view.mIcon.setImageResource(R.drawable.ic_flashlight_mw_off_static);
                }
                break;

            default:
                VivoCompatUtils.logQfMessage("FunctionView", "Icon onAnimationEnd");
                super.onAnimationEnd(drawable);
                if (view.mIcon != null) {
                    view.mIcon.setImageResource(R.drawable.ic_flashlight_mw_on_static);
                }
                break;
        }
    }
}
