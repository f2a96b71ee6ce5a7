package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//слушатель анимации добавления (mode 0) и удаления (mode 1) item
public final class ItemScaleAnimatorListener extends AnimatorListenerAdapter {

    public final int mode;
    public final FunctionItemAnimator animator;
    public final RecyclerView.ViewHolder holder;
    public final View view;

    /**
     * This argument order builds mode 1 (removal) and the other order builds mode 0, so swapping
     * arguments changes the behavior.
     */
    public ItemScaleAnimatorListener(View view, FunctionItemAnimator animator, RecyclerView.ViewHolder holder) {
        this.mode = 1;
        this.view = view;
        this.animator = animator;
        this.holder = holder;
    }

    public ItemScaleAnimatorListener(FunctionItemAnimator animator, RecyclerView.ViewHolder holder, View view) {
        this.mode = 0;
        this.animator = animator;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel always restores full alpha and scale, whatever the mode, so an interrupted item
        // is not left shrunk or faded. The count and the dispatch are left to onAnimationEnd,
        // which follows every cancel.
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                animator.pendingCount--;
                animator.dispatchAnimationFinished(holder);
                break;

            default:
                // Removal ends at zero alpha and scale; reset so the view is full size if it is
                // shown again.
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);

                animator.pendingCount--;
                animator.dispatchAnimationFinished(holder);
                break;
        }
    }
}
