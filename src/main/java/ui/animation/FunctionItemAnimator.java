package ui.animation;

import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.p_2;
import androidx.recyclerview.widget.t0_2;

// Аниматор элементов: появление и удаление масштабом, перемещение смещением
public final class FunctionItemAnimator extends p_2 {

    /**
     * Move animations use this 350 ms value directly.
     */
    public final long moveDuration = 350;

    public final PathInterpolator interpolator;
    public int pendingCount = 0;

    public  FunctionItemAnimator() {
        // One curve is shared by add, remove and move.
        this.interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        this.c = 350L;
        this.d = 350L;
        this.e = 350L;
        f = 0L;
    }

    @Override
    public void g( t0_2 holder) {
        View view = holder.a;

        // Cancel first, so a running animation's listener lowers the count before it is raised
        // again.
        view.animate().cancel();

        pendingCount++;

        view.setAlpha(0f);
        view.setScaleX(0f);
        view.setScaleY(0f);

        // Pivot at the center so the item scales around its middle; e.g. a 200x120 view pivots at
        // (100, 60).
        view.setPivotX((float) view.getWidth() / 2f);
        view.setPivotY((float) view.getHeight() / 2f);

        view.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(c)
                .setInterpolator(interpolator)
                .setListener(new ItemAddAnimatorListener(this, holder, view))
                .start();
    }

    @Override
    public void i(t0_2 holder) {
        View view = holder.a;

        view.animate().cancel();

        pendingCount++;

        view.setPivotX((float) view.getWidth() / 2f);
        view.setPivotY((float) view.getHeight() / 2f);

        view.animate()
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(d)
                .setInterpolator(interpolator)
                .setListener(new ItemAddAnimatorListener(view, this, holder))
                .start();
    }

    @Override
    public boolean h(t0_2 holder, int fromLeft, int fromTop, int toLeft, int toTop) {
        View view = holder.a;
        view.animate().cancel();

        int dx = toLeft - fromLeft;
        int dy = toTop - fromTop;

        // No offset: nothing is animated, no count is taken, and false is returned.
        if (dx == 0 && dy == 0) {
            c(holder);
            return false;
        }

        pendingCount++;

        // Start drawn at the old spot and animate the offset to zero; e.g. moving top from 0 to
        // 300 starts at translationY -300.
        view.setTranslationX((float) -dx);
        view.setTranslationY((float) -dy);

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
    public void e() {
        // Reset the count, whatever was pending, before delegating.
        pendingCount = 0;
        super.e();
    }

    @Override
    public boolean j(t0_2 viewHolder) {
        return true;
    }

    @Override
    public void d( t0_2 item) {
        item.a.animate().cancel();
        // This item's animation is cancelled above, but the count is reset for every item.
        pendingCount = 0;
        super.d(item);
    }
}
