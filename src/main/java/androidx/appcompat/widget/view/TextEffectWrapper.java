/*
 * Drives animated text effects on one TextView through two lazily created helpers: a
 * GenerateTextEffectHelper for generated text, whole or per character, and a
 * ReplaceTextEffectHelper for loading effects. Every show call refuses to start while a
 * replacement effect is loading, and startLoading also refuses while a generate effect is loading.
 * When DebugUtils reports effects off, showTextWithEffect sets plain text and startLoading returns
 * a DefaultLoadingInterceptor. The Raw variants only cast Object arguments to the typed ones, so a
 * wrong type throws ClassCastException.
 */
package androidx.appcompat.widget.view;

import android.graphics.Canvas;
import android.widget.TextView;

import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.widget.motiontext.callback.GeneratedTextStateCallback;
import com.torviria.widget.motiontext.callback.LoadingInterceptor;
import com.torviria.widget.motiontext.config.GenerateTextEffectConfig;
import com.torviria.widget.motiontext.config.LoadingTextEffectConfig;
import com.torviria.widget.motiontext.helper.GenerateTextEffectHelper;
import com.torviria.widget.motiontext.helper.ReplaceTextEffectHelper;
import com.torviria.widget.motiontext.task.GenerateEffectAnimateTask;
import com.torviria.widget.motiontext.task.PerTextGenerateEffectAnimateTask;
import com.torviria.widget.motiontext.util.DebugUtils;

/**
 * @description 动画控制
 */
public final class TextEffectWrapper {
    //显示文本的控件
    public final TextView textView;
    /**
     * Created by the first show call and reused afterwards; while null, setPerTextStart,
     * interruptTask and its part of draw do nothing.
     */
    public GenerateTextEffectHelper generateHelper;
    /**
     * Created by the first startLoading call, even when effects are off; the show methods treat a
     * null helper as not loading.
     */
    public ReplaceTextEffectHelper replaceHelper;


    public TextEffectWrapper(TextView textView) {
        this.textView = textView;
    }

    /**
     * 设置逐字动画的有效起始位置
     *
     * @param previousText 有效起始位置
     */
    public final void setPerTextStart(int previousText) {
        if (generateHelper != null) {
            generateHelper.setPerTextEffectValidStart(previousText);
        }
    }

    /**
     * 开始 显示文本 带动画效果
     *
     * @param text                  文本内容
     * @param generateEffectConfig  动画信息
     * @param generatedTextCallback 文本生成后的状态回调
     */
    //显示文本 带动画效果
    public final void showTextWithEffect(CharSequence text, GenerateTextEffectConfig generateEffectConfig, GeneratedTextStateCallback generatedTextCallback) {
        // Only a running replacement effect blocks this; a running generate effect does not, and
        // the new task goes to the same helper.
        if (replaceHelper != null && replaceHelper.isLoading()) {
            VTorviRiaLog.logVerbose("Can't loading two text at same time");
            return;
        }

        if (generateHelper == null) {
            generateHelper = new GenerateTextEffectHelper(textView);
        }
        // Type 2 selects the per-character task; any other type builds a whole-text task with mode
        // 1, whereas showGeneratedText builds the same task class with mode 0.
        if (generateEffectConfig.getGenerateType() == 2) {
            // Per-character effects have their own switch, separate from isApplyEffect below; when
            // it is off the text is set at once and the callback is not called.
            if (!DebugUtils.isApplyPerTextEffect()) {
                VTorviRiaLog.logDebugTag("LuminTextWrapper", "PerText effect disabled");
                textView.setText(text);
                return;
            }
            //每字显示的动画
            generateHelper.applyPerTextGenerateTask(new PerTextGenerateEffectAnimateTask(text, generateEffectConfig, textView, generatedTextCallback));
        } else {
            if (!DebugUtils.isApplyEffect()) {
                VTorviRiaLog.logDebugTag("LuminTextWrapper", "Lumin effect disabled");
                textView.setText(text);
                return;
            }
            //文本整体动画
            generateHelper.addGeneratedTask(new GenerateEffectAnimateTask(1, text, generateEffectConfig, textView, generatedTextCallback));
        }
    }

