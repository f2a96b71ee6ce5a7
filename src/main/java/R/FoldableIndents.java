package R;

import android.text.TextUtils;
import compat.DeviceCompatUtils;
import util.AppLogger;

/**
 * Devices whose type is "foldable" get compactIndent for both fields. All other devices get the
 * wide-screen values. Reading CompactIndents here triggers its static initializer first.
 */
public abstract class FoldableIndents {
   public static final int foldableIndent;
   public static final int foldableMargin;

   static {
      boolean isFoldable = TextUtils.equals("foldable", AppLogger.getDeviceType());
      int value = CompactIndents.compactIndent;
      short indent;
      if (!isFoldable) {
         if (DeviceCompatUtils.isOverseas()) {
            indent = 32;
         } else {
            indent = 30;
         }

         value = indent;
      }

      foldableIndent = value;
      if (TextUtils.equals("foldable", AppLogger.getDeviceType())) {
         value = CompactIndents.compactIndent;
      } else if (DeviceCompatUtils.isOverseas()) {
         value = 26;
      } else {
         value = 24;
      }

      foldableMargin = value;
   }
}
