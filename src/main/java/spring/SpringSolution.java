/*
 * Base for the closed-form spring motion s(t); the two subclasses here compute the duration in
 * their constructors. solveTime and interpolateRoot search a time window for the moment |s(t)|
 * settles to the estimator's restThreshold, sharing the samples array, which solveTime fills with
 * 17 evenly spaced positions over the current window before each interpolateRoot call.
 */
package spring;

import com.evmerel.widget.common.util.VivoLog;

/**
 * 弹簧运动方程的解析解
 */
public abstract class SpringSolution {
    public final SpringEstimator estimator;

    public float duration; // 运动持续时间

    /**
     * Seventeen samples split a window into 16 equal steps; interpolateRoot reads them, so they
     * must match the t0 and t2 it is given.
     */
    public final float[] samples = new float[17];

    public SpringSolution(SpringEstimator estimator) {
        this.estimator = estimator;
        duration = 0f;
    }

    // t时刻的位移
    public abstract float positionAt(float t);

    public abstract float getDuration();

    // t时刻的速度
    public abstract float velocityAt(float t);

    // 在t0到t2之间寻找|s(t)|到达restThreshold的时间: 先用采样点线性插值估算, 再用牛顿法迭代, 不收敛时返回-1
    public final float solveTime(float t0, float t2) {
        // 相邻采样点之间的时间间隔
        float interval = (t2 - t0) / (samples.length - 1);

        for (int i = 0; i < samples.length; i++) {
            samples[i] = positionAt(t0 + interval * i);
        }

        boolean crossed = false;
        float positionThreshold = 0f;
        // 寻找相邻采样点跨过 +restThreshold 或 -restThreshold 的位置
        for (int i = 1; i < samples.length; i++) {
            float cur = samples[i];
            positionThreshold = estimator.restThreshold;
            float prevOffset = samples[i - 1] - positionThreshold;
            float curOffset = cur - positionThreshold;
            // A negative product means the two samples lie on opposite sides of +restThreshold;
            // the next check does the same for -restThreshold, and the sign kept in
            // positionThreshold tells interpolateRoot which level to aim for.
            if (prevOffset * curOffset < 0) {
                crossed = true;
                break;
            }
            if ((cur + positionThreshold) * (samples[i - 1] + positionThreshold) < 0) {
                positionThreshold = -positionThreshold;
                crossed = true;
                break;
            }
        }


        float result;
        if (!crossed) {
            // With no crossing the window start is returned without Newton refinement.
            return t0;
        }
        result = interpolateRoot(positionThreshold, t0, t2);

        // 插值结果仍在阈值以内时缩小区间重新插值
        while (Math.abs(positionAt(result)) < estimator.restThreshold && t2 - result >= 0.0625f) {
            float step = (result - t0) / (samples.length - 1);
            for (int i = 0; i < samples.length; i++) {
                samples[i] = positionAt(t0 + step * i);
            }
            t2 = result;
            result = interpolateRoot(positionThreshold, t0, result);
        }
        float position = positionAt(result);
        float velocity = velocityAt(result);

        int i = 0;
        boolean atRest;
        // Newton steps t -= s/s' run until |s| is within restThreshold; after 999 steps without
        // reaching it the method gives -1.
        while (!(atRest = Math.abs(position) <= estimator.restThreshold) && i < 999) {
            result -= position / velocity;
            position = positionAt(result);
            velocity = velocityAt(result);
            i++;
        }
        if (!atRest) {
            return -1f;
        }
        return result;

    }

    /**
     * 采用线性插值在相邻采样点之间估算s(t)到达positionThreshold的时间，
     * 区间中点速度为正时寻找向上穿过阈值的位置，否则寻找向下穿过阈值的位置。
     * 找不到时返回t2
     */
    public final float interpolateRoot(float positionThreshold, float t0, float t2) {
        float span = t2 - t0;
        float step = span / (samples.length - 1);
        VivoLog.d("SpringEstimateUtils", "delta=" + step);
        // The sign of s' at the window midpoint picks the direction; for example restThreshold
        // 0.75, falling samples 1.0 then 0.5 at i = 3, step 0.1 and t0 = 0 give 0 + (3 - (0.5 -
        // 0.75) / (-0.5)) * 0.1 = 0.25.
        float velocity = velocityAt((t0 + t2) / 2f);
        boolean isPositive = velocity > 0f;
        for (int i = 1; i < samples.length; i++) {
            float cur = samples[i];
            float pre = samples[i - 1];
            float changeTrend = cur - pre;
            if (isPositive && !(cur < positionThreshold)) {
                // Both branches are the same linear interpolation between pre and cur; a flat
                // segment returns its start instead of dividing by zero.
                if (changeTrend != 0) {
                    return t0 + (i - 1 + (positionThreshold - pre) / changeTrend) * step;
                } else {
                    return t0 + (i - 1) * step;
                }
            } else if (!isPositive && !(cur > positionThreshold)) {
                if (changeTrend != 0) {
                    return t0 + (i - (cur - positionThreshold) / changeTrend) * step;
                } else {
                    return t0 + (i - 1) * step;
                }
            }
        }
        return t2;
    }
}
