/*
 * Models the underdamped (type 0) and overdamped (type 1) spring and computes its duration once,
 * in the constructor, through doEstimateDuration. Type 1 follows the same path as
 * CriticalSpringSolution: start at an inflection estimate, halve it while already at rest, then
 * take Newton steps. Type 0 walks zero crossings of s(t) half a period at a time until the
 * velocity there falls within velocityThreshold, then hands solveTime the half period beside the
 * neighbouring peak.
 */
package spring;

import com.evmerel.widget.common.util.VivoLog;

/**
 * solutionType 为 0 时: s(t) = (c1 * cos(r1 * t) + c2 * sin(r1 * t)) * e^(r2 * t)
 * 其他情况: s(t) = c1 * e^(r2 * t) + c2 * e^(r1 * t)
 */
public final class TwoRootSpringSolution extends SpringSolution {
    public final float c1;
    public final float c2;
    public final float r1;
    public final float r2;
    public final int solutionType;

    public TwoRootSpringSolution(SpringEstimator springEstimator, float c1, float c2, float r1, float r2, int solutionType) {
        super(springEstimator);
        this.solutionType = solutionType;
        // For type 1 the roots arrive swapped and are swapped back here, leaving r1 as the root
        // nearer zero and r2 as the faster-decaying one.
        if (1 != solutionType) {
            this.c1 = c1;
            this.c2 = c2;
            this.r1 = r1;
            this.r2 = r2;
            this.doEstimateDuration();
        } else {
            VivoLog.d("SpringEstimateUtils", "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2=" + r2);
            this.c1 = c1;
            this.c2 = c2;
            this.r1 = r2;
            this.r2 = r1;
            this.doEstimateDuration();
        }
    }

    @Override
    public final float positionAt(float t) {
        switch (solutionType) {
            case 1:
            default:
                return this.c2 * (float) Math.pow(Math.E, this.r1 * t) + this.c1 * (float) Math.pow(Math.E, this.r2 * t);
            case 0:
                return (this.c2 * (float) Math.sin(this.r1 * t) + this.c1 * (float) Math.cos(this.r1 * t)) * (float) Math.pow(Math.E, this.r2 * t);
        }
    }

    @Override
    public final float getDuration() {
        switch (solutionType) {
            case 1:
            case 0:
            default:
                return duration;
        }
    }

    @Override
    public final float velocityAt(float t) {
        float v;
        float ert;
        float sin;
        float cos;
        switch (solutionType) {
            case 1:
            default:
                ert = this.c1 * this.r2 * (float) Math.pow(Math.E, this.r2 * t);
                float ert2 = this.c2 * this.r1 * (float) Math.pow(Math.E, this.r1 * t);
                return ert2 + ert;
            case 0:
                ert = (float) Math.pow(Math.E, this.r2 * t);
                cos = (float) Math.cos(this.r1 * t);
                sin = (float) Math.sin(this.r1 * t);
                v = (this.c1 * cos + this.c2 * sin) * (this.r2 * ert);
                return v + (this.c2 * this.r1 * cos - this.r1 * this.c1 * sin) * ert;
        }
    }

