/*
 * Describes the responsive classification of a window and picks a grid layout for its width.
 * updateWindowWidth stores the width and replaces gridSystem with a GridSizeCalculator chosen by
 * width breakpoints in dp. toString prints only the fields that are positive.
 */
package R;

import android.view.Display;

public final class ResponsiveState {
   public GridSizeCalculator gridSystem;
   public int category;
   public Display display;
   public int device;
   public int gridSpan;
   public int model;
   public int rom;
   public int window;
   public int windowWidth;

   public final void updateWindowWidth(int newWidth) {
      this.windowWidth = newWidth;
      // lazily create the shared density helper before converting sizes
      if (DensityHelper.instance == null) {
         synchronized (DensityHelper.class) {
            if (DensityHelper.instance == null) {
               DensityHelper.instance = new DensityHelper();
            }
         }
      }

      boolean fixedCompact;
      // A window value of 256 forces the 4-column compact grid whatever the width.
      if (this.window == 256) {
         fixedCompact = true;
      } else {
         fixedCompact = false;
      }

      GridSizeCalculator calculator;
      if (fixedCompact) {
         calculator = new GridSizeCalculator(newWidth, 2, 480, 4, CompactIndents.compactIndent, CompactIndents.compactMargin);
      } else if (newWidth <= DensityHelper.dpToPx(200.0F)) {
         calculator = new GridSizeCalculator(newWidth, 1, 200, 2, 8, 8);
      } else if (newWidth <= DensityHelper.dpToPx(480.0F)) {
         calculator = new GridSizeCalculator(newWidth, 2, 480, 4, CompactIndents.compactIndent, CompactIndents.compactMargin);
      } else if (newWidth <= DensityHelper.dpToPx(920.0F)) {
         calculator = new GridSizeCalculator(newWidth, 4, 920, 8, FoldableIndents.foldableIndent, FoldableIndents.foldableMargin);
      } else {
         calculator = new GridSizeCalculator(newWidth, 8, 2000, 12, LargeScreenIndents.wideIndent, LargeScreenIndents.wideMargin);
      }

      // A new calculator replaces the old one on every call, so card style or margins set on the
      // previous one are not carried over.
      this.gridSystem = calculator;
   }

   @Override
   public final String toString() {
      StringBuffer buffer = new StringBuffer("{");
      if (this.window > 0) {
         buffer.append(" window = ");
         buffer.append(this.window);
      }

      if (this.device > 0) {
         buffer.append(", device = ");
         buffer.append(this.device);
      }

      if (this.rom > 0) {
         buffer.append(", rom = ");
         buffer.append(this.rom);
      }

      if (this.category > 0) {
         buffer.append(", category = ");
         buffer.append(this.category);
      }

      if (this.model > 0) {
         buffer.append(", model = ");
         buffer.append(this.model);
      }

      if (this.windowWidth > 0) {
         buffer.append(", windowWidth = ");
         buffer.append(this.windowWidth);
      }

      if (this.gridSystem != null) {
         buffer.append(", gridSystem = ");
         buffer.append(this.gridSystem.toString());
      }

      buffer.append('}');
      String result = buffer.toString();
      buffer.setLength(0);
      return result;
   }
}
