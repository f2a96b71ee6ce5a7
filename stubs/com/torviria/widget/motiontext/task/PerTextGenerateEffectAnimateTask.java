// Stand-in for the motion-text engine (com.torviria.widget.motiontext, not served): a
// character-by-character task that shows its whole text at once, without effect.
package com.torviria.widget.motiontext.task;

import android.widget.TextView;

import com.torviria.widget.motiontext.callback.GeneratedTextStateCallback;
import com.torviria.widget.motiontext.config.GenerateTextEffectConfig;

public class PerTextGenerateEffectAnimateTask {
    private final CharSequence text;
    private final TextView textView;

    public PerTextGenerateEffectAnimateTask(CharSequence text, GenerateTextEffectConfig config, TextView textView, GeneratedTextStateCallback callback) {
        this.text = text;
        this.textView = textView;
    }

    public void run() {
        textView.setText(text);
    }
}
