/*
 * Records a view's display-cutout safe insets, status-bar insets and navigation-bar insets on each
 * inset dispatch, and logs them with the view's class, resource name and hash. The horizontal
 * cutout insets set the controller's isDisplayCutout flag, and while a cutout exists its
 * navigationBarInset takes the right navigation-bar inset. The controller's lastCutoutLeft and
 * lastCutoutRight carry state between calls to decide when refreshIndent runs.
 */
package R;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import app.coroutine.VivoCompatUtils;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
   /**
    * The three Rects are allocated once and overwritten on every dispatch.
    */
   public final Rect cutoutInsets;
   public final GridIndentController controller;
   public final Rect navigationBarInsets;
   public final Rect statusBarInsets;

   public WindowInsetsListener(GridIndentController controller) {
      this.controller = controller;
      this.cutoutInsets = new Rect();
      this.statusBarInsets = new Rect();
      this.navigationBarInsets = new Rect();
   }

   @Override
   public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
      StringBuffer buffer = new StringBuffer();
      StringBuilder viewInfo = new StringBuilder("view = ");
      viewInfo.append(VivoCompatUtils.getSimpleClassName(view));
      viewInfo.append("-");
      String viewName;
      if (view == null) {
         viewName = null;
      } else {
         Context context = view.getContext();
         int id = view.getId();
         // The hex id is the fallback text; getResourceName replaces it when the id resolves.
         viewName = "0X" + Integer.toHexString(id);
         try {
            viewName = context.getResources().getResourceName(id);
         } catch (Exception e) {
            // keep the hex id when the resource name can't be resolved
         }
      }

      StringBuffer log = buffer.append(viewInfo.append(viewName).append("@").append(view.hashCode()).append(";").toString());
      DisplayCutout displayCutout = insets.getDisplayCutout();
      Rect rect = this.cutoutInsets;
      // Without a cutout the Rect is emptied, so stale values from an earlier dispatch don't
      // remain.
      if (displayCutout == null) {
         rect.setEmpty();
      } else {
         rect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
      }

      log.append("cutoutInsetRect  = " + this.cutoutInsets + ";");
      Insets barInsets = insets.getInsets(WindowInsets.Type.statusBars());
      int left = barInsets.left;
      int top = barInsets.top;
      int right = barInsets.right;
      int bottom = barInsets.bottom;
      rect = this.statusBarInsets;
      rect.set(left, top, right, bottom);
      log.append("statusBarInsetRect  = " + this.statusBarInsets + ";");
      barInsets = insets.getInsets(WindowInsets.Type.navigationBars());
      left = barInsets.left;
      top = barInsets.top;
      right = barInsets.right;
      bottom = barInsets.bottom;
      rect = this.navigationBarInsets;
      rect.set(left, top, right, bottom);
      log.append("navigationBarInsetRect  = " + this.navigationBarInsets + ";");
      GridIndentController delegate = this.controller;
      Rect cutout = this.cutoutInsets;
      int cutoutLeft = cutout.left;
      // Only the left and right cutout insets count, so a top-only notch leaves isDisplayCutout
      // false and navigationBarInset unchanged.
      if (cutoutLeft == 0 && cutout.right == 0) {
         delegate.isDisplayCutout = false;
      } else {
         delegate.isDisplayCutout = true;
         delegate.navigationBarInset = this.navigationBarInsets.right;
      }

      int cutoutRight = cutout.right;
      // refresh while a cutout is present or when it just went away
      if (cutoutLeft != 0 || cutoutRight != 0 || delegate.lastCutoutLeft != cutoutLeft || delegate.lastCutoutRight != cutoutRight) {
         delegate.refreshIndent();
      }

      // These are saved so the next dispatch can see a cutout disappear: after a left inset of 80
      // then 0, one refresh runs, and after that zeros on both sides stop further refreshes.
      delegate.lastCutoutLeft = cutout.left;
      delegate.lastCutoutRight = cutout.right;
      com.torviria.core.utils.VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridIndentDelegate2", " onApplyWindowInsets: sb = " + log);
      // Hands the insets to the view's own handling and returns its result.
      return view.onApplyWindowInsets(insets);
   }
}
