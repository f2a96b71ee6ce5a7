package R;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Density helper of the responsive grid: converts dp with the system density and gives the
 * device's default density.
 */
public final class DensityHelper {
   public static DensityHelper instance;

   public DensityHelper() {
   }

   public DensityHelper(View view, Context context) {
   }

   public static int dpToPx(float dp) {
      return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
   }

   public static int getDefaultDensityDpi() {
      return DisplayMetrics.DENSITY_DEVICE_STABLE;
   }
}
