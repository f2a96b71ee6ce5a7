/*
 * Holds the wide-layout indent and margin, fixed once at class load: 32 and 26 when
 * VivoCompatUtils.isOverseas() is true, otherwise 30 and 24.
 */
package R;

import app.coroutine.VivoCompatUtils;

public abstract class LargeScreenIndents {
   public static final int wideIndent;
   public static final int wideMargin;

   static {
      int value;
      if (VivoCompatUtils.isOverseas()) {
         value = 32;
      } else {
         value = 30;
      }

      wideIndent = value;
      if (VivoCompatUtils.isOverseas()) {
         value = 26;
      } else {
         value = 24;
      }

      wideMargin = value;
   }
}
