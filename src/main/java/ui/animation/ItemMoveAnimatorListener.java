package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.t0_2;

// слушатель перемещения
public final class ItemMoveAnimatorListener extends AnimatorListenerAdapter {

    public final t0_2 holder;
    public final FunctionItemAnimator animator;

    public ItemMoveAnimatorListener(t0_2 holder, FunctionItemAnimator animator) {
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        performItemMove();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        performItemMove();
    }

    /**
     * Shared by end and cancel: clearing the translation leaves the view at its new layout
     * position before the pending count drops.
     */
    private void performItemMove() {
        View v = holder.a;
        v.setTranslationX(0f);
        v.setTranslationY(0f);
        //сброс смещения и завершение перемещения
        animator.pendingCount--;
        animator.c(holder);
    }

}
