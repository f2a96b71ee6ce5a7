/*
 * Models the critically damped spring, s(t) = (c1 + c2 t) e^(r t), and fixes its duration in the
 * constructor. The search starts at the inflection point, halves that time while s is already
 * within the estimator's restThreshold, then takes Newton steps with positionAt and velocityAt
 * until |s| reaches the threshold.
 */
package spring;

import com.evmerel.widget.common.util.VivoLog;

public final class CriticalSpringSolution extends SpringSolution {
    public final float c1;
    public final float c2;
    public final float r;

    public CriticalSpringSolution(SpringEstimator springEstimator, float c1, float c2, float r) {
        super(springEstimator);
        VivoLog.d("SpringEstimateUtils", "Solution3 c1=" + c1 + " , c2=" + c2 + " , r=" + r);
        this.c1 = c1;
        this.c2 = c2;
        this.r = r;
        // 以s''(t) = 0 的时间作为迭代起点
        float t = -(c1 + c2 * 2f / r) / c2;

        // A negative or non-finite start, as when c2 is 0 and the division above yields infinity
        // or NaN, falls back to t = 0.
        if (t < 0f || Float.isInfinite(t) || Float.isNaN(t)) {
            t = 0f;
        } else {
            int i = 0;
            while (Math.abs(positionAt(t)) < this.estimator.restThreshold) {
                i++;
                if (i > 999) {
                    break;
                }
                t = (t + 0f) / 2f;
            }
            // If 999 halvings never leave the rest band, the halved time is kept as the duration
            // and the Newton search is skipped.
            if (i > 999) {
                this.duration = t;
                return;
            }
        }

        int i = 0;
        float value;
        while ((Math.abs(value = positionAt(t)) > this.estimator.restThreshold)) {
            float v = this.velocityAt(t);
            i++;
            if (i > 999) {
                break;
            }
            t -= value / v;
            // Stepping before zero or to a non-finite time ends the search with duration 0.
            if (t < 0f || Float.isNaN(t) || Float.isInfinite(t)) {
                this.duration = 0f;
                return;
            }
        }

        // More than 999 Newton steps marks the duration as -1.
        if (i > 999) {
            this.duration = -1f;
            return;
        }
        this.duration = t;
    }

    @Override
    public final float positionAt(float t) {
        double a = c1 + c2 * t;
        return (float) (a * Math.pow(Math.E, r * t));
    }

    @Override
    public final float getDuration() {
        return duration;
    }

    @Override
    public final float velocityAt(float t) {
        float ert = (float) Math.pow(Math.E, r * t);
        float c2ert = c2 * ert;
        return c2ert + (t * c2 + c1) * r * ert;
    }
}
