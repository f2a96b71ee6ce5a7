/*
 * Splits a pixel window width into equal column widths, after taking margins off both sides and
 * fixed gaps between columns. It does this once with the plain margin and once with the card
 * margin. Margin and spacing are dp values that DensityHelper turns into pixels.
 */
package R;

import com.torviria.core.utils.VTorviRiaLog;

public final class GridSizeCalculator {
   public int cardItemWidth;
   public boolean cardStyle;
   public int cardMargin;
   public int columnCount;
   public int margin;
   public int spacing;
   public int itemWidth;
   public int windowWidth;
   public int layout;
   public int width;

   public GridSizeCalculator(int windowWidth, int layout, int width, int columnCount, int margin, int cardMargin) {
      this.windowWidth = windowWidth;
      this.layout = layout;
      this.width = width;
      this.columnCount = columnCount;
      // Spacing must be set before updateWindowWidth runs, since that method reads spacing, margin
      // and columnCount.
      this.spacing = 8;
      this.margin = margin;
      this.cardMargin = cardMargin;
      this.updateWindowWidth(windowWidth);
      int availableWidth = this.windowWidth - DensityHelper.dpToPx(this.cardMargin) * 2;
      int spacingPx = DensityHelper.dpToPx(this.spacing);
      // Card width is computed only here, so later updateWindowWidth calls leave it unchanged.
      // Example at 3px per dp: window 1080 and cardMargin 20 give 1080-120=960, minus 3 gaps of 24
      // gives 888, and divided by 4 columns gives 222.
      this.cardItemWidth = (availableWidth - (this.columnCount - 1) * spacingPx) / this.columnCount;
      VTorviRiaLog.logDebugTag("GridLayout", "calculateGridCardItemWidth " + this.toString());
   }

   public final int updateWindowWidth(int newWidth) {
      this.windowWidth = newWidth;
      newWidth -= DensityHelper.dpToPx(this.margin) * 2;
      int spacingPx = DensityHelper.dpToPx(this.spacing);
      // Integer division drops the remainder, and a columnCount of zero throws
      // ArithmeticException.
      this.itemWidth = (newWidth - (this.columnCount - 1) * spacingPx) / this.columnCount;
      StringBuilder message = new StringBuilder("windowWidth=");
      message.append(this.windowWidth);
      message.append(",calculateGridItemWidth ");
      message.append(this.toString());
      VTorviRiaLog.logDebugTag("GridLayout", message.toString());
      return this.itemWidth;
   }

   public final int getCurrentMargin() {
      return this.cardStyle ? this.cardMargin : this.margin;
   }

   /**
    * Writes whichever margin getCurrentMargin reads, chosen by cardStyle; neither item width is
    * recalculated.
    */
   public final void setCurrentMargin(int value) {
      if (this.cardStyle) {
         this.cardMargin = value;
      } else {
         this.margin = value;
      }

   }

   @Override
   public final String toString() {
      StringBuffer buffer = new StringBuffer("GridLayout{layout=");
      buffer.append(this.layout);
      buffer.append(", width=");
      buffer.append(this.width);
      buffer.append(", sum=");
      buffer.append(this.columnCount);
      buffer.append(", space=");
      buffer.append(this.spacing);
      buffer.append(", margins=");
      buffer.append(this.margin);
      buffer.append(", cardMargins=");
      buffer.append(this.cardMargin);
      buffer.append(", itemWidth=");
      buffer.append(this.itemWidth);
      buffer.append(", cardItemWidth=");
      buffer.append(this.cardItemWidth);
      buffer.append(", card=");
      buffer.append(this.cardStyle);
      buffer.append('}');
      return buffer.toString();
   }
}
