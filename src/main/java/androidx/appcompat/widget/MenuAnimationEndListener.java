package androidx.appcompat.widget;

import android.animation.Animator;
import android.view.View;

import androidx.appcompat.widget.view.MenuItemImpl;

import animation.DefaultAnimatorListener;

import java.util.ArrayList;

/**
 * Ends a menu show/hide animation: the items that slid aside go back to translationX 0, then the
 * caller's listener is told. A cancelled animation ends here too (Animator reports end after cancel).
 */
final class MenuAnimationEndListener implements DefaultAnimatorListener {
    private final DefaultAnimatorListener animatorListener;
    private final ArrayList<MenuItemImpl> translatedItems;

    MenuAnimationEndListener(DefaultAnimatorListener animatorListener, ArrayList<MenuItemImpl> translatedItems) {
        this.animatorListener = animatorListener;
        this.translatedItems = translatedItems;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (MenuItemImpl item : translatedItems) {
            View view = item.getCurrentView();
            if (view != null) {
                view.setTranslationX(0f);
            }
        }
        if (animatorListener != null) {
            animatorListener.onAnimationEnd(animation);
        }
    }
}
