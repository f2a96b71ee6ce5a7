/*
 * Wraps a listener so it can be handed to an Animator as an AnimatorListenerAdapter. When a
 * delegate was given, start is forwarded to it, and end is forwarded after the adapter's own
 * default handling.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import animation.AnimatedVectorEndListener;

public final class AnimatorListenerWrapper extends AnimatorListenerAdapter {
   public final AnimatorListenerAdapter delegate;
   public final int mode;

   public AnimatorListenerWrapper(AnimatedVectorEndListener delegate, int mode) {
      super();
      this.mode = mode;
      this.delegate = delegate;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      // Both branches run the same steps, so every mode value forwards alike. A null delegate
      // leaves only the superclass call on end and nothing on start.
      switch (this.mode) {
         case 0:
            super.onAnimationEnd(animation);
            if (this.delegate != null) {
               this.delegate.onAnimationEnd(animation);
            }
            break;
         default:
            super.onAnimationEnd(animation);
            if (this.delegate != null) {
               this.delegate.onAnimationEnd(animation);
            }
      }
   }

   @Override
   public final void onAnimationStart(Animator animation) {
      switch (this.mode) {
         case 0:
            if (this.delegate != null) {
               this.delegate.onAnimationStart(animation);
            }
            break;
         default:
            if (this.delegate != null) {
               this.delegate.onAnimationStart(animation);
            }
      }
   }
}
