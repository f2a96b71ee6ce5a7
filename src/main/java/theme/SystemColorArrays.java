package theme;

/**
 * Reads one entry of a system colour list.
 */
public final class SystemColorArrays {
    private SystemColorArrays() {
    }

    /** @return colors[index], or defaultColor when the list is missing or too short */
    public static int pickColor(int index, int defaultColor, int[] colors) {
        return colors != null && index >= 0 && index < colors.length ? colors[index] : defaultColor;
    }
}
