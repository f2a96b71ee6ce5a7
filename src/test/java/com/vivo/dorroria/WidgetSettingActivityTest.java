/*
 * Exercises the widget settings screen opened by its jump action with a "value" extra. It covers
 * how that value becomes the widget id, how the list is filled from the static data center, and
 * how taps move types between defaultFunctions and widgetIds. It also checks what confirm and
 * cancel write, and how the candidate grid changes columns with width. clearData resets the static
 * collections before each test. open() builds and settles the activity, and slot() and
 * candidates() reach into adapter positions 1 and 3, so they need the list laid out first.
 */
package com.vivo.dorroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dorroria.DorroRiaHandler;
import app.lorledex.FunctionGridHolder;
import app.lorledex.GridRecyclerHolder;
import app.widget.data.FunctionDataCenter;

import com.torviria.widget.toolbar.VEditLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingActivityTest {
    /**
     * Kept so a test can drive later lifecycle steps, such as pause and stop, on the activity it
     * opened.
     */
    private ActivityController<WidgetSettingActivity> controller;
    private WidgetSettingActivity activity;

    @Before
    public void clearData() {
        // The static context outlives each test's application.
        FunctionDataCenter.appContext = RuntimeEnvironment.getApplication();
        // Emptying all three collections makes each first open() start with no saved map for the
        // widget.
        FunctionDataCenter.widgetFunctions.clear();
        FunctionDataCenter.defaultFunctions.clear();
        FunctionDataCenter.widgetIds.clear();
    }

    /**
     * Each call replaces controller and activity. A second open therefore works on a new activity
     * while the earlier one is finishing, but it shares the static data the earlier one left.
     */
    private WidgetSettingActivity open(String value) {
        Intent intent = new Intent("com.vivo.dorroria.widget.setting.jump").putExtra("value", value);
        controller = Robolectric.buildActivity(WidgetSettingActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Runs the DorroRiaHandler thread, the background diffs and the main looper until they rest. */
    private void settle() {
        // Ten passes of 500 ms move the main clock 5 seconds. The 20 ms sleeps let diffs computed
        // on other threads finish, and the last idle runs whatever they posted during the final
        // pass.
        for (int i = 0; i < 10; i++) {
            shadowOf(DorroRiaHandler.handler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.recyclerViewLazy.getValue();
    }

    private View slot(int index) {
        // slot(i) is child i of the slot row and matches key i + 1 in defaultFunctions. For
        // example, slot(1) empties key 2 and slot(3) empties key 4.
        return ((ViewGroup) ((FunctionGridHolder) list().findViewHolderForAdapterPosition(1)).widgetRoot).getChildAt(index);
    }

    private RecyclerView candidates() {
        return (RecyclerView) ((GridRecyclerHolder) list().findViewHolderForAdapterPosition(3)).itemView;
    }

    /**
     * Returns the first VEditLayout child of the toolbar and throws AssertionError when none is
     * found.
     */
    private VEditLayout editBar() {
        ViewGroup toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof VEditLayout) {
                return (VEditLayout) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no edit bar");
    }

    @Test
    public void opensWithTheIdFromValueAndShowsTheEditBar() {
        // The value "7" becomes both the activity's widgetId and the data center's current id; the
        // toolbar's inner bar is hidden in favour of the edit bar.
        open("7");
        assertEquals(7, activity.widgetId);
        assertEquals(7, FunctionDataCenter.mCurrentWidgetId);
        assertEquals(activity.getString(R.string.title_dorroria), activity.getToolbar().getCenterTitleView().getText().toString());
        assertEquals(activity.getString(R.string.no_setting), editBar().getLeftButtonText().toString());
        assertEquals(activity.getString(R.string.do_setting), editBar().getRightButtonText().toString());
        assertEquals(View.GONE, activity.getToolbar().getVToolbarInternal().getVisibility());
    }

    @Test
    public void aBadValueGivesWidgetIdZero() {
        // A value that is not a number gives widget id 0 instead of an error.
        open("seven");
        assertEquals(0, activity.widgetId);
    }

    @Test
    public void listFillsWithTheSlotsAndTheOtherValidTypes() {
        open("7");
        // With no saved map for widget 7, keys 1 to 4 get types 1, 2, 4 and 9, and widgetIds holds
        // 3, 5, 7 and 6 in that order. The list has four rows and the candidate grid four items,
        // one per entry in widgetIds.
        assertEquals(Arrays.asList(1, 2, 4, 9), Arrays.asList(FunctionDataCenter.defaultFunctions.get(1),
                FunctionDataCenter.defaultFunctions.get(2), FunctionDataCenter.defaultFunctions.get(3),
                FunctionDataCenter.defaultFunctions.get(4)));
        assertEquals(Arrays.asList(3, 5, 7, 6), Arrays.asList(FunctionDataCenter.widgetIds.toArray()));
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals(4, candidates().getAdapter().getItemCount());
    }

    @Test
    public void tapOnAFilledSlotEmptiesIt() {
        open("7");
        // Emptying slot(1) sets key 2 to 14 and returns type 2 to widgetIds, so the candidate grid
        // grows from 4 items to 5.
        slot(1).performClick();
        settle();
        assertEquals(14, (int) FunctionDataCenter.defaultFunctions.get(2));
        assertTrue(FunctionDataCenter.widgetIds.contains(2));
        assertEquals(5, candidates().getAdapter().getItemCount());
    }

    @Test
    public void tapOnACandidateFillsTheFirstEmptySlotOrToastsWhenFull() {
        open("7");
        // With all four slots filled, tapping the first candidate (type 3) only shows the toast,
        // and no settle is needed before reading it. After slot(0) is emptied, the same tap puts 3
        // under key 1 and removes it from widgetIds.
        candidates().getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.qf_not_add_enough_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(FunctionDataCenter.defaultFunctions.containsValue(3));

        slot(0).performClick();
        settle();
        candidates().getChildAt(0).performClick();
        settle();
        assertEquals(3, (int) FunctionDataCenter.defaultFunctions.get(1));
        assertFalse(FunctionDataCenter.widgetIds.contains(3));

        // After pause and stop, the adapter no longer holds a toast.
        controller.pause().stop();
        assertNull(activity.settingAdapter.toast);
    }

    @Test
    public void confirmSavesAndUpdatesWhileCancelDoesNot() {
        open("7");
        slot(3).performClick();
        settle();
        // The left button cancels. The activity finishes, widget 7's map keeps 9 under key 4, and
        // the saved string (empty if nothing is saved) has no 14.
        editBar().getLeftButton().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(9, (int) FunctionDataCenter.widgetFunctions.get(7).get(4));
        String prefs = activity.getSharedPreferences("com.vivo.dorroria.prefs", Context.MODE_PRIVATE)
                .getString("added_function_list_key", "");
        assertFalse(prefs.contains("14"));

        open("7");
        slot(3).performClick();
        settle();
        // Confirming after slot(3) is emptied copies defaultFunctions into widget 7's map and
        // saves it as JSON. Key 4 holds 14, so the string is {"7":{"1":1,"2":2,"3":4,"4":14}}.
        editBar().getRightButton().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(new ConcurrentHashMap<>(FunctionDataCenter.defaultFunctions), FunctionDataCenter.widgetFunctions.get(7));
        prefs = activity.getSharedPreferences("com.vivo.dorroria.prefs", Context.MODE_PRIVATE)
                .getString("added_function_list_key", "");
        assertEquals("{\"7\":{\"1\":1,\"2\":2,\"3\":4,\"4\":14}}", prefs);
    }

    @Test
    public void aWidthChangeAcross600dpSwitchesTheColumns() {
        open("7");
        // A copy of the current configuration is changed and passed in directly. The test only
        // checks that 700 dp gives three columns and 400 dp two, not the exact point where the
        // switch happens.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.screenWidthDp = 700;
        activity.onConfigurationChanged(config);
        settle();
        assertEquals(3, ((GridLayoutManager) candidates().getLayoutManager()).getSpanCount());
        config.screenWidthDp = 400;
        activity.onConfigurationChanged(config);
        settle();
        assertEquals(2, ((GridLayoutManager) candidates().getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w700dp")
    public void threeColumnsHaveEvenGaps() {
        open("7");
        RecyclerView grid = candidates();
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The gap between the first and second items must be positive and equal to the gap between
        // the second and third.
        int firstGap = grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight();
        assertTrue(firstGap > 0);
        assertEquals(firstGap, grid.getChildAt(2).getLeft() - grid.getChildAt(1).getRight());
    }
}
