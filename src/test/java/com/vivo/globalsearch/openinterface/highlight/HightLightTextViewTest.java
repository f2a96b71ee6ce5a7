/*
 * Robolectric tests of HightLightTextView. They check that it cuts text too wide for its width
 * down to an ellipsised snippet around the match, and that it colours each token with a
 * ForegroundColorSpan. They also check that a character whose lowercase form is longer, such as
 * "İ", shifts neither the fitted text nor the span offsets.
 */
package com.vivo.globalsearch.openinterface.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HightLightTextViewTest {
    @Test
    public void showsSnippetWithMatchColoured() {
        HightLightTextView view = new HightLightTextView(RuntimeEnvironment.getApplication());
        String full = "Open the widget settings, then tap the FLASHLIGHT tile to switch the torch on";
        // The target is lowercase while the text holds "FLASHLIGHT", so the later span check shows
        // that matching ignores case.
        view.setText(full, "flashlight", true);
        view.setTokenList(new ArrayList<>(List.of("flashlight")));
        // The width fits the expected snippet plus one pixel, so the whole sentence cannot fit and
        // both ends must be cut.
        int width = (int) view.getPaint().measureText("…the FLASHLIGHT tile…") + 1;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, 100));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 100);

        Spanned shown = (Spanned) view.getText();
        String text = shown.toString();
        // The shown text is passed as the failure message, so a wrong snippet is printed.
        assertTrue(text, text.startsWith("…") && text.endsWith("…") && text.length() < full.length());
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("FLASHLIGHT", text.substring(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])));
        assertEquals(Color.parseColor("#3FB8FF"), spans[0].getForegroundColor());
    }

    /**
     * Lays the view out 1000 px wide, wide enough that the short test strings fit whole, and
     * returns the text it settled on.
     */
    private static Spanned layOut(HightLightTextView view, String full, String target, String token) {
        view.setText(full, target, true);
        view.setTokenList(new ArrayList<>(List.of(token)));
        view.setLayoutParams(new ViewGroup.LayoutParams(1000, 100));
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 100);
        return (Spanned) view.getText();
    }

    // "İ" lowercases to two chars, so lengths taken from a lowercased copy overrun the text.
    @Test
    public void wholeTextWithDottedCapitalIFits() {
        HightLightTextView view = new HightLightTextView(RuntimeEnvironment.getApplication());
        // The text fits as it is, so the view must give it back unchanged, with no ellipsis.
        assertEquals("İzmir at night", layOut(view, "İzmir at night", "night", "at").toString());
    }

    @Test
    public void tokenAfterDottedCapitalIIsColouredInPlace() {
        HightLightTextView view = new HightLightTextView(RuntimeEnvironment.getApplication());
        // "night" comes after the "İ", so its span lands on the right letters only if offsets are
        // taken in the original text.
        Spanned shown = layOut(view, "İzmir at night", "İzmir", "night");
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("night", shown.toString().substring(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])));
    }
}
