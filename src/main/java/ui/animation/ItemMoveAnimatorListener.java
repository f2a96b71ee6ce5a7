package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// слушатель перемещения
public final class ItemMoveAnimatorListener extends AnimatorListenerAdapter {

    public final RecyclerView.ViewHolder holder;
    public final FunctionItemAnimator animator;

    public ItemMoveAnimatorListener(RecyclerView.ViewHolder holder, FunctionItemAnimator animator) {
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        performItemMove();
    }

    /**
     * Runs at the end, which also follows a cancel: clearing the translation leaves the view at
     * its new layout position before the pending count drops.
     */
    private void performItemMove() {
        View v = holder.itemView;
        v.setTranslationX(0f);
        v.setTranslationY(0f);
        //сброс смещения и завершение перемещения
        animator.pendingCount--;
        animator.dispatchAnimationFinished(holder);
    }

}
