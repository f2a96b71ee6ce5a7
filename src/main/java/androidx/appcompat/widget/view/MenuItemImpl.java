/*
 * Adapts the platform MenuItem contract to a toolbar item that may be shown by a VMenuItemView, an
 * action view, or both. Icon and title setters store state in fields and push it to the
 * VMenuItemView when one is attached; an icon or a non-blank title can also switch the view's UI
 * mode through setUiMode, which clears the stored icon or title depending on how
 * ToolbarButtonHelper.isIconMode classifies that mode. The title, enabled and visible getters read
 * the attached VMenuItemView first and otherwise use the field or the action view, while getIcon
 * returns null without a view. Shortcut, submenu, provider, listener and expand features are
 * accepted and ignored.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.coroutine.VivoCompatUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.SymbolDrawableHelper;
import com.torviria.widget.toolbar.ToolbarButtonHelper;

public final class MenuItemImpl implements MenuItem {
    /**
     * Set by initialize or setActionView; the enabled, visibility, alpha and content-description
     * setters apply to it as well as to vMenuItemView, and isEnabled, isVisible and getCurrentView
     * fall back to it when no VMenuItemView is attached.
     */
    public View actionView;
    public final Context context;
    public boolean iconAnimated;
    public PorterDuff.Mode iconTintMode;
    public int itemId;
    public int order;
    /**
     * Never assigned inside this class; it is a TextView, so title text is written to it directly,
     * and while it is null icon and tint changes are only stored.
     */
    public VMenuItemView vMenuItemView;
    public String iconName = null;
    /**
     * -1 means no icon resource; reset to -1 when a drawable is set or when setUiMode takes its
     * first branch.
     */
    public int iconRes = -1;
    public CharSequence title;
    public CharSequence contentDescription;
    public ColorStateList tintList = null;
    public ColorStateList iconTintList = null;
    public Intent intent = null;
    public boolean checkable;
    public boolean checked;

    public MenuItemImpl(Context context) {
        this.context = context;
    }

    public final String getIconName() {
        return this.iconName;
    }

    /**
     * updateIconState runs before the resource id and name are reset, so even if it triggers
     * setUiMode the drawable ends up the only icon source; any running icon animation is stopped
     * before the new drawable replaces it.
     */
    public final void setIconDrawable(Drawable drawable, boolean animated) {
        this.iconAnimated = animated;
        updateIconState(drawable);
        this.iconRes = -1;
        this.iconName = null;
        VMenuItemView vMenuItemView = this.vMenuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.stopMenuItemIconAnimation();
            vMenuItemView.setIcon(drawable);
        }
    }

    public final void setIconResource(int iconId, boolean animated) {
        this.iconAnimated = animated;
        // The argument is a Boolean, which is non-null and matches neither the String nor the
        // Integer filter in updateIconState, so only the mode check there decides whether
        // setUiMode(0) runs.
        updateIconState(Boolean.valueOf(VivoCompatUtils.isValidResourceId(iconId)));
        // Assigned after updateIconState so that a setUiMode call clearing iconRes cannot erase
        // the new id.
        this.iconRes = iconId;
        this.iconName = null;
        VMenuItemView vMenuItemView = this.vMenuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.stopMenuItemIconAnimation();
            SymbolDrawableHelper.getInstance();
            // The view receives a drawable built by SymbolDrawableHelper from the id and this
            // item's context.
            vMenuItemView.setIcon(SymbolDrawableHelper.getInstance().createSymbolDrawable(iconId, this.context));
        }
    }

    /**
     * Switches to UI mode 0 when a usable icon value arrives, unless the current mode passes
     * isIconMode(mode, true); with no view attached the mode is taken as -1. Null, blank Strings
     * and Integers that are not valid resource ids leave the mode unchanged, and any other
     * non-null object counts as an icon.
     */
    public final void updateIconState(Object drawableOrResId) {
        int uiMode;
        VMenuItemView vMenuItemView = this.vMenuItemView;
        if (vMenuItemView == null) {
            uiMode = -1;
        } else {
            uiMode = vMenuItemView.getCurMenuViewUIMode();
        }
        if (ToolbarButtonHelper.isIconMode(uiMode, true)) {
            return;
        }
        if (drawableOrResId == null) {
            return;
        }
        if (drawableOrResId instanceof String && VivoCompatUtils.isNullOrBlank((String) drawableOrResId)) {
            return;
        }
        if (drawableOrResId instanceof Integer && !VivoCompatUtils.isValidResourceId(VivoCompatUtils.asInt(-1, drawableOrResId))) {
            return;
        }
        setUiMode(0);
    }

    /**
     * Prefers the VMenuItemView's parent, else the action view's parent; when neither view has a
     * parent nothing happens.
     */
    public final void requestParentLayout() {
        View view;
        VMenuItemView vMenuItemView = this.vMenuItemView;
        if (vMenuItemView != null && vMenuItemView.getParent() != null) {
            view = this.vMenuItemView;
        } else {
            View actionView = this.actionView;
            if (actionView == null || actionView.getParent() == null) {
                return;
            }
            view = this.actionView;
        }
        view.getParent().requestLayout();
    }

    /**
     * The checks are tried in order: a mode passing isIconMode(mode, false) clears iconRes and
     * iconName and skips the title branch; otherwise a mode passing isIconMode(mode, true) clears
     * the stored title and the view's text. The mode is then forwarded to the view, if attached.
     */
    public final void setUiMode(int curViewMode) {
        if (ToolbarButtonHelper.isIconMode(curViewMode, false)) {
            this.iconRes = -1;
            this.iconName = null;
        } else if (ToolbarButtonHelper.isIconMode(curViewMode, true)) {
            this.title = null;
            TextView textView = this.vMenuItemView;
            if (textView != null) {
                textView.setText(null);
            }
        }
        VMenuItemView vMenuItemView = this.vMenuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.setCurMenuViewUIMode(curViewMode);
        }
    }

    @Override // android.view.MenuItem
    public boolean collapseActionView() {
        return false;
    }

    @Override // android.view.MenuItem
    public boolean expandActionView() {
        return false;
    }

    @Override // android.view.MenuItem
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override // android.view.MenuItem
    public View getActionView() {
        return this.actionView;
    }

    @Override // android.view.MenuItem
    public char getAlphabeticShortcut() {
        return (char) 0;
    }

    @Override // android.view.MenuItem
    public CharSequence getContentDescription() {
        return this.contentDescription;
    }

    public final View getCurrentView() {
        VMenuItemView vMenuItemView = this.vMenuItemView;
        if (vMenuItemView != null) {
            return vMenuItemView;
        }
        if (this.actionView != null) {
            return this.actionView;
        }
        return null;
    }

    @Override // android.view.MenuItem
    public int getGroupId() {
        return 1;
    }

    @Override // android.view.MenuItem
    public Drawable getIcon() {
        VMenuItemView vMenuItemView = this.vMenuItemView;
        return vMenuItemView == null ? null : vMenuItemView.getIcon();
    }

    @Override // android.view.MenuItem
    public ColorStateList getIconTintList() {
        return this.iconTintList;
    }

    @Override // android.view.MenuItem
    public PorterDuff.Mode getIconTintMode() {
        return this.iconTintMode;
    }

    @Override // android.view.MenuItem
    public Intent getIntent() {
        return this.intent;
    }

    @Override // android.view.MenuItem
    public int getItemId() {
        return this.itemId;
    }

    @Override // android.view.MenuItem
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override // android.view.MenuItem
    public char getNumericShortcut() {
        return (char) 0;
    }

    @Override // android.view.MenuItem
    public int getOrder() {
        return this.order;
    }

    @Override // android.view.MenuItem
    public SubMenu getSubMenu() {
        return null;
    }

    @Override // android.view.MenuItem
    public CharSequence getTitle() {
        VMenuItemView vMenuItemView = this.vMenuItemView;
        // Reads the view's text when attached, so text cleared by setUiMode shows here; the field
        // is used only without a view.
        return vMenuItemView != null ? vMenuItemView.getText() : this.title;
    }

    @Override // android.view.MenuItem
    public CharSequence getTitleCondensed() {
        return null;
    }

    @Override // android.view.MenuItem
    public CharSequence getTooltipText() {
        return null;
    }

    public final void setAlpha(float alpha) {
        // Clamps to [0, 1] before applying to both views, e.g. 1.5 becomes 1.0 and -0.2 becomes
        // 0.0.
        float min = Math.min(Math.max(alpha, 0.0f), 1.0f);
        VViewUtils.setAlphaIfChanged(this.vMenuItemView, min);
        VViewUtils.setAlphaIfChanged(this.actionView, min);
    }

    @Override // android.view.MenuItem
    public boolean hasSubMenu() {
        return false;
    }

    @Override // android.view.MenuItem
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override // android.view.MenuItem
    public boolean isCheckable() {
        return this.checkable;
    }

    @Override // android.view.MenuItem
    public boolean isChecked() {
        return this.checked;
    }

    @Override // android.view.MenuItem
    public boolean isEnabled() {
        VMenuItemView vMenuItemView = this.vMenuItemView;
        return vMenuItemView != null ? VViewUtils.isClickableEnabled(vMenuItemView) : VViewUtils.isClickableEnabled(this.actionView);
    }

    @Override // android.view.MenuItem
    public boolean isVisible() {
        VMenuItemView vMenuItemView = this.vMenuItemView;
        return vMenuItemView != null ? VViewUtils.isVisible(vMenuItemView) : VViewUtils.isVisible(this.actionView);
    }

    /**
     * Stores the list and mode, then hands both to the VMenuItemView if attached; without a view
     * they stay stored for getIconTintList and getIconTintMode.
     */
    public final void applyIconTint(ColorStateList tintList, PorterDuff.Mode iconTintMode) {
        this.iconTintList = tintList;
        this.iconTintMode = iconTintMode;
        if (this.vMenuItemView != null) {
            this.vMenuItemView.getIcon();
        }
        VMenuItemView vMenuItemView = this.vMenuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.setIconTint(this.iconTintList, this.iconTintMode);
        }
    }

    @Override // android.view.MenuItem
    public MenuItem setActionProvider(ActionProvider provider) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setActionView(View view) {
        // A view without an id takes the item id only when that id is positive; an existing id is
        // never overwritten, and a null view just clears the action view.
        if (view != null && view.getId() == View.NO_ID) {
            int id = this.itemId;
            if (id > 0) {
                view.setId(id);
            }
        }
        this.actionView = view;
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setContentDescription(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
        VViewUtils.setContentDescriptionCompat(this.vMenuItemView, contentDescription);
        VViewUtils.setContentDescriptionCompat(this.actionView, this.contentDescription);
        return this;
    }


    @Override // android.view.MenuItem
    public MenuItem setEnabled(boolean enabled) {
        VViewUtils.setEnabledCompat(this.vMenuItemView, enabled);
        VViewUtils.setEnabledCompat(this.actionView, enabled);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setIcon(Drawable icon) {
        setIconDrawable(icon, this.iconAnimated);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setIconTintList(ColorStateList tintList) {
        this.iconTintList = tintList;
        // Defaults the mode to SRC_IN when a list arrives before any mode was set, so the tint is
        // applied with a concrete mode; an explicitly set mode is kept.
        if (this.iconTintMode == null) {
            this.iconTintMode = PorterDuff.Mode.SRC_IN;
        }
        applyIconTint(this.iconTintList, this.iconTintMode);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setIconTintMode(PorterDuff.Mode tintMode) {
        this.iconTintMode = tintMode;
        applyIconTint(this.iconTintList, this.iconTintMode);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override // android.view.MenuItem
    public void setShowAsAction(int actionEnum) {
    }

    @Override // android.view.MenuItem
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setTooltipText(CharSequence tooltipText) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setVisible(boolean visible) {
        // Hidden items use GONE, not INVISIBLE, so they give up their space. The parent is
        // then asked to lay out again.
        VViewUtils.setVisibilityIfChanged(visible ? View.VISIBLE : View.GONE, this.vMenuItemView);
        VViewUtils.setVisibilityIfChanged(visible ? View.VISIBLE : View.GONE, this.actionView);
        requestParentLayout();
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setIcon(int iconRes) {
        this.iconRes = iconRes;
        setIconResource(this.iconRes, this.iconAnimated);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setActionView(int resId) {
        Context context = this.context;
        // Inflates against a throwaway LinearLayout so the layout's root LayoutParams are
        // resolved, while attachToRoot false keeps the view unattached; setActionView then applies
        // the id rule.
        View view = LayoutInflater.from(context).inflate(resId, new LinearLayout(context), false);
        setActionView(view);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setTitle(CharSequence title) {
        int uiMode = -1;
        VMenuItemView vMenuItemView = this.vMenuItemView;
        if (vMenuItemView != null) {
            uiMode = vMenuItemView.getCurMenuViewUIMode();
        }
        // A non-blank title switches to mode 4 unless the current mode, -1 without a view, passes
        // isIconMode(mode, false).
        if (!ToolbarButtonHelper.isIconMode(uiMode, false) && !VivoCompatUtils.isNullOrBlank(String.valueOf(title))) {
            setUiMode(4);
        }
        // Assigned after setUiMode, which can clear the title, so the new title survives.
        this.title = title;
        TextView textView = this.vMenuItemView;
        if (textView != null) {
            textView.setText(title);
        }
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setTitle(int titleRes) {
        // Resolves the id through VivoCompatUtils.getStringSafely and reuses the CharSequence
        // setter, so the same mode switch applies.
        setTitle(VivoCompatUtils.getStringSafely(this.context, titleRes));
        return this;
    }

    /**
     * Binds id, order, title and action view in one call; it returns early only when an action
     * view is already present, so calls with a null action view can repeat. The title goes through
     * setTitle, the action view is tagged with this item under
     * R.id.torviria_menu_item_icon_rom13_5, and the id rule matches setActionView.
     */
    public final void initialize(int itemId, int order, View actionView, String title) {
        if (this.actionView != null) {
            return;
        }
        this.actionView = actionView;
        this.order = order;
        this.itemId = itemId;
        setTitle(title);
        VViewUtils.setViewTag(this.actionView, R.id.torviria_menu_item_icon_rom13_5, this);
        View view = this.actionView;
        if (view != null) {
            if (view.getId() == View.NO_ID) {
                int id = this.itemId;
                if (id > 0) {
                    view.setId(id);
                }
            }
        }
    }
}