    /**
     * 对不同解的计算， 求得时间
     */
    public final void doEstimateDuration() {
        switch (solutionType) {
            case 1:
            default: {
                VivoLog.d("SpringEstimateUtils", "Solution2 doEstimateDuration");
                // Solves |c2| r1² e^(r1 t) = |c1| r2² e^(r2 t) for t, the inflection time of s
                // when c1 and c2 have opposite signs.
                float t = ((float) Math.log(Math.abs(r2 * c1 * r2)) - (float) Math.log(Math.abs(-r1 * c2 * r1))) / (r1 - r2);

                float time;
                // Negative or non-finite estimates start the Newton search at 0.
                if (!(t < 0f) && !Float.isInfinite(t) && !Float.isNaN(t)) {
                    time = t;
                    int i = 0;
                    while (Math.abs(positionAt(time)) < estimator.restThreshold) {
                        i++;
                        if (i > 999) {
                            break;
                        }
                        time = (time + 0f) / 2f;
                    }
                    // After 999 halvings still inside the rest band, the halved time becomes the
                    // duration and the Newton search is skipped.
                    if (i > 999) {
                        this.duration = time;
                        break;
                    }
                } else {
                    time = 0f;
                }

                int i = 0;
                float curValue;
                while (Math.abs(curValue = positionAt(time)) > estimator.restThreshold) {
                    float v = velocityAt(time);
                    i++;
                    if (i > 999) {
                        break;
                    }
                    time -= curValue / v;
                    // A step before zero or to a non-finite time stops with duration 0; more than
                    // 999 steps gives -1.
                    if (time < 0f || Float.isNaN(time) || Float.isInfinite(time)) {
                        time = 0f;
                        break;
                    }
                }
                if (i > 999) {
                    time = -1;
                }

                this.duration = time;
                break;
            }

            case 0: {
                VivoLog.d("SpringEstimateUtils", "Solution3 doEstimateDuration");
                // ζ = damping / (2 sqrt(mass·tension)), ω0 = sqrt(tension/mass) and ωd = ω0 sqrt(1
                // - ζ²), equal to r1 in exact arithmetic; with 176 and 26, ζ ≈ 0.980, ωd ≈ 2.646
                // and the half period π / ωd ≈ 1.19.
                float dampingRatio = (float) Math.sqrt(estimator.damping * estimator.damping / (4f * estimator.mass * estimator.tension));
                float naturalFrequency = (float) Math.sqrt(estimator.tension / estimator.mass);
                float dampedFrequency = (float) Math.sqrt((1f - dampingRatio * dampingRatio)) * naturalFrequency;
                float halfPeriod = (float) Math.PI / dampedFrequency;
                double ratio = c2 / c1;
                float halfPi = (float) Math.acos(0.0);
                float atanTx0 = (float) Math.atan(ratio);

                // A NaN arctangent, as when c1 and c2 are both 0, leaves duration 0.
                if (Float.isNaN(atanTx0)) {
                    this.duration = 0;
                } else {
                    // π/2 + atan(c2/c1), reduced modulo π, is the first phase where c1 cos + c2
                    // sin is 0, so tx0 is the first zero crossing of s(t), and the velocity there
                    // decides when the swing has slowed.
                    float tx0 = (halfPi + atanTx0) % (float) Math.PI / r1;
                    float velocityAtTx0 = velocityAt(tx0);

                    ratio = dampedFrequency / (dampingRatio * naturalFrequency);
                    float atanTxis0 = (float) Math.atan(ratio);

                    // Adding atan(ωd / (ζ ω0)) gives the phase where s'(t) = 0, so ti is the first
                    // peak of |s(t)|.
                    float phase = (halfPi + atanTxis0 + atanTx0) % ((float) Math.PI);
                    float ti = phase / dampedFrequency;

                    VivoLog.d("SpringEstimateUtils", "tx0=" + tx0 + " , ti=" + ti);
                    float windowStart = 0f;
                    int i = 0;
                    // 每次前进半个周期，直到速度落入阈值
                    while (!(Math.abs(velocityAtTx0) <= estimator.velocityThreshold)) {
                        if (i >= 999) {
                            i++;
                            break;
                        }
                        tx0 += halfPeriod;
                        velocityAtTx0 = velocityAt(tx0);
                        windowStart += halfPeriod;
                        ti += halfPeriod;
                        i++;
                    }

                    // If the zero-crossing velocity never drops within velocityThreshold in 999
                    // half periods, the duration is -1.
                    if (i >= 999) {
                        this.duration = -1;
                    } else {
                        float res;
                        // When the peak lies between the window start and the zero crossing, or
                        // the crossing sits at the window start, the rest time is searched in the
                        // half period after the peak; when the crossing comes first, in the half
                        // period before it, clamped at 0.
                        if (windowStart <= ti && ti < tx0 || windowStart == tx0) {
                            res = this.solveTime(ti, ti + halfPeriod);
                            VivoLog.d("SpringEstimateUtils", "res=" + res);
                        } else if (windowStart < tx0 && tx0 < ti) {
                            res = this.solveTime(Math.max(0, ti - halfPeriod), ti);
                        } else {
                            res = -1;
                        }
                        this.duration = res;
                    }
                }
                break;
            }
        }
    }

}
