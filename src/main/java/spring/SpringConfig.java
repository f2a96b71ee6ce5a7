/*
 * Holds a tension and friction pair; DEFAULT_CONFIG uses 176 and 26, which
 * SpringEstimator.configure clamps before use.
 */
package spring;

/**
 * 弹簧的张力与摩擦参数
 */
public final class SpringConfig {
    public static final SpringConfig DEFAULT_CONFIG = new SpringConfig(176, 26);
    public double tension; // 张力常数k
    public double friction; // 摩擦因数(Damping coefficient)

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

}
