/*
 * Fixes the foldable-layout indent and margin once at class load, from the device type and the
 * region.
 */
package R;

import app.coroutine.VivoCompatUtils;

public abstract class FoldableIndents {
   public static final int foldableIndent;
   public static final int foldableMargin;

   static {
      boolean isFoldable = VivoCompatUtils.isDeviceType("foldable");
      int value = CompactIndents.compactIndent;
      int indent;
      // On a foldable device the indent reuses CompactIndents.compactIndent; otherwise it is 32
      // overseas or 30.
      if (!isFoldable) {
         if (VivoCompatUtils.isOverseas()) {
            indent = 32;
         } else {
            indent = 30;
         }

         value = indent;
      }

      foldableIndent = value;
      // The margin follows the same rule: compactIndent on foldables, else 26 or 24.
      if (VivoCompatUtils.isDeviceType("foldable")) {
         value = CompactIndents.compactIndent;
      } else if (VivoCompatUtils.isOverseas()) {
         value = 26;
      } else {
         value = 24;
      }

      foldableMargin = value;
   }
}
