package util;

import android.app.Activity;
import android.content.Context;

import com.torviria.core.utils.VViewUtils;

import R.ResponsiveState;
import app.coroutine.VivoCompatUtils;

/**
 * Responsive state of an activity's window, for the grid containers.
 */
public final class ResponsiveUtils {
   /**
    * Null for a null activity. Device 1 is a phone, 2 a tablet, 8 an (unfolded) foldable.
    */
   public static ResponsiveState getResponsiveState(Activity activity) {
      if (activity == null) {
         return null;
      }
      ResponsiveState state = new ResponsiveState();
      state.device = VivoCompatUtils.isDeviceType("tablet") ? 2 : VivoCompatUtils.isDeviceType("foldable") ? 8 : 1;
      state.updateWindowWidth(activity.getWindowManager().getCurrentWindowMetrics().getBounds().width());
      return state;
   }

   public static boolean isSplitScreenEnabled(Context context) {
      Activity activity = VViewUtils.getActivity(context);
      return activity != null && activity.isInMultiWindowMode();
   }
}
