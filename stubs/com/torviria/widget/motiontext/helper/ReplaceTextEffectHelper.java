// Stand-in for the motion-text engine (com.torviria.widget.motiontext, not served): the text-replace
// effect. Nothing animates, so it is never loading and draws nothing of its own.
package com.torviria.widget.motiontext.helper;

import android.graphics.Canvas;
import android.widget.TextView;

import com.torviria.widget.motiontext.callback.LoadingInterceptor;
import com.torviria.widget.motiontext.config.LoadingTextEffectConfig;

public class ReplaceTextEffectHelper {
    private final TextView textView;

    public ReplaceTextEffectHelper(TextView textView) {
        this.textView = textView;
    }

    public boolean isLoading() {
        return false;
    }

    public LoadingInterceptor startLoading(LoadingTextEffectConfig config) {
        return new LoadingInterceptor() {
        };
    }

    public void onDraw(Canvas canvas) {
    }
}
