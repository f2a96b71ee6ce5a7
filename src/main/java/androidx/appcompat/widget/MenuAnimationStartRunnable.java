/*
 * Holds the arguments of a deferred menu animation and replays them. run measures the action view,
 * then hands its measured width and height to startMenuAnimationInternal, together with the stored
 * item, open flag, uiMode and listener.
 */
package androidx.appcompat.widget;

import android.view.View;

import androidx.appcompat.widget.view.MenuItemImpl;

import animation.DefaultAnimatorListener;

/**
 * Posted by VActionMenuViewInternal.startMenuAnimation when the item view had no size yet: measures
 * it again after layout and then runs the menu animation.
 */
final class MenuAnimationStartRunnable implements Runnable {
    private final VActionMenuViewInternal menuView;
    private final View actionView;
    private final MenuItemImpl menuItem;
    private final boolean isOpen;
    private final int uiMode;
    private final DefaultAnimatorListener animatorListener;

    MenuAnimationStartRunnable(VActionMenuViewInternal menuView, View actionView, MenuItemImpl menuItem, boolean isOpen, int uiMode, DefaultAnimatorListener animatorListener) {
        this.menuView = menuView;
        this.actionView = actionView;
        this.menuItem = menuItem;
        this.isOpen = isOpen;
        this.uiMode = uiMode;
        this.animatorListener = animatorListener;
    }

    @Override
    public void run() {
        // UNSPECIFIED with size 0 on both axes sets no limit. The result is therefore the size the
        // view itself wants, not one bounded by its parent.
        actionView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Width comes first and height second, the order in which startMenuAnimationInternal
        // receives them.
        int[] viewWidthAndHeight = new int[]{actionView.getMeasuredWidth(), actionView.getMeasuredHeight()};
        menuView.startMenuAnimationInternal(menuItem, isOpen, uiMode, viewWidthAndHeight, animatorListener);
    }
}
