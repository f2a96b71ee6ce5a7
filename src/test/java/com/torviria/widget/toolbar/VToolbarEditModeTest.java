/*
 * Exercises VToolbar's edit mode, in which VEditLayout replaces the normal toolbar row with a
 * centred title and left and right text buttons. showEditBar builds one bar in the activity, sets
 * its texts and listeners, and drains the main looper before any assertion runs. The tests cover
 * layout, resource sizes and colours, click dispatch, recolouring on a night-mode switch, the
 * dynamic colour path, subtitle and button-group modes with a checkbox and a progress bar,
 * right-button loading, and VHoldingLayout reading padding from attributes.
 */
package com.torviria.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VToolbarEditModeTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity and no views
     * carry over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    private VToolbar showEditBar() {
        VToolbar toolbar = new VToolbar(activity, null);
        activity.setContentView(toolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toolbar.setEditMode(true);
        toolbar.setLeftButtonText("Cancel");
        toolbar.setRightButtonText("Done");
        toolbar.setCenterTitleText("Quick functions");
        toolbar.getCenterTitleView().setMaxLines(2);
        toolbar.setLeftButtonClickListener(v -> clicks.add("left"));
        toolbar.setRightButtonClickListener(v -> clicks.add("right"));
        // Idling runs anything posted to the main thread, so the assertions see the bar's settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return toolbar;
    }

    @Test
    public void editBarShowsTitleAndButtonsAndClicksReachListeners() {
        VToolbar toolbar = showEditBar();

        VEditLayout edit = toolbar.getVEditLayout();
        TextView title = edit.getCenterTitle();
        TextView left = edit.getLeftButton();
        TextView right = edit.getRightButton();
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Edit mode hides the internal toolbar with GONE, so it takes up no space.
        assertEquals(View.GONE, toolbar.getVToolbarInternal().getVisibility());
        assertEquals("Quick functions", title.getText().toString());
        assertEquals("Cancel", left.getText().toString());
        assertEquals("Done", right.getText().toString());
        // laid out inside the bar's fixed height, with the sizes and colours of the resources
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tb_toolbar_height), toolbar.getHeight());
        assertTrue(title.getWidth() > 0 && left.getWidth() > 0 && right.getWidth() > 0);
        // The half-pixel delta allows for the text size being a float while the dimension is
        // rounded to whole pixels.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tb_button_text_size), left.getPaint().getTextSize(), 0.5f);
        assertEquals(activity.getColor(R.color.tb_title_color), title.getCurrentTextColor());

        left.performClick();
        right.performClick();
        assertEquals(Arrays.asList("left", "right"), clicks);
    }

    @Test
    public void followingToolbarRecoloursTitleAndButtonsOnNightSwitch() {
        VToolbar toolbar = showEditBar();
        // Opting in to follow configuration changes lets the dispatch below recolour the bar.
        toolbar.setNightModeFollowConfigurationChange(true);
        TextView left = toolbar.getVEditLayout().getLeftButton();
        int dayButtonColor = left.getCurrentTextColor();

        Configuration night = new Configuration(activity.getResources().getConfiguration());
        // Only the night bits are replaced; the rest of uiMode stays as it was.
        night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        // The resources are updated first, so colour lookups return night values when the bar
        // recolours.
        activity.getResources().updateConfiguration(night, activity.getResources().getDisplayMetrics());
        toolbar.dispatchConfigurationChanged(night);

        // The title keeps its colour resource, now resolved for night mode, while the button
        // colour must change.
        assertEquals(activity.getColor(R.color.tb_title_color), toolbar.getCenterTitleView().getCurrentTextColor());
        assertNotEquals(dayButtonColor, left.getCurrentTextColor());
    }

    @Test
    public void dynamicDayColourKeepsTitleAndSubtitleInTheirColours() {
        VToolbar toolbar = showEditBar();
        VEditLayout edit = toolbar.getVEditLayout();
        edit.setCenterSubTitleText("3 selected");
        // The dynamic colour path must leave the title and subtitle on their colour resources.
        edit.setMyDynamicColor();
        assertEquals(activity.getColor(R.color.tb_title_color), edit.getCenterTitle().getCurrentTextColor());
        assertEquals(activity.getColor(R.color.tb_subtitle_color), edit.getCenterSubTitleView().getCurrentTextColor());
    }

    @Test
    public void subtitleCheckBoxAndProgressModesShowAndRightButtonLoads() {
        VToolbar toolbar = showEditBar();
        VEditLayout edit = toolbar.getVEditLayout();
        edit.setCenterSubTitleText("3 selected");
        // The boolean picks the side, true for left, and the int picks the mode. The assertions
        // below show that 1 with the checkbox setter puts a VCheckBox on the left, 2 puts a
        // ProgressBar on the right, and 0 restores the text button.
        edit.setEditButtonGroupUIMode(true, 1);
        edit.setEditButtonVCheckBoxSelectType(true, 10, null);
        edit.setEditButtonGroupUIMode(false, 2);
        shadowOf(Looper.getMainLooper()).idle();

        TextView subtitle = edit.getCenterSubTitleView();
        assertSame(edit, subtitle.getParent());
        // The subtitle must sit below the title inside the edit layout.
        assertTrue(subtitle.getWidth() > 0 && subtitle.getTop() > edit.getCenterTitle().getTop());
        assertSame(edit.getVCheckBox(true), edit.mLeftButton.getChildAt(0));
        assertEquals(10, edit.getEditButtonVCheckBoxSelectType(true));
        assertTrue(edit.mRightButton.getChildAt(0) instanceof ProgressBar);

        edit.setEditButtonGroupUIMode(false, 0);
        assertSame(edit.getRightButton(), edit.mRightButton.getChildAt(0));
        // The loading drawable gets two plain colour frames of 50 ms each, so it has something to
        // animate.
        AnimationDrawable loading = new AnimationDrawable();
        loading.addFrame(new ColorDrawable(Color.RED), 50);
        loading.addFrame(new ColorDrawable(Color.BLUE), 50);
        edit.startRightButtonLoading(loading);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isRightButtonLoading());
        // Stopping takes effect at once, without idling the looper.
        edit.stopRightButtonLoading();
        assertFalse(edit.isRightButtonLoading());
    }

    @Test
    public void holdingLayoutFromAttributesLaysOutItsChildren() {
        VHoldingLayout holding = new VHoldingLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.padding, "4px").build());
        View child = new View(activity);
        holding.addView(child, new FrameLayout.LayoutParams(20, 10));
        holding.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        holding.layout(0, 0, 100, 50);
        assertEquals(4, child.getLeft());
        // The child keeps its own 10 px height inside the 50 px layout rather than being
        // stretched.
        assertEquals(10, child.getHeight());
    }
}
