/*
 * Finishes a hide animation by making a view gone, whether the animation ends or is cancelled,
 * since both callbacks do the same work. In mode 0 the view must be a ListAddableView and only its
 * empty background view, if present, is hidden; in other modes the view itself is hidden.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.vivo.dorroria.ui.ListAddableView;

//Слушатель анимации скрытия/нулевого состояния View после скрытия
public final class HideViewListener extends AnimatorListenerAdapter {

    public final int mode;
    public final View view;

    public HideViewListener(int mode, View view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (mode) {
            case 0: {
                View emptyBgView = ((ListAddableView) view).mEmptyBgView;
                if (emptyBgView != null) {
                    emptyBgView.setVisibility(View.GONE);
                }
                break;
            }

            default:
                // Alpha and scale go back to 1 after hiding so the view is at full size and
                // opacity when it is next made visible.
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0: {
                View emptyBgView = ((ListAddableView) view).mEmptyBgView;
                if (emptyBgView != null) {
                    emptyBgView.setVisibility(View.GONE);
                }
                break;
            }

            default:
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                break;
        }
    }
}
