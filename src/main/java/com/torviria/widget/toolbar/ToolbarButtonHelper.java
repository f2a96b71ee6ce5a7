/*
 * Stateless helpers that the toolbar buttons and menu view call to classify UI modes, build tints
 * and mode backgrounds, read sizes from dimension resources, choose a colour path by ROM version
 * and swap child views. The mode tests feed createModeBackground, applyModeBackgroundTint and
 * getModeInset, so one mode number means the same thing to each of them; several hooks simply
 * return their default input or a constant.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.MenuItemImpl;
import androidx.appcompat.widget.view.VMenuItemView;
import androidx.appcompat.widget.view.VToolbarTitleView;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.core.utils.VViewUtils;

import java.util.List;

import text.layout.AutoSizeHelper;

/**
 * Shared statics of the toolbar buttons (VEditLayoutButton, VMenuItemView) and the menu view.
 * UI modes: 0,1 icon; 2 icon with stroke background; 3 icon with solid background; 4 text;
 * 5 text with stroke background; 6 text with solid background; -1 custom view.
 */
public final class ToolbarButtonHelper {
    private static final String TAG = "ToolbarButtonHelper";

    private ToolbarButtonHelper() {
    }

    /** icon: is the mode one of the icon modes 0-3; otherwise: is it one of the text modes 4-6. */
    public static boolean isIconMode(int mode, boolean icon) {
        // Mode -1 and any number outside 0-6 are neither icon nor text, so both calls return
        // false.
        return icon ? mode >= 0 && mode <= 3 : mode >= 4 && mode <= 6;
    }

    public static boolean hasModeBackground(int mode) {
        return mode == 2 || mode == 3 || mode == 5 || mode == 6;
    }

    public static boolean isSolidMode(int mode) {
        return mode == 3 || mode == 6;
    }

    public static boolean isStrokeMode(int mode) {
        return mode == 2 || mode == 5;
    }

    /** Icon modes whose icon takes the theme colour: not the black mode 0 and not solid mode 3. */
    public static boolean isPlainMode(int mode) {
        return mode == 1 || mode == 2;
    }

    public static boolean isScaleMode(int mode) {
        return isIconMode(mode, true);
    }

    /** Dimmed list of the colour; nightMode -1 dims the pressed/disabled states a little less. */
    public static ColorStateList createColorStateList(int color, int nightMode) {
        // With nightMode -1 the first two entries of the list take the colour at 0.4 alpha and the
        // last keeps it unchanged; any other nightMode uses the library's standard dimmed list.
        if (nightMode == -1) {
            int dimmed = VViewUtils.withAlpha(0.4f, color);
            return VViewUtils.createColorStateList(dimmed, dimmed, color);
        }
        return VViewUtils.createDimmedColorStateList(color);
    }

    public static int getDefaultColor(Context context, boolean isApplyGlobalTheme) {
        // isApplyGlobalTheme is not read; every caller gets the theme icon colour.
        return VThemeIconUtils.getThemeIconColor(context);
    }

