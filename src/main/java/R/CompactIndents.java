/*
 * Holds the compact-layout indent and margin, fixed once at class load: 26 and 22 when
 * VivoCompatUtils.isOverseas() is true, otherwise 24 and 20.
 */
package R;

import app.coroutine.VivoCompatUtils;

public abstract class CompactIndents {
   public static final int compactIndent;
   public static final int compactMargin;

   static {
      int value;
      if (VivoCompatUtils.isOverseas()) {
         value = 26;
      } else {
         value = 24;
      }

      compactIndent = value;
      if (VivoCompatUtils.isOverseas()) {
         value = 22;
      } else {
         value = 20;
      }

      compactMargin = value;
   }
}
