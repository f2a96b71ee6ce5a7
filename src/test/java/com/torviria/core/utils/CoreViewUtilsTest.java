/*
 * Covers small view helpers: G2Utils' rounded outline, VViewUtils' press-feedback touch listener
 * and AnimatableEndCallback's looping restart. The outline test turns the outline path into a
 * Region clipped to the view, so points inside and outside a corner can be probed. The touch tests
 * send one ACTION_DOWN and read the press animator tag that the listener leaves behind.
 */
package com.torviria.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreViewUtilsTest {

    /**
     * outline.mPath is read directly, and the clip region keeps the result within the view's
     * bounds.
     */
    private static Region outlineRegion(View view) {
        Outline outline = new Outline();
        view.getOutlineProvider().getOutline(view, outline);
        Region region = new Region();
        region.setPath(outline.mPath, new Region(0, 0, view.getWidth(), view.getHeight()));
        return region;
    }

    @Test
    public void g2OutlineIsARoundedPathOfTheRadius() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        G2Utils.setG2Outline(view, 10f);
        assertTrue(view.getClipToOutline());
        Region small = outlineRegion(view);
        // The 10 px corner cuts off (1,1) but not (8,8), and the straight top edge at (50,0) is
        // kept.
        assertFalse(small.contains(1, 1));
        assertTrue(small.contains(8, 8));
        assertTrue(small.contains(50, 0));

        G2Utils.setG2Outline(view, 30f);
        Region large = outlineRegion(view);
        // At radius 30 the curve reaches past (8,8), so that point is now cut off while the centre
        // stays inside.
        assertFalse(large.contains(8, 8));
        assertTrue(large.contains(50, 50));

        // A new size rebuilds the cached path.
        view.layout(0, 0, 200, 60);
        assertEquals(new Rect(0, 0, 200, 60), outlineRegion(view).getBounds());
    }

    @Test
    public void installTouchListenerKeepsTheViewsTouchListener() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 50, 50);
        view.setClickable(true);
        int[] touches = new int[1];
        // The view's own listener counts touches; it must still fire after installTouchListener.
        view.setOnTouchListener((v, e) -> {
            touches[0]++;
            return true;
        });
        VViewUtils.installTouchListener(view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // One touch reached the original listener, and the press animator tag shows that the
        // installed listener ran too.
        assertEquals(1, touches[0]);
        assertTrue(VViewUtils.getTagValue(R.id.orgui_press_down_animator, view) != null);
    }

    @Test
    public void pressFeedbackDisabledByItsTagRunsNoPressAnimation() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 50, 50);
        view.setClickable(true);
        // false in this tag turns press feedback off, so no animator is created or stored.
        view.setTag(R.id.orgui_press_feedback_enabled, false);
        VViewUtils.installTouchListener(view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(null, VViewUtils.getTagValue(R.id.orgui_press_down_animator, view));
    }

    @Test
    public void loopingAnimationStopsWhenItsTagIsCleared() {
        View view = new View(RuntimeEnvironment.getApplication());
        int[] starts = new int[1];
        Animatable animatable = new Animatable() {
            public void start() { starts[0]++; }
            public void stop() { }
            public boolean isRunning() { return false; }
        };
        // The callback restarts the animatable each time an animation ends, for as long as the
        // view still holds the callback under its tag.
        AnimatableEndCallback callback = new AnimatableEndCallback(view, animatable);
        view.setTag(R.id.origin_widget_animecallback_tag, callback);
        callback.onAnimationEnd(null);
        callback.onAnimationEnd(null);
        assertEquals(2, starts[0]);
        // Clearing the tag ends the loop: the next end callback does not call start.
        view.setTag(R.id.origin_widget_animecallback_tag, null);
        callback.onAnimationEnd(null);
        assertEquals(2, starts[0]);
    }
}
