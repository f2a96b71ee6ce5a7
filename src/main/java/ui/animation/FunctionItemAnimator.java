/*
 * Item animator that starts each add, remove and move at once rather than queueing it: adds grow
 * and fade in from the centre, removes shrink and fade out, and moves slide from the old position.
 * Each started animation increments pendingCount, and its listener decrements the count and
 * dispatches the finish; both endAnimations and endAnimation reset the count to zero.
 */
package ui.animation;

import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

// Аниматор элементов: появление и удаление масштабом, перемещение смещением
public final class FunctionItemAnimator extends DefaultItemAnimator {

    public final long moveDuration = 350;

    public final PathInterpolator interpolator;
    public int pendingCount = 0;

    public  FunctionItemAnimator() {
        // These control points give the familiar ease curve: a quick start followed by a long,
        // soft settle.
        this.interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        setAddDuration(350L);
        setRemoveDuration(350L);
        setMoveDuration(350L);
        setChangeDuration(0L);
    }

    @Override
    public boolean animateAdd( RecyclerView.ViewHolder holder) {
        View view = holder.itemView;

        // Cancelling first stops any earlier animation on the same view before its properties are
        // reset.
        view.animate().cancel();

        pendingCount++;

        view.setAlpha(0f);
        view.setScaleX(0f);
        view.setScaleY(0f);

        // A pivot at the centre makes the scale grow outwards from the middle of the item.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);

        view.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new ItemScaleAnimatorListener(this, holder, view))
                .start();
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;

        view.animate().cancel();

        pendingCount++;

        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);

        view.animate()
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new ItemScaleAnimatorListener(view, this, holder))
                .start();
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromLeft, int fromTop, int toLeft, int toTop) {
        View view = holder.itemView;
        view.animate().cancel();

        int dx = toLeft - fromLeft;
        int dy = toTop - fromTop;

        if (dx == 0 && dy == 0) {
            // With no offset there is nothing to animate, so the holder is finished at once and
            // false is returned without touching pendingCount.
            dispatchAnimationFinished(holder);
            return false;
        }

        pendingCount++;

        // The view is shifted back by the delta so it first draws at its old place; e.g. fromTop
        // 100 and toTop 300 give dy 200 and translationY -200, then it slides to 0.
        view.setTranslationX(-dx);
        view.setTranslationY(-dy);

        view.animate()
                .translationX(0f)
                .translationY(0f)
                .setDuration(moveDuration)
                .setInterpolator(interpolator)
                .setListener(new ItemMoveAnimatorListener(holder, this))
                .start();

        return true;
    }

    @Override
    public void endAnimations() {
        pendingCount = 0;
        super.endAnimations();
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    @Override
    public void endAnimation( RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        pendingCount = 0;
        super.endAnimation(item);
    }
}
