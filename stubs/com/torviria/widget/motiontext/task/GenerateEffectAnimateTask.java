// Stand-in for the motion-text engine (com.torviria.widget.motiontext, not served): a generate task
// that shows its text at once, without effect. Kind 0 appends the text, other kinds replace it.
package com.torviria.widget.motiontext.task;

import android.widget.TextView;

import com.torviria.widget.motiontext.callback.GeneratedTextStateCallback;
import com.torviria.widget.motiontext.config.GenerateTextEffectConfig;

public class GenerateEffectAnimateTask {
    public interface IGenerateInterruptHandler {
        void onInterrupting(int position);
    }

    private final int kind;
    private final CharSequence text;
    private final TextView textView;

    public GenerateEffectAnimateTask(int kind, CharSequence text, GenerateTextEffectConfig config, TextView textView, GeneratedTextStateCallback callback) {
        this.kind = kind;
        this.text = text;
        this.textView = textView;
    }

    public void run() {
        if (kind == 0) {
            textView.append(text);
        } else {
            textView.setText(text);
        }
    }
}