    //参数为 GenerateTextEffectConfig 与 GeneratedTextStateCallback
    public final void showTextWithEffectRaw(CharSequence text, Object generateEffectConfig, Object generatedTextCallback) {
        showTextWithEffect(text, (GenerateTextEffectConfig) generateEffectConfig, (GeneratedTextStateCallback) generatedTextCallback);
    }

    /**
     * 显示生成的文本内容
     *
     * @param text                  文本内容
     * @param generateEffectConfig  动画信息
     * @param generatedTextCallback 文本生成后的状态回调
     */
    public final void showGeneratedText(CharSequence text, GenerateTextEffectConfig generateEffectConfig, GeneratedTextStateCallback generatedTextCallback) {
        if (replaceHelper != null && replaceHelper.isLoading()) {
            VTorviRiaLog.logVerbose("Can't loading two text at same time");
            return;
        }

        if (generateHelper == null) {
            generateHelper = new GenerateTextEffectHelper(textView);
        }
        // Unlike showTextWithEffect, this path does not check the DebugUtils switches and queues a
        // task even when effects are off.
        generateHelper.addGeneratedTask(new GenerateEffectAnimateTask(0, text, generateEffectConfig, textView, generatedTextCallback));
    }

    //参数为 GenerateTextEffectConfig 与 GeneratedTextStateCallback
    public final void showGeneratedTextRaw(CharSequence text, Object generateEffectConfig, Object generatedTextCallback) {
        showGeneratedText(text, (GenerateTextEffectConfig) generateEffectConfig, (GeneratedTextStateCallback) generatedTextCallback);
    }

    /**
     * 中断当前的生成动画，并通过回调获取中断时的位置
     *
     * @param interruptHandler 中断的位置
     */
    //停止显示文本
    public final boolean interruptTask(GenerateEffectAnimateTask.IGenerateInterruptHandler interruptHandler, boolean anim) {
        // Returns false when no show call has created the generate helper, since there is nothing
        // to interrupt.
        if (generateHelper == null) return false;
        if (!DebugUtils.isApplyEffect()) {
            // With effects off the reported interrupt position is the full text length, e.g. 5 for
            // "Hello", and true is returned without consulting the helper.
            interruptHandler.onInterrupting(textView.getText().length());
            return true;
        }
        return generateHelper.interruptCurrentTask(interruptHandler, anim);
    }

    //参数为 GenerateEffectAnimateTask.IGenerateInterruptHandler
    public final boolean interruptTaskRaw(Object interruptHandler, boolean anim) {
        return interruptTask((GenerateEffectAnimateTask.IGenerateInterruptHandler) interruptHandler, anim);
    }

    /**
     * 开启文本替换动画效果
     *
     * @param loadingTextEffectConfig 文本替换动画效果配置
     * @return 文本替换动画回调
     */
    //开启文本替换动画效果
    public final LoadingInterceptor startLoading(LoadingTextEffectConfig loadingTextEffectConfig) {
        if (replaceHelper == null) {
            replaceHelper = new ReplaceTextEffectHelper(textView);
        }
        if (!DebugUtils.isApplyEffect()) {
            return new DefaultLoadingInterceptor();
        }
        // Either helper loading blocks a new replacement effect and null is returned, so callers
        // must handle a null interceptor.
        if (replaceHelper.isLoading() || (generateHelper != null && generateHelper.isLoading())) {
            VTorviRiaLog.logVerbose("Can't loading two text at same time");
            return null;
        }
        return replaceHelper.startLoading(loadingTextEffectConfig);
    }

    //参数为 LoadingTextEffectConfig
    public final Object startLoadingRaw(Object loadingTextEffectConfig) {
        return startLoading((LoadingTextEffectConfig) loadingTextEffectConfig);
    }

    //绘制动画效果
    public final void draw(Canvas canvas) {
        // Generate frames are drawn before replace frames on the same canvas.
        if (generateHelper != null) {
            generateHelper.onDraw(canvas);
        }
        if (replaceHelper != null) {
            replaceHelper.onDraw(canvas);
        }
    }
}
