/*
 * Robolectric tests that build a VToolbar from the application context and check its parts one at
 * a time: title and subtitle layout and collapsing, action menu items, the navigation view,
 * font-limited text sizing, auto-size helpers and the text-effect wrapper. JUnit makes a new
 * instance for each test, so each test starts from a fresh bar. The menu animation test idles
 * Robolectric's main looper by a fixed time before it asserts. Tests that change the font scale,
 * qualifiers or default locale do so before they build the objects they check.
 */
package androidx.appcompat.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.view.MenuItemImpl;
import androidx.appcompat.widget.view.TextEffectWrapper;
import androidx.appcompat.widget.view.VFontLimitedTextView;
import androidx.appcompat.widget.view.VToolbarNavigationView;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.widget.motiontext.config.GenerateTextEffectConfig;
import com.torviria.widget.toolbar.VToolbar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import text.layout.AutoSizeHelper;
import text.layout.CollapseUtils;

@RunWith(RobolectricTestRunner.class)
public class VToolbarPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Declared after context because field initializers run in order; above it, the bar would get
     * a null context.
     */
    private final VToolbar bar = new VToolbar(context, null);

    private VToolbarNavigationView navigation() {
        // findViewById returns null when the bar has no view with this id; the cast fails if the
        // id belongs to a view of another type.
        return (VToolbarNavigationView) bar.findViewById(com.torviria.widget.toolbar.R.id.torviria_toolbar_natigation_view_rom14);
    }

    @Test
    public void titleAndSubtitleShowInTheNormalBar() {
        VToolbarTitleView title = (VToolbarTitleView) bar.getTitleTextView();
        VToolbarSubTitleView subtitle = (VToolbarSubTitleView) bar.getSubtitleTextView();
        title.setText("Settings");
        subtitle.setText("Widget 7");
        // The width is exactly 1080 px and the height unbounded, so the bar picks its own height;
        // layout then uses the measured size, which gives title and subtitle the non-zero widths
        // checked below.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // The title and the logo must both sit in the internal bar, and the internal bar directly
        // in the toolbar, for the subtitle's collapsing call to find the title.
        assertEquals(View.VISIBLE, bar.getVToolbarInternal().getVisibility());
        assertSame(bar, bar.getVToolbarInternal().getParent());
        assertSame(bar.getVToolbarInternal(), title.getParent());
        assertSame(bar.getVToolbarInternal(), bar.getLogoView().getParent());
        assertTrue(title.getWidth() > 0 && subtitle.getWidth() > 0);

        // the subtitle reaches the toolbar's title, which has to be a VToolbarTitleView
        subtitle.setTranslationY(5);
        // After this call the 5 px translation set just above must be back to 0.
        subtitle.collapsingOthers(0.5f, 1);
        assertEquals(0f, subtitle.getTranslationY(), 0f);
    }

    @Test
    public void menuItemIsAddedTappedAnimatedAndRemoved() {
        VActionMenuViewInternal menu = bar.getVActionMenuViewInternal();
        List<MenuItem> clicked = new ArrayList<>();
        // Each click appends the item, so the list shows how many times the click was delivered.
        menu.setOnMenuItemClickListener(item -> clicked.add(item));

        MenuItemImpl item = menu.createMenuItem(7, 0, "Share", 4);
        // The item's view is expected as the menu's first child, so the menu must start with no
        // children.
        assertSame(item.vMenuItemView, menu.getChildAt(0));
        assertEquals("Share", item.getTitle().toString());
        item.vMenuItemView.performClick();
        assertEquals(List.of(item), clicked);

        boolean[] ended = {false};
        // The end callback only sets a flag; Robolectric's paused main looper runs the animation
        // only while it is idled, so the flag proves the animation ends within 400 ms.
        menu.startMenuAnimation(item, true, 1, animation -> ended[0] = true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(ended[0]);

        // Removing by the same id 7 reports true and must leave the menu with no children.
        assertTrue(menu.removeMenuItem(7));
        assertEquals(0, menu.getChildCount());
    }

    @Test
    public void titleCollapsesToTheSmallerPresetSize() {
        VToolbarTitleView title = (VToolbarTitleView) bar.getTitleTextView();
        title.setText("Settings");
        AutoSizeHelper item = title.getCollapsingItem(1f, 1);
        // The first auto-size entry is taken as the expanded size, which must be larger than the
        // collapsed title size.
        float expanded = item.autoSizeTextSizes[0];
        float collapsed = title.getCollapsedTitleTextSize();
        assertTrue(collapsed < expanded);

        // Applying the presets in pixels, then measuring at 600 px wide and at most 200 px high,
        // must leave the paint within 1 px of the collapsed size.
        CollapseUtils.applyTargetSize(item, item.autoSizePresets, TypedValue.COMPLEX_UNIT_PX);
        title.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        title.layout(0, 0, title.getMeasuredWidth(), title.getMeasuredHeight());
        assertEquals(collapsed, title.getPaint().getTextSize(), 1f);
    }

    @Test
    public void navigationButtonTakesAClick() {
        VToolbarNavigationView navigation = navigation();
        int[] clicks = {0};
        navigation.setOnClickListener(v -> clicks[0]++);
        assertEquals("Back", navigation.getChildView().getContentDescription().toString());
        // The listener is set on the navigation view but the click goes to its child, so a count
        // of 1 shows the child's click reaches it.
        navigation.getChildView().performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void checkBoxModeShowsTheCheckBoxAndToggles() {
        VToolbarNavigationView navigation = navigation();
        // In UI mode 1 the check box must be the first child; select type 10 checks it and 30
        // clears it, with a null last argument.
        navigation.setViewGroupUIMode(1);
        assertSame(navigation.getVCheckBox(), navigation.getChildAt(0));
        navigation.setVCheckBoxSelectType(10, null);
        assertTrue(navigation.getVCheckBox().isChecked());
        navigation.setVCheckBoxSelectType(30, null);
        assertFalse(navigation.getVCheckBox().isChecked());
    }

    @Test
    public void fontLimitedTextViewKeepsItsLimitAtTheLargestFontScale() {
        // Set before the view is built, so the view is created under this scale.
        RuntimeEnvironment.setFontScale(1.88f);
        VFontLimitedTextView text = new VFontLimitedTextView(context);
        text.setFontLimitedLevel(5);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // With a density of 1 the limited size is 20 px, checked with a tolerance of one density
        // unit.
        float density = context.getResources().getDisplayMetrics().density;
        // Level 5 of the font-scale table is 1.25, so 16 sp draws at about 20 sp instead of 30.
        assertEquals(16 * 1.25f * density, text.getPaint().getTextSize(), 1f * density);
        // getTextSize reports the caller's 16 sp, unlimited, in pixels
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()),
                text.getTextSize(), 0f);
    }

    @Test
    public void fontLimitedTextViewReportsItsTextSizeInPixels() {
        // Under xxhdpi the density is 3, so 16 dp is 48 px; equality with the paint size shows
        // that getTextSize reports pixels.
        RuntimeEnvironment.setQualifiers("xxhdpi");
        VFontLimitedTextView text = new VFontLimitedTextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        assertEquals(text.getPaint().getTextSize(), text.getTextSize(), 0f);
    }

    @Test
    public void fontLimitLevelKeepsATextSizeFromXml() {
        // The XML attribute sets 20 px; setting level 5 afterwards must not rescale it, so the
        // paint stays at exactly 20.
        VFontLimitedTextView text = new VFontLimitedTextView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "20px").build());
        text.setFontLimitedLevel(5);
        assertEquals(20f, text.getPaint().getTextSize(), 0f);
    }

    @Test
    public void collapsedTitleTextFollowsASecondTitle() {
        VToolbarTitleView title = (VToolbarTitleView) bar.getTitleTextView();
        // The item is fetched before any text is set, so the last assertion shows it follows later
        // title changes after a two-line layout.
        AutoSizeHelper item = title.getCollapsingItem(1f, 1);
        title.setMaxLines(2);
        title.setText("Settings");
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        title.setText("Apps");
        assertEquals("Apps", String.valueOf(item.getText()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collapsedTitleIconLeavesTheCanvasMatrixAsItWas() {
        VToolbarTitleView title = (VToolbarTitleView) bar.getTitleTextView();
        title.getCollapsingItem(1f, 1);
        title.setIconExpandedCollapsedSize();
        GradientDrawable icon = new GradientDrawable();
        // A 40 by 40 size gives the icon a known intrinsic size to draw with.
        icon.setSize(40, 40);
        title.setIcon(icon);
        title.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        title.layout(0, 0, 600, 100);
        // The title is moved to this collapsing state before drawing, so the icon is drawn in it.
        title.collapsingOthers(1f, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888));
        title.draw(canvas);
        // Any transform applied for the icon must be undone, leaving the identity matrix.
        assertTrue(canvas.getMatrix().isIdentity());
    }

    @Test
    public void mappedSizesTakeTheTargetWhereTheSourceIsSet() {
        float unset = -9999f; // AutoSizeHelper.UNSET_FLOAT
        // Where the source entry is set (10), the target's 20 is taken; where it is unset, the
        // marker stays and the target's 30 is dropped.
        assertArrayEquals(new float[]{20f, unset},
                AutoSizeHelper.mapSizes(new float[]{10f, unset}, new float[]{20f, 30f}), 0f);
    }

    @Test
    public void roundedSizeParsesUnderALocaleWithOtherDigits() {
        Locale before = Locale.getDefault();
        // This locale formats numbers with Thai digits; the rounding of 14.6 to 15 must not depend
        // on it.
        Locale.setDefault(Locale.forLanguageTag("th-TH-u-nu-thai"));
        try {
            AutoSizeHelper helper = new AutoSizeHelper();
            helper.startSize = 14.6f;
            helper.endSize = 20f;
            assertEquals(15f, helper.computeRoundedStartSize(), 0f);
        } finally {
            // Restoring the old default keeps later tests in this JVM on their usual locale.
            Locale.setDefault(before);
        }
    }

    @Test
    public void menuItemSwitchedToABackgroundModeInsetsItsContent() {
        MenuItemImpl item = bar.getVActionMenuViewInternal().createMenuItem(7, 0, "Share", 4);
        item.vMenuItemView.setCurMenuViewUIMode(5);
        android.content.res.Resources res = context.getResources();
        // Mode 5 must add the mode's inset to the normal horizontal button padding, so the start
        // padding is the sum of the two.
        assertEquals(res.getDimensionPixelSize(com.torviria.widget.toolbar.R.dimen.tb_button_padding_h)
                + res.getDimensionPixelSize(com.torviria.widget.toolbar.R.dimen.tb_mode_inset_text_h),
                item.vMenuItemView.getPaddingStart());
    }

    @Test
    public void motionTextShowsItsText() {
        TextView textView = new TextView(context);
        // With config 1 and a null last argument, the plain TextView must still end up showing
        // Hello.
        new TextEffectWrapper(textView).showTextWithEffect("Hello", new GenerateTextEffectConfig(1), null);
        assertEquals("Hello", textView.getText().toString());
    }
}
