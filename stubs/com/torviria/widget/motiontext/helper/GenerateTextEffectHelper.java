// Stand-in for the motion-text engine (com.torviria.widget.motiontext, not served): runs generate
// tasks at once (no animation), so it is never loading and nothing is left to interrupt.
package com.torviria.widget.motiontext.helper;

import android.graphics.Canvas;
import android.widget.TextView;

import com.torviria.widget.motiontext.task.GenerateEffectAnimateTask;
import com.torviria.widget.motiontext.task.PerTextGenerateEffectAnimateTask;

public class GenerateTextEffectHelper {
    private final TextView textView;
    private int perTextEffectValidStart;

    public GenerateTextEffectHelper(TextView textView) {
        this.textView = textView;
    }

    public void setPerTextEffectValidStart(int start) {
        perTextEffectValidStart = start;
    }

    public void applyPerTextGenerateTask(PerTextGenerateEffectAnimateTask task) {
        task.run();
    }

    public void addGeneratedTask(GenerateEffectAnimateTask task) {
        task.run();
    }

    public boolean interruptCurrentTask(GenerateEffectAnimateTask.IGenerateInterruptHandler handler, boolean anim) {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void onDraw(Canvas canvas) {
    }
}
