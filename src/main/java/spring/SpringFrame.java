/*
 * Holds a position, velocity, two thresholds starting at Float.MIN_VALUE, and a scale defaulting
 * to 2.2.
 */
package spring;

public final class SpringFrame {
    public float position;
    public float velocity;
    public float positionThreshold;
    public float velocityThreshold;
    public float scale;

    public SpringFrame() {
        positionThreshold = Float.MIN_VALUE;
        velocityThreshold = Float.MIN_VALUE;
        scale = 2.2f;
    }
}
