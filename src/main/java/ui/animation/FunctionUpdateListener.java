/*
 * Forwards each animation frame to a static DorroRiaView method that sets the background colour
 * from the animator, choosing the method by mode.
 */
package ui.animation;

import android.animation.ValueAnimator;

import com.vivo.dorroria.ui.DorroRiaView;

//Передаёт обновления анимации в DorroRiaView
public final class FunctionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final DorroRiaView view;
    public final int mode;

    public FunctionUpdateListener(DorroRiaView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Mode 0 uses setBgColorOnAnimate; any other value uses setBgColorOnUpdate.
        switch (mode) {
            case 0:
                DorroRiaView.setBgColorOnAnimate(view, animation);
                break;

            default:
                DorroRiaView.setBgColorOnUpdate(view, animation);
                break;
        }
    }
}
