/*
 * Static view helpers, most of which read the current value and write only when it differs,
 * sparing needless layout or redraw work. The press-feedback part has three pieces.
 * installTouchListener saves a view's existing touch listener under a tag and registers the shared
 * clickable PressFeedbackTouchListener in its place. That listener runs the down animation, and
 * animateRelease runs the return animation. Animators, pivot mode, scale, alpha and duration live
 * in view tags, while reflection handles and capability flags are cached in static fields shared
 * across the process.
 */
package com.torviria.core.utils;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.view.VFontLimitedTextView;
import androidx.core.widget.AutoSizeableTextView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

@SuppressWarnings("unused")
public abstract class VViewUtils {
   /**
    * Cubic Bézier curves from (0,0) to (1,1) with the given control points. The emphasized curve
    * drives both the press and the release animators, so changing it alters both timings alike.
    */
   public static final PathInterpolator emphasizedInterpolator = new PathInterpolator(0.25f, 0.45f, 0.30f, 1.0f);
   public static final PathInterpolator standardInterpolator = new PathInterpolator(0.33f, 0.1f, 0.67f, 1.0f);

   /**
    * Cached by installTouchListener for all views. A lookup that yields null stays null and is
    * tried again on the next call.
    */
   public static Method listenerInfoMethod;
   public static Field onTouchListenerField;
   /**
    * The listeners keep no per-view state, so single instances are shared. installTouchListener
    * registers the clickable one and uses both to recognize a view that already has press feedback
    * installed.
    */
   public static final PressFeedbackTouchListener clickTouchListener = new PressFeedbackTouchListener(true);
   public static final PressFeedbackTouchListener noClickTouchListener = new PressFeedbackTouchListener(false);
   /**
    * Process-wide flag, cleared the first time setTransitionAlpha throws NoSuchMethodError. After
    * that, setAlphaCompat goes straight to setAlpha.
    */
   public static boolean transitionAlphaSupported = true;
   /**
    * Three-state cache for isAnimatedVectorDrawable: -1 means not yet checked, 0 means the compat
    * class is unavailable, and 1 means it is available.
    */
   public static int mAnimatedVectorCheckState = -1;
   private static final ThreadLocal<int[]> mClickLocation = new ThreadLocal<>();
   private static final ThreadLocal<int[]> mHorizontalMargins = new ThreadLocal<>();

   /**
    * 为视图安装统一的按压反馈触摸监听器，并保存视图原有的触摸监听器。
    *
    * @param view 目标视图对象
    */
   public static void installTouchListener(View view) {
      // Stays null when the view is null or any reflective step throws, and the view is then
      // treated as having no earlier listener.
      View.OnTouchListener originalListener = null;
      if (view != null) {
         try {
            // 反射获取原 ListenerInfo
            if (listenerInfoMethod == null) {
               // Looked up through VivoCompatUtils on the first view and kept in the static field
               // for later views. It is made accessible before invoke because it is reached by
               // reflection.
               listenerInfoMethod = VivoCompatUtils.getDeclaredMethodOf(view, "getListenerInfo", new Class[0]);
            }

            Object listenerInfo = null;
            if (listenerInfoMethod != null) {
               listenerInfoMethod.setAccessible(true);
               listenerInfo = listenerInfoMethod.invoke(view);
            }

            // 反射获取 mOnTouchListener
            if (onTouchListenerField == null) {
               // 沿 ListenerInfo 的类层级向上查找字段
               Field field = null;
               if (listenerInfo != null) {
                  Class<?> clazz = listenerInfo.getClass();
                  // getDeclaredField sees only the fields of a single class, hence the walk. It
                  // starts at the ListenerInfo class and moves up toward Object, stopping at the
                  // first class that declares the field.
                  while (clazz != Object.class) {
                     try {
                        field = clazz.getDeclaredField("mOnTouchListener");
                        break;
                     } catch (Exception e) {
                        clazz = clazz.getSuperclass();
                     }
                  }
               }
               // Stored even when null, which makes the next call search again.
               onTouchListenerField = field;
            }

            Object touchListener = null;
            if (onTouchListenerField != null) {
               onTouchListenerField.setAccessible(true);
               // Reads the listener registered through setOnTouchListener. If listenerInfo were
               // null here, Field.get on an instance field throws, and the catch below treats that
               // as no listener.
               touchListener = onTouchListenerField.get(listenerInfo);
            }

            if (touchListener instanceof View.OnTouchListener) {
               originalListener = (View.OnTouchListener) touchListener;
            }

         } catch (Exception e) {
            // 反射失败时视为没有原监听器
         }
      }

      // 默认轴心模式
      setViewTag(view, R.id.orgui_press_pivot_mode, 2);

      // 存储原 listener 并注册统一的 PressFeedbackTouchListener
      PressFeedbackTouchListener pressFeedbackListener = clickTouchListener;

      // 触摸监听器注册
      // 只有在原 listener 不是已安装的 PressFeedbackTouchListener 时才存储
      if (view != null && originalListener != pressFeedbackListener && originalListener != noClickTouchListener) {
         setViewTag(view, R.id.orgui_press_original_touch, originalListener);
         view.setOnTouchListener(pressFeedbackListener);
      }
   }

