package spring;

import com.evmerel.widget.common.util.VivoLog;

/**
 * 弹簧运动方程的解析解
 */
public abstract class SpringSolution {
    public final SpringEstimator config;

    public float duration; // 运动持续时间

    /**
     * Shared by solveTime and interpolateRoot. interpolateRoot reads it as already filled for the
     * same t0, t2 and step.
     */
    public final float[] samples = new float[17];

    public SpringSolution(SpringEstimator config) {
        this.config = config;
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
        float duration = (t2 - t0) / (samples.length - 1);

        for (int i = 0; i < samples.length; i++) {
            samples[i] = positionAt(t0 + duration * i);
        }

        boolean flag = false;
        SpringEstimator springConfig = config;
        float positionThreshold = 0f;
        // 寻找相邻采样点跨过 +restThreshold 或 -restThreshold 的位置
        for (int i = 1; i < samples.length; i++) {
            float cur = samples[i];
            // When the crossing is at -restThreshold, the sign is flipped so interpolateRoot
            // searches for that level instead.
            positionThreshold = springConfig.restThreshold;
            float diff1 = samples[i - 1] - positionThreshold;
            float offsetTemp = cur - positionThreshold;
            if (diff1 * offsetTemp < 0) {
                flag = true;
                break;
            }
            if ((cur + positionThreshold) * (samples[i - 1] + positionThreshold) < 0) {
                positionThreshold = -positionThreshold;
                flag = true;
                break;
            }
        }


        float result;
        if (!flag) {
            // If no pair of samples crosses either threshold, t0 itself is taken as the answer.
            return t0;
        }
        result = interpolateRoot(positionThreshold, t0, t2);

        // 插值结果仍在阈值以内时缩小区间重新插值
        while (Math.abs(positionAt(result)) < springConfig.restThreshold && t2 - result >= 0.0625f) {
            float step = (result - t0) / (samples.length - 1);
            for (int i = 0; i < samples.length; i++) {
                samples[i] = positionAt(t0 + step * i);
            }
            t2 = result;
            result = interpolateRoot(positionThreshold, t0, result);
        }
        float positionTemp = positionAt(result);
        float velocityTemp = velocityAt(result);

        int i = 0;
        boolean around;
        // Newton steps run until |s| is within restThreshold. After 999 steps -1 is returned; a
        // zero velocity makes the step non-finite and leads there.
        while (!(around = Math.abs(positionTemp) <= springConfig.restThreshold) && i < 999) {
            result -= positionTemp / velocityTemp;
            positionTemp = positionAt(result);
            velocityTemp = velocityAt(result);
            i++;
        }
        if (!around) {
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
        // Uses the step that solveTime used to fill samples, so the two must agree for the
        // returned time to map back correctly.
        float t1 = t2 - t0;
        float duration = t1 / (samples.length - 1);
        VivoLog.d("SpringEstimateUtils", "delta=" + duration);
        float velocity = velocityAt((t0 + t2) / 2f);
        boolean isPositive = velocity > 0f;
        for (int i = 1; i < samples.length; i++) {
            float cur = samples[i];
            float pre = samples[i - 1];
            float changeTrend = cur - pre;
            if (isPositive && !(cur < positionThreshold)) {
                if (changeTrend != 0) {
                    return t0 + (i - 1 + (positionThreshold - pre) / changeTrend) * duration;
                } else {
                    return t0 + (i - 1) * duration;
                }
            } else if (!isPositive && !(cur > positionThreshold)) {
                if (changeTrend != 0) {
                    // This equals the rising formula, (i - 1) + (threshold - pre) / (cur - pre).
                    // Example: pre 1.0, cur 0.5, threshold 0.75, i 3, step 2 gives t0 + (3 - 0.5)
                    // × 2 = t0 + 5.
                    return t0 + (i - (cur - positionThreshold) / changeTrend) * duration;
                } else {
                    return t0 + (i - 1) * duration;
                }
            }
        }
        return t2;
    }
}