    public static GradientDrawable createModeBackground(Context context, int mode, ColorStateList color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.tb_mode_bg_radius));
        applyModeBackgroundTint(context, drawable, mode, color);
        return drawable;
    }

    public static void applyModeBackgroundTint(Context context, GradientDrawable drawable, int mode, ColorStateList color) {
        if (drawable == null || color == null) {
            return;
        }
        // Stroke modes get a transparent fill with an outline in the given colours, and solid
        // modes are filled with them. Any other mode leaves the drawable unchanged, so it keeps
        // its shape and radius with no colour set.
        if (isStrokeMode(mode)) {
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke(VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.tb_mode_bg_stroke), color);
        } else if (isSolidMode(mode)) {
            drawable.setColor(color);
        }
    }

    public static Rect getModeInset(VToolbar toolbar, int mode) {
        Rect rect = new Rect();
        if (hasModeBackground(mode)) {
            Context context = toolbar.getContext();
            // Icon modes use one inset on all four sides, while text modes use separate horizontal
            // and vertical insets; modes without a background return an empty Rect, zero on each
            // side.
            int h = VivoCompatUtils.getDimensionPixelSizeSafely(context, isIconMode(mode, true) ? R.dimen.tb_mode_inset_icon : R.dimen.tb_mode_inset_text_h);
            int v = VivoCompatUtils.getDimensionPixelSizeSafely(context, isIconMode(mode, true) ? R.dimen.tb_mode_inset_icon : R.dimen.tb_mode_inset_text_v);
            rect.set(h, v, h, v);
        }
        return rect;
    }

    public static Rect getOriginPadding(VToolbar toolbar) {
        int h = VivoCompatUtils.getDimensionPixelSizeSafely(toolbar.getContext(), R.dimen.tb_button_padding_h);
        // Only left and right padding is set; top and bottom stay 0.
        return new Rect(h, 0, h, 0);
    }

    /** {icon size, landscape icon size, icon size with a mode background} */
    public static int[] getIconSizes(VToolbar toolbar) {
        Context context = toolbar.getContext();
        int icon = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.tb_icon_size);
        // The landscape size is the same dimension as the normal size; only the size with a
        // background differs.
        return new int[]{icon, icon, VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.tb_icon_size_with_bg)};
    }

    /** {min width, min height} */
    public static int[] getMinSizes(Context context, float romVersion) {
        int size = VivoCompatUtils.getDimensionPixelSizeSafely(context, R.dimen.tb_button_min_size);
        // romVersion is not read, and width and height come from one dimension.
        return new int[]{size, size};
    }

    public static int getFontLimitedLevel(VToolbar toolbar) {
        return 5;
    }

    public static Rect getContentInsetsRelative(VToolbar toolbar) {
        int inset = VivoCompatUtils.getDimensionPixelSizeSafely(toolbar.getContext(), R.dimen.tb_content_inset);
        return new Rect(inset, 0, inset, 0);
    }

    public static int getIconTintResId(VToolbar toolbar, int defResId) {
        // The default resource id is handed back unchanged.
        return defResId;
    }

    public static int resolveTextColorRes(VToolbar toolbar, int defResId) {
        return defResId;
    }

    /**
     * Colour dispatcher: global theme and stock systems take the view's default colours; a ROM
     * with the system colour wheel (14+) gets it for day or night; ROM 13 gets its primary colour.
     * The setMyDynamicColor* hooks are not picked, since no dynamic colour exists here.
     */
    public static void refreshButtonColor(Context context, VToolbar toolbar, VThemeIconUtils.ISystemColorRom14 view) {
        if (toolbar == null || view == null) {
            return;
        }
        // Worked cases: with the global theme on, or a ROM below 13, the call goes straight to
        // setViewDefaultColor. ROM 13.5 with sInitialized true calls
        // setSystemColorRom13AndLess(13.5). ROM 14 with a non-empty colour wheel picks the night
        // or day setter by isNightMode. ROM 14 with a null or empty wheel, or any ROM where
        // sInitialized stays false, falls through to setViewDefaultColor.
        float romVersion = toolbar.getRomVersion();
        if (!toolbar.isApplyGlobalTheme() && romVersion >= 13.0f) {
            VThemeIconUtils.initThemeIcon();
            if (VThemeIconUtils.sInitialized) {
                int[] colors = VThemeIconUtils.sSystemColorWheelList;
                if (romVersion >= 14.0f && colors != null && colors.length > 0) {
                    if (VThemeIconUtils.isNightMode(context)) {
                        view.setSystemColorNightModeRom14(colors);
                    } else {
                        view.setSystemColorByDayModeRom14(colors);
                    }
                    return;
                }
                if (romVersion < 14.0f) {
                    view.setSystemColorRom13AndLess(romVersion);
                    return;
                }
            }
        }
        view.setViewDefaultColor();
    }

    public static void applyTextStyle(TextView view, VToolbar toolbar) {
        // The size is given in pixels, so the font scale does not scale the dimension a second
        // time; long text stays on one line and ends in an ellipsis.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, VivoCompatUtils.getDimensionPixelSizeSafely(toolbar.getContext(), R.dimen.tb_button_text_size));
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static void attachToolbar(VToolbar toolbar, View view) {
        // The direction is copied once when this is called; later changes on the toolbar are not
        // passed on by this call.
        view.setLayoutDirection(toolbar.getLayoutDirection());
    }

    public static int[] getDrawableSize(Drawable drawable) {
        if (drawable == null) {
            // A null drawable reports {0, 0}; a drawable without an intrinsic size reports -1 for
            // it.
            return new int[]{0, 0};
        }
        return new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }

    public static Rect getDrawableBounds(Drawable drawable) {
        // The result is a copy, so editing it leaves the drawable's bounds alone; null gives an
        // empty Rect.
        return drawable == null ? new Rect() : new Rect(drawable.getBounds());
    }

    public static MenuItemImpl getMenuItem(View view) {
        // The item is read from a view tag under a fixed id; a null view, a missing tag or a tag
        // of another type yields null.
        Object tag = view == null ? null : view.getTag(R.id.torviria_menu_item_icon_rom13_5);
        return tag instanceof MenuItemImpl ? (MenuItemImpl) tag : null;
    }

    public static MenuItemImpl findMenuItem(VActionMenuViewInternal menuView, int itemId) {
        // Direct children are scanned in order; the first item with a matching id wins, and null
        // means no match.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            MenuItemImpl item = getMenuItem(menuView.getChildAt(i));
            if (item != null && item.itemId == itemId) {
                return item;
            }
        }
        return null;
    }

    /** The new view may already be a child (created and added by the subclass). */
    public static void replaceChildView(ViewGroup parent, View oldView, View newView, ViewGroup.LayoutParams params) {
        // The old view is removed only when it is a different object, so passing the same view as
        // old and new keeps it in place.
        if (oldView != null && oldView != newView) {
            parent.removeView(oldView);
        }
        if (newView == null) {
            return;
        }
        // When the view is already a child, only its layout params change, with no removal or
        // re-adding.
        if (newView.getParent() == parent) {
            newView.setLayoutParams(params);
        } else {
            // A view held by another parent is detached first, because addView rejects a child
            // that still has a parent; it is then inserted at index 0, ahead of the other
            // children.
            if (newView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newView.getParent()).removeView(newView);
            }
            parent.addView(newView, 0, params);
        }
    }

    public static float[] toFloatArray(List<Float> list) {
        float[] result = new float[list.size()];
        for (int i = 0; i < result.length; i++) {
            // Each element is unboxed, so a null entry throws; an empty list gives an empty array.
            result[i] = list.get(i);
        }
        return result;
    }

    /** Lottie icons need the lottie engine, which is not part of this build: logged only. */
    public static void setLottieIcon(VMenuItemView view, String key, int lottieResId, boolean bundle) {
        // Only a log line is written; the view's icon stays as it was.
        VTorviRiaLog.logDebugTag(TAG, "setLottieIcon not supported: " + key + " " + lottieResId);
    }

    public static void refreshTitleTextSize(VToolbar toolbar, VToolbarTitleView titleView, boolean useSymbol) {
        // useSymbol is not read; the title always takes the single title size, in pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, VivoCompatUtils.getDimensionPixelSizeSafely(toolbar.getContext(), R.dimen.tb_title_text_size));
    }

    public static void applyCollapsingConfig(VToolbar toolbar, AutoSizeHelper item) {
        if (item != null) {
            // A null item is skipped; otherwise its enabled flag is cleared.
            item.enabled = false;
        }
    }

    /** A child counts as collapsed when it is absent or not laid out in the toolbar. */
    public static boolean checkChildCollapsed(VToolbarInternal toolbarInternal, View child) {
        // toolbarInternal is not read; an INVISIBLE child still counts as laid out, and only a
        // null or GONE child counts as collapsed.
        return child == null || child.getVisibility() == View.GONE;
    }
}