   @SuppressWarnings("SameParameterValue")
   public static void setViewTag(View view, int tagKey, Object value) {
      if (view == null) return;
      view.setTag(tagKey, value);
   }

   /**
    * Counterpart of the down animation in PressFeedbackTouchListener. It cancels both stored
    * animators, then animates scale and alpha from where the press left them back to 1, using the
    * up animator reused from or newly stored under its tag.
    */
   public static void animateRelease(View view) {
      // 按压松开动画处理逻辑
      long duration = 0;
      // 未禁用且可点击时，使用配置的恢复时长（默认 250）
      if (VivoCompatUtils.asBoolean(getTagValue(R.id.orgui_press_feedback_enabled, view), true)
            && isClickableEnabled(view)) {
         duration = VivoCompatUtils.asInt(250, getTagValue(R.id.orgui_press_duration, view));
      }

      // 获取当前下、上动画引用，参数配置
      Object downAnimObj = getTagValue(R.id.orgui_press_down_animator, view);
      Object upAnimObj = getTagValue(R.id.orgui_press_up_animator, view);
      Object tagPivot = getTagValue(R.id.orgui_press_pivot_mode, view);
      Object tagScale = getTagValue(R.id.orgui_press_scale, view);
      Object tagAlpha = getTagValue(R.id.orgui_press_alpha, view);
      ValueAnimator downAnim = (downAnimObj instanceof ValueAnimator) ? (ValueAnimator) downAnimObj : null;
      ValueAnimator upAnim = (upAnimObj instanceof ValueAnimator) ? (ValueAnimator) upAnimObj : null;
      // These are the same tag defaults as on the down side, so both paths agree on the pressed
      // values when tags are missing or hold another type.
      int pivotMode = tagPivot instanceof Integer ? (int) tagPivot : 2;
      float pressScale = tagScale instanceof Float ? (float) tagScale : 0.9f;
      float pressAlpha = tagAlpha instanceof Float ? (float) tagAlpha : 0.3f;

      // 默认从按压状态开始
      float initialScaleX = pressScale;
      float initialScaleY = pressScale;
      float initialAlpha = pressAlpha;

      if (downAnim != null) {
         // This covers a mid-press release. If the down animation is at scale 0.95 and alpha 0.65
         // when the finger lifts, release animates 0.95 to 1 and 0.65 to 1 with no jump.
         if (downAnim.isRunning()) {
            // 在取消前获取当前值
            initialScaleX = (float) downAnim.getAnimatedValue("scaleX");
            initialScaleY = (float) downAnim.getAnimatedValue("scaleY");
            initialAlpha = (float) downAnim.getAnimatedValue("alpha");
            downAnim.cancel();
         }
         // 彻底移除、重置旧监听器
         downAnim.removeAllUpdateListeners();
         downAnim.removeAllListeners();
      }

      // A running release animation's own values are not read. A new release starts from the
      // pressed or down-side values computed above.
      if (upAnim != null) {
         // 取消当前正在执行的恢复动画
         if (upAnim.isRunning()) {
            upAnim.cancel();
         }
         // 彻底移除、重置旧监听器
         upAnim.removeAllUpdateListeners();
         upAnim.removeAllListeners();
      }

      // 初始化/复用当前动画，并配置动画
      ValueAnimator currentUpAnim = upAnim;
      // Created lazily on the first release and kept in the view tag, so later releases reuse one
      // animator per view.
      if (currentUpAnim == null) {
         currentUpAnim = new ValueAnimator();
         currentUpAnim.setInterpolator(emphasizedInterpolator);
         setViewTag(view, R.id.orgui_press_up_animator, currentUpAnim);
      }

      // 设置时长
      currentUpAnim.setDuration(duration);

      // 移除旧监听器
      currentUpAnim.removeAllUpdateListeners();
      // 创建新监听器以设置正确的轴心点
      currentUpAnim.addUpdateListener(new PivotScaleAlphaUpdater(pivotMode, 1, view));

      // 创建属性持有者，恢复到 1f
      PropertyValuesHolder targetScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, initialScaleX, 1f);
      PropertyValuesHolder targetScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, initialScaleY, 1f);
      PropertyValuesHolder targetAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, initialAlpha, 1f);

      // 设置新值并启动
      currentUpAnim.setValues(targetScaleX, targetScaleY, targetAlpha);
      currentUpAnim.start();
   }

   /**
    * 判断视图是否启用且可点击。
    *
    * @param view 按压的目标视图
    * @return true 启用且可点击
    */
   public static boolean isClickableEnabled(View view) {
      // A null view counts as not clickable, so press feedback stays off for it.
      boolean clickable = view != null && view.isEnabled();
      return clickable && view.isClickable();
   }

   /**
    * 是否视图可见
    *
    * @param view 指定视图
    * @return true 可见，否则不可见
    */
   public static boolean isVisible(View view) {
      if (view == null) {
         return false;
      } else {
         // Only VISIBLE counts. INVISIBLE and GONE both give false, and the visibility of parents
         // is not considered.
         return view.getVisibility() == View.VISIBLE;
      }
   }

   /**
    * 为视图设置可聚焦状态，仅当状态发生变化时。
    *
    * @param view      视图。
    * @param focusable 新的可聚焦状态。
    */
   public static void setFocusableIfChanged(View view, boolean focusable) {
      if (view != null && view.isFocusable() != focusable) view.setFocusable(focusable);
   }

   /**
    * 为 {@code TextView}（仅当重力发生变化时）、{@code LinearLayout} 或 {@code RelativeLayout} 设置重力。
    *
    * @param gravity 重力值。
    * @param view    视图。
    */
   public static void setGravity(int gravity, View view) {
      if (view == null) {
         return;
      }
      // Only TextView gets the change check. LinearLayout and RelativeLayout are set on every
      // call, and any other view type is ignored.
      if (view instanceof TextView) {
         TextView textView = (TextView) view;
         if (textView.getGravity() != gravity) {
            textView.setGravity(gravity);
         }
      } else if (view instanceof LinearLayout) {
         ((LinearLayout) view).setGravity(gravity);
      } else if (view instanceof RelativeLayout) {
         ((RelativeLayout) view).setGravity(gravity);
      }
   }

   /**
    * 设置视图的布局高度。
    *
    * @param height 布局高度。
    * @param view   视图。
    */
   public static void setLayoutHeight(int height, View view) {
      if (view != null && view.getLayoutParams() != null) {
         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         if (layoutParams.height == height) return;
         layoutParams.height = height;
         // Reassigning the params is what makes the view request a new layout; changing the height
         // field alone would not.
         view.setLayoutParams(layoutParams);
      }
   }

   /**
    * 设置目标对象的无障碍重要性，仅当标志发生变化时。
    *
    * @param importantForAccessibility 新的重要性标志。
    * @param obj                       目标对象，仅对 {@link View} 生效。
    */
   public static void setImportantForAccessibility(int importantForAccessibility, Object obj) {
      if (obj instanceof View) {
         View view = (View) obj;
         if (view.getImportantForAccessibility() != importantForAccessibility)
            view.setImportantForAccessibility(importantForAccessibility);
      }
   }

   /**
    * 设置视图的开始外边距，仅当外边距发生变化时。
    *
    * @param start 开始外边距。
    * @param view  视图。
    */
   public static void setMarginStart(int start, View view) {
      if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
         if (params.getMarginStart() == start) return;
         params.setMarginStart(start);
         // Resolving against the view's layout direction maps the new start value onto the left or
         // right margin before requestLayout.
         params.resolveLayoutDirection(view.getLayoutDirection());
         view.requestLayout();
      }
   }

   /**
    * 设置视图的开始和结束外边距。
    *
    * @param start 开始外边距。
    * @param end   结束外边距。
    * @param view  视图组。
    */
   public static void setMarginStartAndEnd(int start, int end, ViewGroup view) {
      if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
         // Unlike setMarginStart, there is no change check here, so every call requests a layout.
         params.setMarginStart(start);
         params.setMarginEnd(end);
         params.resolveLayoutDirection(view.getLayoutDirection());
         view.requestLayout();
      }
   }

   /**
    * 设置视图的上边距，仅当上边距发生变化时。
    *
    * @param top  上边距。
    * @param view 视图组。
    */
   public static void setTopMargin(int top, ViewGroup view) {
      if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
         if (params.topMargin == top) return;
         // Left, right and bottom are passed back as they are, so only the top margin changes.
         params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
         view.requestLayout();
      }
   }

   /**
    * 设置文本的跑马灯重复限制，仅当限制发生变化时。
    *
    * @param marqueeRepeatLimit 跑马灯重复限制。
    * @param view               视图。
    */
   public static void setMarqueeRepeatLimit(int marqueeRepeatLimit, View view) {
      if (!(view instanceof TextView)) return;
      TextView textView = (TextView) view;
      if (textView.getMarqueeRepeatLimit() == marqueeRepeatLimit) return;
      textView.setMarqueeRepeatLimit(marqueeRepeatLimit);
   }

   /**
    * 设置固定的最大行数，仅当行数发生变化时。
    *
    * @param maxLines 最大行数。
    * @param view     视图。
    */
   public static void setMaxLines(int maxLines, View view) {
      if (!(view instanceof TextView)) return;
      TextView textView = (TextView) view;
      if (textView.getMaxLines() == maxLines) return;
      textView.setMaxLines(maxLines);
   }

   /**
    * 设置文本的最大宽度，仅当宽度发生变化时。
    *
    * @param maxWidth 新的最大宽度。
    * @param view     视图。
    */
   public static void setMaxWidth(int maxWidth, View view) {
      if (!(view instanceof TextView)) return;
      TextView textView = (TextView) view;
      if (textView.getMaxWidth() == maxWidth) return;
      textView.setMaxWidth(maxWidth);
   }

   /**
    * 设置点击监听器；监听器为 null 时同时取消可点击状态。
    *
    * @param listener 新的点击监听器。
    * @param view     视图。
    */
   public static void setClickListenerIfNeeded(View view, View.OnClickListener listener) {
      if (view == null) return;
      view.setOnClickListener(listener);
      // setOnClickListener with a listener also makes the view clickable, but clearing the
      // listener does not undo that. Hence the explicit setClickable(false) when the listener is
      // null.
      if (listener == null) {
         view.setClickable(false);
      }
   }

   /**
    * 设置视图的填充，仅当填充值发生变化时。
    *
    * @param start  开始填充。
    * @param top    顶部填充。
    * @param end    结束填充。
    * @param bottom 底部填充。
    * @param view   视图。
    */
   public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
      if (view == null) return;
      // All four relative paddings are compared, and a difference in any one of them rewrites all
      // four.
      if (start != view.getPaddingStart()
            || top != view.getPaddingTop()
            || end != view.getPaddingEnd()
            || bottom != view.getPaddingBottom())
         view.setPaddingRelative(start, top, end, bottom);
   }

   /**
    * 检查并设置文本为单行（true），或取消单行设置（false），仅当发生变化时。
    *
    * @param singleLine true，文本为单行且不会自动换行；false，取消单行设置。
    * @param view    视图。
    */
   public static void setSingleLine(View view, boolean singleLine) {
      if (!(view instanceof TextView)) return;
      TextView textView = (TextView) view;
      if (textView.isSingleLine() == singleLine) return;
      textView.setSingleLine(singleLine);
   }

   /**
    * 将 {state_enabled, selectableId} 状态对应的颜色替换为默认颜色。
    */
   public static void replaceDefaultColorForState(int selectableId, ColorStateList colorStateList) {
      // A null list throws NullPointerException. Only an entry whose first two states are
      // state_enabled followed by selectableId matches; the reverse order or a single-state entry
      // is skipped.
      int[][] states = colorStateList.getStates();
      int stateIndex = -1;
      for (int i = 0; i < states.length; i++) {
         int[] state = states[i];
         if (state != null && state.length > 1) {
            if (state[0] == android.R.attr.state_enabled && state[1] == selectableId) {
               stateIndex = i;
               break;
            }
         }
      }
      if (stateIndex == -1) {
         return;
      }
      // Writes the default color into the array that getColors returns, at the first matching
      // index. With no match, the method has already returned without any change.
      colorStateList.getColors()[stateIndex] = colorStateList.getDefaultColor();
   }

   /**
    * 获取视图的标签值，视图为 null 时返回 null。
    */
   public static Object getTagValue(int tagKey, View view) {
      if (view == null) {
         return null;
      }
      return view.getTag(tagKey);
   }

   /**
    * 为视图设置文本颜色，仅当颜色发生变化时。
    *
    * @param colorStateList 新的文本颜色值。
    * @param view           文本视图。
    */
   public static void setTextColorIfChanged(TextView view, ColorStateList colorStateList) {
      if (view == null || colorStateList == null) return;
      // Compares references, so an equal but distinct ColorStateList still triggers setTextColor.
      if (view.getTextColors() != colorStateList)
         view.setTextColor(colorStateList);
   }

   /**
    * 设置文本颜色，仅当颜色资源 id 有效时
    *
    * @param colorResId 颜色资源id
    * @param view       视图。
    */
   public static void setTextColorRes(VFontLimitedTextView view, int colorResId) {
      // VivoCompatUtils decides which ids count as valid. An invalid id leaves the current color
      // untouched.
      if (view == null || !VivoCompatUtils.isValidResourceId(colorResId)) {
         return;
      }
      view.setTextColor(VivoCompatUtils.getColorSafely(view.getContext(), colorResId));
   }

   /**
    * 设置视图的文本大小为给定的 px值，仅当文本大小发生变化时。
    *
    * @param view 文本视图。
    * @param size px值。
    */
   public static void setTextSizeIfChanged(TextView view, float size) {
      // Sizes below -1 are ignored, while -1 up to 0 still pass on to the comparison.
      if (view == null || size < -1.0f) {
         return;
      }

      // With COMPLEX_UNIT_PX, applyDimension returns size unchanged, so the comparison is in
      // pixels against getTextSize. For a size of 42.0 when the view already reports 42.0, nothing
      // is set.
      float inPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
            size, view.getResources().getDisplayMetrics());

      if (view.getTextSize() != inPx) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
   }

   /**
    * 设置视图的透明度（兼容处理）。
    * <p>
    * 优先使用 View.setTransitionAlpha；方法不存在时回退到 setAlpha。
    * </p>
    *
    * @param view  目标视图
    * @param alpha 透明度值 [0.0 - 1.0]
    */
   public static void setAlphaCompat(View view, float alpha) {
      if (view == null) return;

      // NoSuchMethodError is caught only on the first failing call. Once the flag is cleared,
      // every later call in the process skips straight to setAlpha.
      if (transitionAlphaSupported) {
         try {
            view.setTransitionAlpha(alpha);
            return;
         } catch (NoSuchMethodError e) {
            // 标记为不可用，之后直接使用 setAlpha
            transitionAlphaSupported = false;
         }
      }

      // 兜底
      view.setAlpha(alpha);
   }

   /**
    * 设置视图的透明度，仅当透明度发生变化时。
    *
    * @param view  视图。
    * @param alpha 透明度。
    */
   public static void setAlphaIfChanged(View view, float alpha) {
      if (view != null && view.getAlpha() != alpha) {
         view.setAlpha(alpha);
      }
   }

   /**
    * 设置视图的可见性，仅当可见性发生变化时。
    *
    * @param visibility 可见性。
    * @param view       视图。
    */
   public static void setVisibilityIfChanged(int visibility, View view) {
      if (view != null && view.getVisibility() != visibility) {
         view.setVisibility(visibility);
      }
   }

   /**
    * 设置视图的布局宽高，仅当宽高发生变化时。
    *
    * @param width  布局宽度。
    * @param height 布局高度。
    * @param view   视图。
    */
   public static void setLayoutSize(int width, int height, View view) {
      if (view != null && view.getLayoutParams() != null) {
         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         // Both dimensions must already match for the early return. A change in either one
         // rewrites both and triggers a layout through setLayoutParams.
         if (layoutParams.width == width && layoutParams.height == height) return;
         layoutParams.width = width;
         layoutParams.height = height;
         view.setLayoutParams(layoutParams);
      }
   }

   /**
    * 设置浅色透明色彩
    *
    * @param color 目标色彩
    * @param pct   透明百分比（0.3f）
    * @return 色彩
    */
   public static int withAlpha(float pct, int color) {
      // Scales the existing alpha rather than replacing it. pct 0.3 on an opaque color gives
      // (int)(0.3 × 255) = 76, and on a color already at alpha 128 it gives 38.
      return Color.argb((int) (pct * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
   }

   /**
    * 创建 ColorStateList
    *
    * @param pressedColor  按下颜色
    * @param disableColor  禁用颜色
    * @param defaultColor  默认颜色
    * @return color state list
    */
   public static ColorStateList createColorStateList(
         final int pressedColor, final int disableColor, final int defaultColor) {
      // At most six entries are filled, so seven slots leave room. The arrays are trimmed to the
      // used count before the list is built.
      final int[][] states = new int[7][];
      final int[] colors = new int[7];
      int i = 0;

      // A color of 0 means absent here, so fully transparent black cannot be given for these
      // states. Order matters because ColorStateList uses the first entry whose states all match.
      // An enabled view that is focused and pressed therefore gets the default color from this
      // entry before the pressed entry is reached.
      if (defaultColor != 0) {
         states[i] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
         colors[i] = defaultColor;
         i++;
      }
      if (disableColor != 0) {
         states[i] = new int[]{-android.R.attr.state_enabled};
         colors[i] = disableColor;
         i++;
      }
      if (pressedColor != 0) {
         states[i] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
         colors[i] = pressedColor;
         i++;
      }
      // The pressed color also serves selected and activated views, as two separate entries.
      if (pressedColor != 0) {
         states[i] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
         colors[i] = pressedColor;
         i++;
         states[i] = new int[]{android.R.attr.state_enabled, android.R.attr.state_activated};
         colors[i] = pressedColor;
         i++;
      }
      // The empty state set matches any state and comes last, making it the fallback; it holds
      // defaultColor even when that is 0. With only a nonzero default, the list has two entries:
      // enabled with focused, and the fallback.
      states[i] = new int[0];
      colors[i] = defaultColor;
      i++;

      final int[][] stateArray = new int[i][];
      final int[] colorArray = new int[i];
      System.arraycopy(states, 0, stateArray, 0, i);
      System.arraycopy(colors, 0, colorArray, 0, i);
      return new ColorStateList(stateArray, colorArray);
   }

   /**
    * 从给定色彩创建色彩选择器
    * <p>
    * 使用该色彩 30% 透明度的变体作为按下与禁用状态色彩。
    *
    * @param normalColor 正常状态色彩
    * @return 色彩选择器
    */
   public static ColorStateList createDimmedColorStateList(int normalColor) {
      // An opaque normal color becomes alpha 76 in both the pressed and disabled states, while the
      // default stays opaque.
      int disabledColor = VViewUtils.withAlpha(0.3f, normalColor);
      return createColorStateList(disabledColor, disabledColor, normalColor);
   }

   /**
    * 获取色彩选择器
    *
    * @param context 上下文
    * @param id      色彩 id
    * @return 色彩选择器，id 无效时返回 null
    */
   public static ColorStateList getColorStateList(Context context, int id) {
      if (!VivoCompatUtils.isValidResourceId(id)) {
         return null;
      }
      // Even an id naming a selector yields only the single int color from getColorSafely, which
      // is then dimmed for pressed and disabled.
      int normalColor = VivoCompatUtils.getColorSafely(context, id);
      return createDimmedColorStateList(normalColor);
   }

   /**
    * 从 Context 中获取 Activity
    *
    * @param context 上下文
    * @return Activity，如果上下文不能解包到 Activity，则返回 null。
    */
   public static Activity getActivity(Context context) {
      // Activity extends ContextWrapper, so it is caught inside the loop. Unwrapping stops at the
      // first base context that is not a wrapper, and a null context skips the loop and returns
      // null.
      while (context instanceof ContextWrapper) {
         if (context instanceof Activity) {
            return (Activity) context;
         }
         context = ((ContextWrapper) context).getBaseContext();
      }
      return null;
   }

   /**
    * 从 {@code View} 中获取开始与结束外边距。
    */
   public static int[] getHorizontalMargins(View view) {
      // Starting from an empty Rect makes a null view, or params without margins, yield [0, 0].
      // Only the start and end sides reach the result.
      Rect rect = new Rect();
      if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
         rect.left = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginStart();
         rect.top = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
         rect.right = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginEnd();
         rect.bottom = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
      }
      int[] margins = new int[2];
      margins[0] = rect.left;
      margins[1] = rect.right;

      return margins;
   }

   /**
    * 获取水平填充
    *
    * @param view 视图
    * @return [开始填充, 结束填充]
    */
   public static int[] getHorizontalPadding(View view) {
      int[] padding = new int[2];

      if (view == null) return padding;

      padding[0] = view.getPaddingStart();
      padding[1] = view.getPaddingEnd();

      return padding;
   }

   /**
    * 获取视图的内容描述文本。
    *
    * @param view 目标视图
    * @return 内容描述文本（可能为null）
    */
   public static CharSequence getContentDescriptionText(View view) {
      if (view == null) return null;

      // 内容描述不为空时直接返回
      CharSequence contentDes = view.getContentDescription();
      if (!VivoCompatUtils.isNullOrBlank(contentDes + "")) {
         return contentDes;
      }

      // 若内容描述为空且是 TextView，使用文本属性
      if (view instanceof TextView) {
         CharSequence text = ((TextView) view).getText();
         if (!VivoCompatUtils.isNullOrBlank(text + "")) {
            return text;
         }
      }

      // Reached when neither value passes the blank check. It returns the description as it was,
      // so callers can still receive a null or blank value.
      return contentDes;
   }

   /**
    * 获取视图的测量宽高。
    *
    * @param view 视图
    * @return [测量宽度, 测量高度]
    */
   public static int[] getMeasuredSize(View view) {
      if (view == null) {
         return new int[2];
      }
      return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
   }

   /**
    * 判断 Drawable 是否为动画矢量图。
    *
    * @param drawable 目标 Drawable
    * @return true 是动画矢量图
    */
   public static boolean isAnimatedVectorDrawable(Drawable drawable) {
      // The platform class is checked first and needs no cached probe.
      if (drawable instanceof AnimatedVectorDrawable) {
         return true;
      }
      // The compat probe runs once per process and its result is kept in
      // mAnimatedVectorCheckState. After that, only the instanceof test remains.
      if (mAnimatedVectorCheckState == -1) {
         Class<AnimatedVectorDrawableCompat> clazz;
         try {
            clazz = AnimatedVectorDrawableCompat.class;
         } catch (Exception e) {
            clazz = null;
         }
         mAnimatedVectorCheckState = clazz == null ? 0 : 1;
      }
      if (mAnimatedVectorCheckState == 0) {
         return false;
      }
      return drawable instanceof AnimatedVectorDrawableCompat;
   }

   /**
    * 当 Drawable 的状态与视图的状态不一致时刷新视图的 Drawable 状态。
    *
    * @param view     视图
    * @param drawable Drawable
    */
   public static void refreshDrawableStateIfNeeded(View view, Drawable drawable) {
      if (drawable != null && view != null) {
         // Arrays.equals compares element by element in order, so the same states listed in
         // another order still trigger a refresh.
         if (Arrays.equals(drawable.getState(), view.getDrawableState())) return;
         view.refreshDrawableState();
      }
   }

   /**
    * 为给定的视图设置内容描述。
    *
    * @param view    目标视图
    * @param text    内容描述
    */
   @SuppressWarnings("SameParameterValue")
   public static void setContentDescriptionCompat(View view, CharSequence text) {
      if (view == null) return;
      view.setContentDescription(text);
   }

   @SuppressWarnings("SameParameterValue")
   public static void setDrawableAlpha(Drawable drawable, float alpha) {
      if (drawable == null) return;
      // Truncates rather than rounds: 0.5 gives 127 and 1.0 gives 255.
      int newAlpha = (int) (alpha * 255F);
      int oldAlpha = drawable.getAlpha();
      if (oldAlpha == newAlpha) return;
      // mutate gives this drawable its own state, so the new alpha does not spread to other
      // drawables loaded from the same resource.
      drawable.mutate().setAlpha(newAlpha);
   }

   /**
    * 设置视图的省略属性，仅当省略属性发生变化时，且属性为枚举类型 {@link TextUtils.TruncateAt}。
    *
    * @param ellipsize 新的省略属性。
    * @param view      视图。
    */
   public static void setEllipsizeIfChanged(View view, TextUtils.TruncateAt ellipsize) {
      if (!(view instanceof TextView)) {
         return;
      }
      TextView textView = (TextView) view;
      if (textView.getEllipsize() == ellipsize) {
         return;
      }
      textView.setEllipsize(ellipsize);
   }

   /**
    * 为指定视图设置使能状态。
    *
    * @param view    目标视图
    * @param enabled 是否使能
    */
   public static void setEnabledCompat(View view, boolean enabled) {
      if (view == null) return;
      view.setEnabled(enabled);
   }

   @SuppressWarnings("unused")
   public static void setTint(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
      if (drawable == null) return;
      // Mutated before tinting for the same reason as in setDrawableAlpha. The tint list and mode
      // are passed through as given, including null.
      drawable = drawable.mutate();
      drawable.setTintList(tint);
      drawable.setTintMode(tintMode);
   }

   /**
    * 将{@code view}附加到{@code parent}，仅当它们的关系不正确时。
    *
    * @param view   子视图。
    * @param parent 父视图组。
    */
   @SuppressWarnings({"ResultOfMethodCallIgnored", "unused"})
   public static void attachView(ViewGroup parent, View view) {
      if (parent != null && view != null) {
         if (view.getParent() != parent) {
            // A view held by another parent is detached first, since addView rejects a child that
            // already has a parent.
            if (view.getParent() != null)
               VViewUtils.removeViewFromParent(view.getParent(), view);
            // Any layout params the view had are replaced by WRAP_CONTENT in both directions.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 > getChildCount() is false for every count, since counts are never negative. The
            // index is therefore -1, which addView treats as appending at the end.
            parent.addView(view, -1 > parent.getChildCount() ? parent.getChildCount() : -1, layoutParams);
         }
      }
   }

   /**
    * 从其父级中移除{@code view}，仅当{@code parent}是视图的当前父级时。
    *
    * @param parent 视图的预期父级。
    * @param view   要移除的目标视图。
    */
   public static void removeViewFromParent(ViewParent parent, View view) {
      if (parent != null && view != null) {
         // Does nothing if the view has since moved to another parent, or if the parent is not a
         // ViewGroup.
         if (view.getParent() != parent) return;
         if (!(parent instanceof ViewGroup)) return;
         ((ViewGroup) parent).removeView(view);
      }
   }

   /**
    * 设置{@code view}的无障碍遍历顺序，在{@code beforeView}之后。
    * <p>{@link android.R.styleable#View_accessibilityTraversalAfter}
    *
    * @param view       目标视图。
    * @param beforeView 遍历之前的视图。
    */
   public static void setTraversalAfter(View view, View beforeView) {
      // The link is made by id, so beforeView needs an id that VivoCompatUtils accepts. Both views
      // are marked important for accessibility before the ordering is set.
      if (view != null && beforeView != null && VivoCompatUtils.isValidResourceId(beforeView.getId())) {
         VViewUtils.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES, view);
         VViewUtils.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES, beforeView);
         view.setAccessibilityTraversalAfter(beforeView.getId());
      }
   }

   /**
    * 设置{@code view}的无障碍遍历顺序，在{@code afterView}之前。
    * <p>{@link android.R.styleable#View_accessibilityTraversalBefore}
    *
    * @param view      目标视图。
    * @param afterView 遍历之后的视图。
    */
   public static void setTraversalBefore(View view, View afterView) {
      // Mirrors setTraversalAfter: the ordering is stored on view and points at afterView's id,
      // with both views marked important first.
      if (view != null && afterView != null && VivoCompatUtils.isValidResourceId(afterView.getId())) {
         VViewUtils.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES, view);
         VViewUtils.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES, afterView);
         view.setAccessibilityTraversalBefore(afterView.getId());
      }
   }

   /**
    * 设置自动调整文字大小的预设尺寸。
    *
    * @param view     目标视图
    * @param list     预设尺寸列表
    * @param sizeUnit 尺寸单位
    */
   public static void setAutoSizePresets(View view, float[] list, int sizeUnit) {
      // A null or empty list returns before the view is touched, leaving any existing autosize
      // setup in place.
      int[] autoSizeTextSizesInPx = new int[list == null ? 0 : list.length];
      if (autoSizeTextSizesInPx.length <= 0) return;
      for (int index = 0; index < list.length; index++) {
         // Sizes are rounded to whole numbers in the given unit: 12.4 becomes 12 and 12.5 becomes
         // 13.
         autoSizeTextSizesInPx[index] = Math.round(list[index]);
      }
      // AutoSizeableTextView is tested first so views implementing it use their own method. Other
      // TextViews use the platform method, and any other view is ignored.
      if (view instanceof AutoSizeableTextView) {
         ((AutoSizeableTextView) view).setAutoSizeTextTypeUniformWithPresetSizes(autoSizeTextSizesInPx, sizeUnit);
      } else if (view instanceof TextView) {
         ((TextView) view).setAutoSizeTextTypeUniformWithPresetSizes(autoSizeTextSizesInPx, sizeUnit);
      }
   }

   /**
    * 关闭 ViewGroup 对子视图和内边距的裁剪，仅当需要时。
    *
    * @param obj 目标对象，仅对 {@link ViewGroup} 生效
    */
   public static void disableClipping(Object obj) {
      if (!(obj instanceof ViewGroup)) {
         return;
      }

      ViewGroup viewGroup = (ViewGroup) obj;
      // Each flag is written only while it is still true, so repeated calls leave the group
      // untouched.
      if (viewGroup.getClipChildren()) {
         viewGroup.setClipChildren(false);
      }
      if (viewGroup.getClipToPadding()) {
         viewGroup.setClipToPadding(false);
      }
   }
}
