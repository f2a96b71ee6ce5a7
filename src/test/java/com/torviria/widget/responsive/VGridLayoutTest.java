/*
 * Checks that VGridFrameLayout sets its side padding from the grid that fits the window width. The
 * ROM version fields are forced to 16 before each test and restored afterwards, so other tests see
 * the values they had before.
 */
package com.torviria.widget.responsive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.coroutine.VivoCompatUtils;

/**
 * The qualifiers fix the starting window at 360 dp wide with mdpi density, where one dp is one
 * pixel, so padding in pixels can be compared with margins in dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-mdpi")
public class VGridLayoutTest {
    private float romVersion;
    private float mergedRomVersion;

    @Before
    public void setRom16() {
        // The grid indents need ROM 15 or later; a stock system reports no ROM version.
        romVersion = VivoCompatUtils.sRomVersion;
        mergedRomVersion = VivoCompatUtils.sMergedRomVersion;
        VivoCompatUtils.sRomVersion = 16f;
        VivoCompatUtils.sMergedRomVersion = 16f;
    }

    @After
    public void restoreRom() {
        VivoCompatUtils.sRomVersion = romVersion;
        VivoCompatUtils.sMergedRomVersion = mergedRomVersion;
    }

    @Test
    public void gridContainerIndentFollowsTheWindowWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VGridFrameLayout grid = new VGridFrameLayout(activity);
        activity.setContentView(grid);
        // 360 dp is the 4-column grid with a 24 dp side margin.
        assertEquals(24, grid.getPaddingLeft());
        assertEquals(24, grid.getPaddingRight());

        // setQualifiers changes the app's configuration, and dispatchConfigurationChanged passes
        // the new width to the grid, which must work out its padding again.
        RuntimeEnvironment.setQualifiers("w800dp-h800dp");
        Configuration config = activity.getResources().getConfiguration();
        grid.dispatchConfigurationChanged(config);
        // 800 dp is the 8-column grid with a 30 dp margin.
        assertEquals(30, grid.getPaddingLeft());
        assertEquals(30, grid.getPaddingRight());
    }
}
