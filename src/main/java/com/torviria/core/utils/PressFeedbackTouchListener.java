/*
 * Gives views a shrink-and-fade press effect whose settings and animators live in per-view tags.
 * On ACTION_DOWN it reads the pivot mode, scale and alpha from the view's tags, reuses or creates
 * the down ValueAnimator stored in a tag, and starts it toward the pressed values. ACTION_UP and
 * ACTION_CANCEL hand the return to full size to VViewUtils.animateRelease. Because no per-view
 * state is kept in the listener, one instance can serve many views, as VViewUtils does with its
 * two static instances. After its own handling, each event is passed to the listener saved under
 * the original-touch tag.
 */
package com.torviria.core.utils;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.R;

/**
 * 按压反馈触摸监听器。
 * <p>
 * clickable=true：处理触摸并在 ACTION_UP 时触发 performClick()。
 * clickable=false：仅处理触摸反馈（按下/松开缩放动画），不触发点击事件。
 */
public final class PressFeedbackTouchListener implements View.OnTouchListener {
   private final boolean clickable;

   public PressFeedbackTouchListener(boolean clickable) {
      this.clickable = clickable;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      int action = event.getAction();

      if (action == MotionEvent.ACTION_DOWN) {
         // Feedback starts only when VivoCompatUtils.asBoolean on the enabled tag, with true as
         // its fallback, yields true and the view is both enabled and clickable. animateRelease
         // applies the same test to choose its duration.
         if (VivoCompatUtils.asBoolean(VViewUtils.getTagValue(R.id.orgui_press_feedback_enabled, view), true)
               && VViewUtils.isClickableEnabled(view)) {
            // 获取旧动画引用
            Object oldDownAnimObj = VViewUtils.getTagValue(R.id.orgui_press_down_animator, view);
            Object oldUpAnimObj = VViewUtils.getTagValue(R.id.orgui_press_up_animator, view);
            // The instanceof checks make a missing or foreign tag value act as no animator, so the
            // first press on a view creates one.
            ValueAnimator oldDownAnim = (oldDownAnimObj instanceof ValueAnimator) ? (ValueAnimator) oldDownAnimObj : null;
            ValueAnimator oldUpAnim = (oldUpAnimObj instanceof ValueAnimator) ? (ValueAnimator) oldUpAnimObj : null;

            // 获取用户配置
            int pivotMode = 2;
            float pressScale = 0.9f;
            float pressAlpha = 0.3f;

            Object tagPivot = VViewUtils.getTagValue(R.id.orgui_press_pivot_mode, view);
            if (tagPivot instanceof Integer) {
               pivotMode = (int) tagPivot;
            }
            Object tagScale = VViewUtils.getTagValue(R.id.orgui_press_scale, view);
            if (tagScale instanceof Float) {
               pressScale = (float) tagScale;
            }
            Object tagAlpha = VViewUtils.getTagValue(R.id.orgui_press_alpha, view);
            if (tagAlpha instanceof Float) {
               pressAlpha = (float) tagAlpha;
            }

            // 处理旧动画并获取初始值
            float initialScaleX = 1f;
            float initialScaleY = 1f;
            float initialAlpha = 1f;

            // 取消正在执行的按下动画
            if (oldDownAnim != null) {
               if (oldDownAnim.isRunning()) {
                  oldDownAnim.cancel();
               }
               // 彻底移除旧监听器
               oldDownAnim.removeAllUpdateListeners();
               oldDownAnim.removeAllListeners();
            }
            // 恢复动画正在执行时，从其当前值开始按下动画
            if (oldUpAnim != null) {
               // A quick re-press continues from where the release animation has brought the view.
               // If scale is back at 0.96, the new press animates 0.96 to 0.9 instead of jumping
               // to 1 first. The values are read before cancel is called.
               if (oldUpAnim.isRunning()) {
                  initialScaleX = (float) oldUpAnim.getAnimatedValue("scaleX");
                  initialScaleY = (float) oldUpAnim.getAnimatedValue("scaleY");
                  initialAlpha = (float) oldUpAnim.getAnimatedValue("alpha");
                  oldUpAnim.cancel();
               }
               // 彻底移除旧监听器
               oldUpAnim.removeAllUpdateListeners();
               oldUpAnim.removeAllListeners();
            }

            // 初始化或获取当前动画（按下动画）
            ValueAnimator currentDownAnim = oldDownAnim;
            if (currentDownAnim == null) {
               currentDownAnim = new ValueAnimator();
               currentDownAnim.setInterpolator(VViewUtils.emphasizedInterpolator);
               VViewUtils.setViewTag(view, R.id.orgui_press_down_animator, currentDownAnim);
            }

            // 配置按下动画
            currentDownAnim.setDuration(200);
            // Each press adds a fresh updater built from the current pivot mode and the view.
            // Updaters do not pile up only because all update listeners were removed above.
            currentDownAnim.addUpdateListener(new PivotScaleAlphaUpdater(pivotMode, 0, view));

            // 创建属性值
            PropertyValuesHolder targetScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, initialScaleX, pressScale);
            PropertyValuesHolder targetScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, initialScaleY, pressScale);
            PropertyValuesHolder targetAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, initialAlpha, pressAlpha);

            // 设置并启动动画
            currentDownAnim.setValues(targetScaleX, targetScaleY, targetAlpha);
            currentDownAnim.start();
         }
      } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
         if (action == MotionEvent.ACTION_UP) {
            float[] xy = new float[2];
            xy[0] = event.getX();
            xy[1] = event.getY();

            // 将坐标四舍五入到最近的整数
            int pressedLeft = Math.round(xy[0]);
            int pressedTop = Math.round(xy[1]);

            // 检查坐标是否在视图边界内
            Rect viewBounds = new Rect();
            viewBounds.left = 0;
            viewBounds.top = 0;
            viewBounds.right = view.getWidth();
            viewBounds.bottom = view.getHeight();

            if (viewBounds.contains(pressedLeft, pressedTop)) {
               if (clickable) {
                  view.performClick();
               }
            }
         }

         // 执行恢复动画
         VViewUtils.animateRelease(view);
      }

      // 调用原始 touch listener
      Object originalTouchListener = VViewUtils.getTagValue(R.id.orgui_press_original_touch, view);
      // When an original listener exists, its answer decides whether the event is consumed. Only
      // without one does the clickable flag become the return value, so a non-clickable instance
      // returning false leaves the event to the view's own onTouchEvent.
      if (originalTouchListener instanceof View.OnTouchListener) {
         return ((View.OnTouchListener) originalTouchListener).onTouch(view, event);
      }

      // 没有原始监听器时，返回值表示是否消费事件
      return clickable;
   }
}
