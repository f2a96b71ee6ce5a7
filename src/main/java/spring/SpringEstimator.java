/*
 * Holds the spring model and its thresholds, and configure turns a SpringConfig, start and target
 * values and an initial velocity into a SpringSolution. configure picks a frame duration from the
 * refresh rate of the weakly held context, clamps the parameters and sets both thresholds before
 * building the solution, whose constructor reads them back from this estimator. The sign of
 * damping² - 4·mass·tension picks the critically damped, underdamped or overdamped form.
 */
package spring;

import android.content.Context;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.WeakReference;

/**
 * 模拟器弹簧
 */
public final class SpringEstimator {
    public float restThreshold; // 当|s(t)|不超过该值时认为弹簧已静止
    public float velocityThreshold; // 速度阈值
    public float startValue;
    public float targetValue;
    public float initialVelocity;

    // 以下参数模型相关
    public float mass; // 运动物体的质量(weight)
    public float damping; // 摩擦因数(Damping coefficient)
    public float tension; // 张力常数k

    public float frameDurationMs; // 每一帧的时长，默认为16
    public WeakReference<Context> contextRef;
    public SpringSolution solution; // 当前的运动方程解

    private SpringEstimator() {
        restThreshold = Float.MIN_VALUE;
        velocityThreshold = Float.MIN_VALUE;
        startValue = 0f;
        targetValue = 0f;
        initialVelocity = 0f;
        damping = 15;
        tension = 800;
        mass = 1f;
        frameDurationMs = 16f;
        contextRef = null;
    }

    public SpringEstimator(Context context) {
        this();
        this.contextRef = new WeakReference<>(context);
        // Sets restThreshold to 0.75 and velocityThreshold to 0.75 * 62.5 = 46.875; configure
        // later overwrites both.
        restThreshold = Math.abs(0.75f);
        velocityThreshold = restThreshold * IN_PXTOUNIT;
    }

    static final float IN_PXTOUNIT = 62.5f;

    /**
     * 根据刷新率确定帧时长，并根据初值、初速度和弹簧参数求解运动方程
     */
    public final void configure(float targetValue, float startValue, int velocity, SpringConfig config, float rest, float velocityThreshold) {
        VivoLog.d("SpringEstimateUtils", "setMaxDeltaTimeSec");
        String msgDeltaTime = "null == mContextWeakReference";
        int refreshRate;

        if (contextRef != null) {
            Context context = contextRef.get();
            if (context == null) {
                msgDeltaTime = "null == context";
            } else {
                refreshRate = VivoUtils.getRefreshRate(context); // 获取刷新率
                // Integer division gives 33, 16, 11 and 8 ms for 30, 60, 90 and 120 Hz; unlisted
                // rates keep the previous value, 16 by default.
                switch (refreshRate) {
                    case 30:
                        frameDurationMs = 1000 / 30;
                        break;
                    case 60:
                        frameDurationMs = 1000 / 60;
                        break;
                    case 72:
                        frameDurationMs = 14f;
                        break;
                    case 90:
                        frameDurationMs = 1000 / 90;
                        break;
                    case 120:
                        frameDurationMs = 1000 / 120;
                        break;
                    case 144:
                        frameDurationMs = 7f;
                        break;
                }
                msgDeltaTime = EMPTY_STR + DELTA_TIME_SEC + frameDurationMs;
            }
        }
        VivoLog.d("SpringEstimateUtils", msgDeltaTime);

        // 设置 mass、tension、damping
        mass = 1f;
        // Tension is clamped to [1, 999] and damping to [1, 99], so the default config's 176 and
        // 26 pass unchanged.
        tension = Math.min(Math.max(1f, (float) config.tension), 999f);
        damping = Math.min(Math.max(1f, (float) config.friction), 99f);
        solution = null;
        this.targetValue = targetValue;
        this.startValue = startValue;
        // The integer velocity becomes the initial velocity s'(0).
        this.initialVelocity = velocity;
        this.restThreshold = Math.abs(rest);
        this.velocityThreshold = velocityThreshold;

        // 根据初值和初速度求解运动方程
        float c1 = this.targetValue - this.startValue;
        // With s(0) = target - start (Δ) and s'(0) = velocity as initial conditions, each branch
        // rewrites c1 and c2 so the chosen form meets them.
        float c2 = this.initialVelocity;
        float discriminant = damping * damping - 4f * mass * tension;
        int compare = Float.compare(damping * damping, 4f * mass * tension);
        VivoLog.d("SpringEstimateUtils", "compare=" + compare);

        if (compare == 0) {
            float r = -damping / (2f * mass);
            // For (c1 + c2 t) e^(r t), s'(0) = c2 + r c1, hence the second coefficient v - r c1.
            solution = new CriticalSpringSolution(this, c1, c2 - r * c1, r);
        } else {
            float r1;
            float r2;
            // Underdamped: r2 is the decay rate and r1 the angular frequency; the default 176 and
            // 26 give r2 = -13 and r1 = sqrt(28) / 2 ≈ 2.646.
            if (compare <= 0) {
                double negDamping = (-damping);
                double sqrtDiscriminant = Math.sqrt((double) (4f * mass * tension) - damping * damping);
                r2 = (float) (negDamping / (2f * mass));
                r1 = (float) (sqrtDiscriminant / (2f * mass));
                c2 = (c2 - r2 * c1) / r1;
                solution = new TwoRootSpringSolution(this, c1, c2, r1, r2, 0);
            } else {
                double negDamping = (-damping);
                double sqrtDiscriminant = Math.sqrt(discriminant);
                r2 = (float) ((negDamping - sqrtDiscriminant) / (2f * mass));
                r1 = (float) ((negDamping + sqrtDiscriminant) / (2f * mass));
                // Overdamped: solves c1 + c2 = Δ and r2 c1 + r1 c2 = v; for example tension 100,
                // damping 26, Δ = 10, v = 0 give r1 ≈ -4.69, r2 ≈ -21.31, c2 ≈ 12.83 and c1 ≈
                // -2.83.
                c2 = (c2 - r2 * c1) / (r1 - r2);
                c1 = c1 - c2;
                // The roots are passed swapped, and TwoRootSpringSolution swaps them back for type
                // 1, so its r1 holds the root nearer zero.
                solution = new TwoRootSpringSolution(this, c1, c2, r2, r1, 1);
            }
        }
    }

    private static final String DELTA_TIME_SEC = "DELTA_TIME_SEC=";
    private static final String EMPTY_STR = "";
}
