package R;

/**
 * Attribute ids read by position, so their order and count must stay fixed.
 */
public abstract class ResponsiveStyleableIds {
   public static final int[] styleableIds;

   static {
      styleableIds = new int[]{
         2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392, 2130903397, 2130903398
      };
   }
}
