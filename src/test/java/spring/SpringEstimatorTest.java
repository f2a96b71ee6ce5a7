/*
 * Checks that SpringEstimator reads the frame length from the display refresh rate, and that its
 * duration estimate for a spring is the same at 30 and 60 Hz.
 */
package spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class SpringEstimatorTest {

    /**
     * The refresh rate is set on the default display before the estimator is built, and the zero
     * tolerance makes the frame length match exactly.
     */
    private SpringSolution estimate(float hz, SpringConfig config, float frame) {
        Display display = ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setRefreshRate(hz);
        SpringEstimator est = new SpringEstimator(RuntimeEnvironment.getApplication());
        est.configure(100, 0, 0, config, 0.75f, 46.875f);
        // The expected values are 1000/hz with the fraction dropped: 33.3 gives 33, and 16.7 gives
        // 16.
        assertEquals(frame, est.frameDurationMs, 0f);
        return est.solution;
    }

    @Test
    public void underdampedDurationIsTheSameAt30And60Hz() {
        // Each row pairs a refresh rate with the frame length in ms that it should give.
        for (float[] rate : new float[][]{{30, 33}, {60, 16}}) {
            // DEFAULT (176, 26): s(t) = 100 e^(-13t) (cos 2.64575t + 4.91354 sin 2.64575t);
            // s(0.5) = 0.753, |s| reaches 0.75 at 0.5003, the estimate lands at 0.5012.
            SpringSolution s = estimate(rate[0], SpringConfig.DEFAULT_CONFIG, rate[1]);
            assertEquals(0.753f, s.positionAt(0.5f), 0.001f);
            assertEquals(0.5012f, s.getDuration(), 0.001f);
            // (50, 13): at 30 Hz the slip gave 0 (the spring had not moved); right is 0.7926.
            s = estimate(rate[0], new SpringConfig(50, 13), rate[1]);
            assertEquals(0.7926f, s.getDuration(), 0.001f);
            // At the returned duration, the spring must already be within the 0.75 threshold.
            assertTrue(Math.abs(s.positionAt(s.getDuration())) <= 0.75f);
        }
    }
}
