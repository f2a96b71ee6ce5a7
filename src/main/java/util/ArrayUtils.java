package util;

/**
 * Array look-ups that fall back to a default value.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * The value at index, or defaultValue when the array is null or the index is out of range.
     */
    public static float getOrDefault(float[] array, int index, float defaultValue) {
        return array != null && index >= 0 && index < array.length ? array[index] : defaultValue;
    }
}
