/*
 * Checks the blur bar layouts on a system without blur support. VBlurLinearLayout and
 * VBlurRelativeLayout report a failed blur, still lay out their children, and draw a divider whose
 * alpha and colour can be read from a pixel at the bar's bottom edge. drawBar measures, lays out
 * and draws the bar and returns that pixel. Native graphics mode is needed so that drawing really
 * paints pixels.
 */
package com.torviria.core.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VBlurLayoutTest {

    /** Lays the bar out at 200 x 100 with one child and returns the drawn bottom-row pixel. */
    private static int drawBar(ViewGroup bar, View child) {
        // The child is 80 x 40, so the test can confirm that its size was kept. The pixel read is
        // at x 100, outside the child, so only the divider can change it.
        bar.addView(child, new ViewGroup.LayoutParams(80, 40));
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 100);
        assertEquals(80, child.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The bitmap is filled with white first, so any drawn divider shows up as a different
        // colour.
        bitmap.eraseColor(Color.WHITE);
        bar.draw(new Canvas(bitmap));
        // Row 99 is the last row of the 100-pixel bar.
        return bitmap.getPixel(100, 99);
    }

    @Test
    public void blurLayoutsLayOutAndDrawTheirDividersOnAStockSystem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        VBlurLinearLayout linear = new VBlurLinearLayout(activity);
        root.addView(linear);
        // No blur material on a stock system: the bar stays plain.
        assertFalse(linear.isBlurSuccess());
        linear.showDivider(true);
        linear.setDividerAlpha(1f);
        // Any colour but white proves that the divider was drawn.
        assertNotEquals(Color.WHITE, drawBar(linear, new View(activity)));

        VBlurRelativeLayout relative = new VBlurRelativeLayout(activity);
        root.addView(relative);
        assertFalse(relative.getBlurResult());
        relative.showDivider(true);
        relative.setDividerAlpha(1f);
        assertNotEquals(Color.WHITE, drawBar(relative, new View(activity)));
        // At alpha 0 the bottom row stays white, so alpha alone controls whether the divider
        // shows.
        relative.setDividerAlpha(0f);
        assertEquals(Color.WHITE, drawBar(relative, new View(activity)));
    }

    @Test
    public void relativeDividerTakesTheNewModesColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = activity.getResources();
        // The divider color resource as it reads in the current mode: red by day, blue by night.
        int[] modeColor = {Color.RED};
        // Overriding getColor makes every colour lookup return modeColor, so the pixel read shows
        // which colour the divider fetched, and when.
        Resources modeRes = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public int getColor(int id) {
                return modeColor[0];
            }
        };
        // The ContextWrapper hands the layout the overridden Resources and passes every other call
        // to the activity.
        VBlurRelativeLayout relative = new VBlurRelativeLayout(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return modeRes;
            }
        });
        relative.showDivider(true);
        relative.setDividerAlpha(1f);
        // At full alpha the divider pixel equals the day colour exactly.
        assertEquals(Color.RED, drawBar(relative, new View(activity)));

        modeColor[0] = Color.BLUE;
        Configuration night = new Configuration(res.getConfiguration());
        night.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        // The colour is changed before the configuration change, so blue in the pixel proves that
        // the divider read its colour again on the mode switch.
        relative.onConfigurationChanged(night);
        // The failed re-blur on a stock system hides the divider; show it again.
        relative.setDividerAlpha(1f);
        assertEquals(Color.BLUE, drawBar(relative, new View(activity)));
    }

    @Test
    public void relativeLayoutClearsThePlainChildAddedAfterABlur() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VBlurRelativeLayout relative = new VBlurRelativeLayout(activity);
        // Setting the field directly puts the layout in the state that follows a successful blur,
        // which a stock system cannot reach.
        relative.mIsBlurSuccess = true;
        View child = new View(activity);
        child.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
        // Adding a child after a blur clears its red tint to transparent and marks the child with
        // the tag checked below.
        relative.addView(child);
        assertEquals(Color.TRANSPARENT, child.getBackgroundTintList().getDefaultColor());
        assertEquals(Boolean.TRUE, child.getTag(R.id.torviria_blur_remove_material_rom13_5));
    }
}
