/*
 * Re-exports the core library's VGridResponsive styleable id array under a local name.
 */
package R;

public abstract class ResponsiveStyleableIds {
   public static final int[] styleableIds;

   static {
      styleableIds = com.torviria.core.R.styleable.VGridResponsive;
   }
}
