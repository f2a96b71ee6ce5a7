/*
 * A TextView that, when highlighting is on, rebuilds its text on every layout pass as a snippet of
 * the full text centred on the first case-insensitive match of a target string. The snippet grows
 * one character per side while it still fits the view width with room for two ellipses, and an
 * ellipsis marks each side that was cut. Every regex match of each query token inside the snippet
 * is then coloured, with a given colour string or a default blue. The setText overloads and
 * setTokenList only store state, and onLayout turns it into the displayed text.
 */
package com.vivo.globalsearch.openinterface.highlight;

import app.coroutine.VivoCompatUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HightLightTextView extends TextView {
    /**
     * Static and mutable, so a change would apply to every instance.
     */
    static String sEllipsis = "…";
    private final String TAG = "OpenSearch.TextViewSnippet";
    private boolean mIsHighLight = false;
    private String mFullText;
    private Pattern mPattern;
    private String mTargetString;
    private ArrayList<String> mTokenList = new ArrayList<>();
    private String mColorString = null;

    public HightLightTextView(Context context) {
        super(context);
    }

    public HightLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HightLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the state for onLayout and requests a layout: the target is quoted, so regex
     * characters in it match literally, and a null target becomes "" with no pattern. This
     * overload resets the colour to the default.
     */
    public void setText(CharSequence text, String target, boolean isHighLight) {
        mColorString = null;
        if (null != target) {
            mPattern = Pattern.compile(Pattern.quote(target), Pattern.CASE_INSENSITIVE
                    | Pattern.UNICODE_CASE);
        } else {
            target = "";
            mPattern = null;
        }
        mTargetString = target;
        if (null != text) {
            mFullText = text.toString();
        } else {
            mFullText = null;
        }
        mIsHighLight = isHighLight;
        requestLayout();
    }

    /**
     * Same as the three-argument overload, but keeps a colour string for onLayout to parse.
     */
    public void setText(CharSequence text, String target, boolean isHighLight, String colorString) {
        mColorString = colorString;
        if (null != target) {
            mPattern = Pattern.compile(Pattern.quote(target), Pattern.CASE_INSENSITIVE
                    | Pattern.UNICODE_CASE);
        } else {
            target = "";
            mPattern = null;
        }
        mTargetString = target;
        if (null != text) {
            mFullText = text.toString();
        } else {
            mFullText = null;
        }
        mIsHighLight = isHighLight;
        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        String text;
        if (mIsHighLight && null != mFullText) {
            int targetLength = mTargetString.length();
            int bodyLength = mFullText.length();
            // The snippet starts at the first match, or at 0 when there is no pattern or no match.
            int srcPosition = 0;
            if (null != mPattern) {
                Matcher matcher = mPattern.matcher(mFullText);
                if (matcher.find(0)) {
                    srcPosition = matcher.start();
                }
            }
            Paint paint = getPaint();
            float targetWidth = paint.measureText(mTargetString);
            int viewWidth = getWidth();
            // When the target alone is wider than the view, only a slice of the target's length
            // from the match is shown, or the whole text if the target is at least as long.
            if (targetWidth > viewWidth) {
                if (targetLength >= bodyLength) {
                    text = mFullText;
                } else {
                    text = mFullText.substring(srcPosition, targetLength + srcPosition);
                }
            } else {
                int spread = -1;
                int lastStart = -1;
                text = null;
                int lastEnd = -1;
                // Two ellipsis widths are held back so markers on both sides always fit.
                float widthWithoutEllipsis = viewWidth - (paint.measureText(sEllipsis) * 2.0f);
                // Widen the snippet around the match by one character per side until it no longer fits
                while (true) {
                    spread++;
                    // For example, with srcPosition 5, targetLength 3 and spread 2, the
                    // candidate is substring(3, 10).
                    int start = Math.max(0, srcPosition - spread);
                    int end = Math.min(bodyLength, srcPosition + targetLength + spread);
                    // Both ends are clamped to the text bounds, so the loop ends once the whole
                    // text fits.
                    if (start == lastStart && end == lastEnd) {
                        break;
                    }
                    String candidate = mFullText.substring(start, end);
                    float candidateWidth = paint.measureText(candidate);
                    if (candidateWidth > widthWithoutEllipsis) {
                        // If even the bare match is too wide, it is still shown with its ellipses;
                        // otherwise the last candidate that fitted is kept.
                        if (spread == 0) {
                            text = String.format("%s%s%s", start == 0 ? "" : sEllipsis, candidate, end == bodyLength ? "" : sEllipsis);
                        }
                        break;
                    } else {
                        text = String.format("%s%s%s", start == 0 ? "" : sEllipsis, candidate, end == bodyLength ? "" : sEllipsis);
                        VivoCompatUtils.logOpenSearchDebug(TAG, "-----start = " + start + " sEllipsis = " + sEllipsis + " candidate =" + candidate + " end = " + end + " bodyLength = " + bodyLength);
                        lastEnd = end;
                        lastStart = start;
                    }
                }
            }
            String colorString = mColorString;
            if (colorString == null) {
                colorString = "#3FB8FF";
            }
            // Color.parseColor throws IllegalArgumentException on an unparsable colour string.
            int linkColor = Color.parseColor(colorString);
            ArrayList<String> tokenList = mTokenList;
            SpannableString spannable;
            // A null snippet only happens when the while loop ends without one being set.
            if (text != null && tokenList != null && tokenList.size() != 0) {
                spannable = new SpannableString(text);
                // Tokens are matched case-insensitively on the text itself, so the match offsets
                // fit it.
                try {
                    for (String token : tokenList) {
                        // Tokens are compiled as regexes, not quoted, and an invalid token throws
                        // and skips all tokens after it.
                        Pattern matchPattern = Pattern.compile(token, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        if (matchPattern == null) {
                            continue;
                        }
                        Matcher tokenMatcher = matchPattern.matcher(text);
                        while (tokenMatcher.find()) {
                            int tagStart = tokenMatcher.start();
                            int tagEnd = tokenMatcher.end();
                            // Text inserted at the span edges stays uncolored.
                            spannable.setSpan(new ForegroundColorSpan(linkColor), tagStart, tagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (PatternSyntaxException e) {
                    VivoCompatUtils.logOpenSearchError("GlobalSearch.HighLightUtils", "getHighLightStyle Exception: ", e);
                }
            } else {
                // With an empty or null token list the snippet is shown uncoloured.
                spannable = text == null ? null : new SpannableString(text);
            }
            // The plain setText(CharSequence) changes only what is displayed, leaving mFullText
            // and the target as they were, so the next layout rebuilds from the same source.
            setText(spannable);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Stores the caller's list reference, and it is used at the next layout, since no layout is
     * requested here; null is allowed and means no colouring.
     */
    public void setTokenList(ArrayList<String> queryTokenList) {
        mTokenList = queryTokenList;
    }
}
