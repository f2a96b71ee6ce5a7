/*
 * Builds this text view on a copy of the caller's configuration whose fontScale comes from a
 * FontSizeUtils level, so the text size does not simply follow the system setting. The shorter
 * constructors pass a bit mask to the five-argument form, which fills in defaults and ends in the
 * three-argument form, where the context is swapped before the superclass uses it.
 */
package com.vivo.dorroria.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import app.dorroria.FontSizeUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

@RemoteViews.RemoteView
public final class RemoteTextView extends AppCompatTextView {
   public RemoteTextView(Context context) {
      // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr 0.
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public RemoteTextView(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public RemoteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(scaledContext(context), attrs, defStyleAttr);
   }

   private static Context scaledContext(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // The copy keeps the caller's own configuration unchanged.
      Configuration configuration = new Configuration(context.getResources().getConfiguration());

      float[] levels = FontSizeUtils.getSysLevel();
      // Index 5 is read only when there are at least six levels; otherwise the shared static
      // fontScale keeps its last stored value, which RestrictScaleTextView may also have written.
      if (6 <= levels.length) {
         FontSizeUtils.fontScale = levels[5];
      }
      configuration.fontScale = FontSizeUtils.fontScale;
      context = context.createConfigurationContext(configuration);
      Intrinsics.checkNotNullExpressionValue(context, "createConfigurationContext(...)");
      return context;
   }

   public RemoteTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }
}
