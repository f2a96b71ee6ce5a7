/*
 * Builds this text view on a copy of the caller's configuration whose fontScale is taken from a
 * FontSizeUtils level, so the text size does not simply follow the system setting. The shorter
 * constructors pass a bit mask to the five-argument form, which fills in defaults and ends in the
 * three-argument form, where the context is swapped before the superclass sees it.
 */
package com.vivo.dorroria.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.dorroria.FontSizeUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class RestrictScaleTextView extends AppCompatTextView {
   public RestrictScaleTextView(Context baseContext) {
      // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr 0.
      this(baseContext, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public RestrictScaleTextView(Context baseContext, AttributeSet attrs) {
      // Mask 4 keeps attrs and only sets defStyleAttr to 0.
      this(baseContext, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public RestrictScaleTextView(Context baseContext, AttributeSet attrs, int defStyleAttr) {
      super(scaledContext(baseContext), attrs, defStyleAttr);
   }

   private static Context scaledContext(Context baseContext) {
      Intrinsics.checkNotNullParameter(baseContext, "baseContext");
      Configuration configuration = new Configuration(baseContext.getResources().getConfiguration());

      float[] levels = FontSizeUtils.getSysLevel();
      // Index 4 is read only when there are at least five levels; otherwise the shared static
      // fontScale keeps its last stored value, which RemoteTextView may also have written.
      if (5 <= levels.length) {
         FontSizeUtils.fontScale = levels[4];
      }
      configuration.fontScale = FontSizeUtils.fontScale;
      baseContext = baseContext.createConfigurationContext(configuration);
      Intrinsics.checkNotNullExpressionValue(baseContext, "createConfigurationContext(...)");
      return baseContext;
   }

   public RestrictScaleTextView(Context baseContext, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(baseContext, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }
}
