package com.torviria.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
        assertEquals("Quick functions", title.getText().toString());
        assertEquals("Cancel", left.getText().toString());
        assertEquals("Done", right.getText().toString());
        // laid out inside the bar's fixed height, with the sizes and colours of the resources
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tb_toolbar_height), toolbar.getHeight());
        assertTrue(title.getWidth() > 0 && left.getWidth() > 0 && right.getWidth() > 0);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tb_button_text_size), left.getPaint().getTextSize(), 0.5f);
        assertEquals(activity.getColor(R.color.tb_title_color), title.getCurrentTextColor());

        left.performClick();
        right.performClick();
        assertEquals(Arrays.asList("left", "right"), clicks);
    }

    @Test
    public void followingToolbarRecoloursTitleAndButtonsOnNightSwitch() {
        VToolbar toolbar = showEditBar();
        toolbar.setNightModeFollowwConfigurationChange(true);
        TextView left = toolbar.getVEditLayout().getLeftButton();
        int dayButtonColor = left.getCurrentTextColor();

        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        activity.getResources().updateConfiguration(night, activity.getResources().getDisplayMetrics());
        toolbar.dispatchConfigurationChanged(night);

        assertEquals(activity.getColor(R.color.tb_title_color), toolbar.getCenterTitleView().getCurrentTextColor());
        assertNotEquals(dayButtonColor, left.getCurrentTextColor());
    }
}
