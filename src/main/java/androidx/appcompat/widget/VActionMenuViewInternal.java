/*
 * Hosts a toolbar's menu item views in a LinearLayout row, keeping children sorted by each item's
 * order value as they are added. createMenuItem builds a VMenuItemView for a new MenuItemImpl, and
 * addCustomView wraps a caller-supplied view. Both register this class as a click listener and
 * insert through addMenuViewByOrder. A click is mapped back to its MenuItemImpl through
 * ToolbarButtonHelper and forwarded to the listener given to setOnMenuItemClickListener.
 * startMenuAnimation measures the item's view and either posts a retry or passes the width to
 * startMenuAnimationInternal, which reports completion on every path.
 */
package androidx.appcompat.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.view.VMenuItemView;
import androidx.appcompat.widget.view.MenuItemImpl;

import animation.DefaultAnimatorListener;
import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.ToolbarButtonHelper;
import com.torviria.widget.toolbar.VToolbar;

import java.util.ArrayList;

public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "VActionMenuViewInternal";

    /**
     * Menu item click listener
     */
    private MenuItem.OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Queried in drawChild to decide whether children are invalidated after each draw.
     */
    private final VToolbar mVToolbar;

    /**
     * Passed to every VMenuItemView built in createMenuItem.
     */
    private final VToolbarInternal mVToolbarInternal;

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar, VToolbarInternal vToolbarInternal) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mVToolbarInternal = vToolbarInternal;
        mVToolbar = vToolbar;
        init();
        VViewUtils.disableClipping(this);
    }

    public VActionMenuViewInternal(Context context, VToolbar vToolbar, VToolbarInternal vToolbarInternal) {
        this(context, null, 0, 0, vToolbar, vToolbarInternal);
        // Only this constructor assigns the fixed view id; the full constructor leaves the id
        // unset.
        setId(R.id.torviria_action_menu_view_rom13_0);
    }
    
    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
    }
    
    // 按order顺序插入：放在最后一个order不大于当前order的子view之后
    private void addMenuViewByOrder(View child, int order, LayoutParams params) {
        // Stays 0 when no child carries an item with a smaller or equal order, so such a view goes
        // to the front.
        int index = 0;
        // Starts one past the last child, so the first pass reads the last child at i - 1. On the
        // final pass i is 0, and getChildAt(-1) returns null and is skipped. For example, with
        // child orders [1, 3, 5] and order 3, the child at i - 1 = 2 (order 5) fails, and the one
        // at i - 1 = 1 (order 3) matches. That gives index 2, which places the new view after the
        // existing 3.
        for (int i = getChildCount(); i >= 0; i--) {
            View curView = getChildAt(i - 1);
            if (curView != null) {
                // Children without a MenuItemImpl, such as plain views, are passed over and never
                // chosen as the anchor.
                MenuItemImpl curViewMenuItem = ToolbarButtonHelper.getMenuItem(curView);
                if (curViewMenuItem != null && curViewMenuItem.order <= order) {
                    index = i;
                    break;
                }
            }
        }
        addView(child, index, params);
    }
    
    /**
     * Every path reports completion, so a non-null listener gets onAnimationEnd even when nothing
     * animates.
     */
    final void startMenuAnimationInternal(final MenuItemImpl menuItem, final boolean isOpen, final int uiMode, final int[] viewWidthAndHeight, final DefaultAnimatorListener animatorListener) {
        View actionView = menuItem.getCurrentView();
        if (actionView == null) {
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
            return;
        }
        switch (uiMode) {
            // Only this mode animates; viewWidthAndHeight[1] is not read here.
            case 1://VIEW_MENU_UI_ACCESSORY_TYPE
            {
                int actionViewWidth = viewWidthAndHeight[0];
                float animatorStartValue = actionViewWidth;
                float animatorEndValue = 0f;
                // Opening slides the earlier items from +width to 0, and closing slides them from
                // 0 to +width. With a 120 px item, closing animates translationX from 0 to 120.
                if (!isOpen) {
                    animatorEndValue = animatorStartValue;
                    animatorStartValue = 0f;
                }
                float[] alphaAndScaleValues = isOpen ? new float[]{0f, 1f} : new float[]{1f, 0f};
                ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(actionView, "alpha", alphaAndScaleValues);
                ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(actionView, "scaleX", alphaAndScaleValues);
                ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(actionView, "scaleY", alphaAndScaleValues);
                
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(300);//动画执行时长为300ms
                animatorSet.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
                animatorSet.playTogether(alphaObjectAnimator, scaleYObjectAnimator, scaleXObjectAnimator);
                
                final ArrayList<MenuItemImpl> itemsToTranslate = new ArrayList<>();
                
                // indexOfChild returns -1 when the item's view is not a child, and then no
                // neighbours are collected.
                int endDataIndex = indexOfChild(menuItem.vMenuItemView);
                for (int i = 0; i < endDataIndex; i++) {
                    MenuItemImpl curMenuItem = ToolbarButtonHelper.getMenuItem(getChildAt(i));
                    // Only children placed before the item whose order is not greater than its own
                    // are shifted.
                    if (curMenuItem != null && curMenuItem.order <= menuItem.order) {
                        itemsToTranslate.add(curMenuItem);
                    }
                }
                
                for (int i = 0; i < itemsToTranslate.size(); i++) {
                    MenuItemImpl curItem = itemsToTranslate.get(i);
                    View curTranslationView = curItem.getCurrentView();
                    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(curTranslationView, "translationX", new float[]{animatorStartValue, animatorEndValue});
                    // Each call adds one more animator to the same set, so every translation runs
                    // alongside the fade and scale.
                    animatorSet.playTogether(translationAnimator);
                }
                
                // The collected items go to MenuAnimationEndListener together with the caller's
                // listener.
                animatorSet.addListener(new MenuAnimationEndListener(animatorListener, itemsToTranslate));
                animatorSet.start();
                break;
            }
            // Any mode other than 1 finishes at once without animating.
            default:
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(null);
                }
                break;
        }
    }
    
    public MenuItemImpl addCustomView(int itemId, int order, View customView) {
        MenuItemImpl menuItemImpl = new MenuItemImpl(getContext());
        // The MenuItemImpl is initialised with the custom view, but that custom view is what gets
        // added to this layout.
        menuItemImpl.initialize(itemId, order, customView, null);
        if (menuItemImpl.vMenuItemView != null) {
            menuItemImpl.vMenuItemView.setGravity(Gravity.CENTER);
        }
        
        // A ui mode of -1 marks the item as built from a custom view.
        menuItemImpl.setUiMode(-1);//设置为自定义的view类型
        // The click listener is attached to the item's own views only when the custom view has no
        // listener yet, so an existing listener keeps control of clicks.
        if (!customView.hasOnClickListeners()) {
            VViewUtils.setClickListenerIfNeeded(menuItemImpl.vMenuItemView, VActionMenuViewInternal.this);
            VViewUtils.setClickListenerIfNeeded(menuItemImpl.actionView, VActionMenuViewInternal.this);
        }
        VViewUtils.installTouchListener(customView);
        
        // Custom views fill the row's height, unlike built-in items, which wrap their content.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addMenuViewByOrder(customView, order, params);
        return menuItemImpl;
    }
    
    public MenuItemImpl createMenuItem(int itemId, int order, CharSequence title, int screenPadUIMode) {
        MenuItemImpl menuItemImpl = new MenuItemImpl(getContext());
        VToolbarInternal vToolbarInternal = mVToolbarInternal;
        // A new MenuItemImpl is expected to have no view yet; this block creates it and tags it
        // with the item under a fixed key.
        if (menuItemImpl.vMenuItemView == null) {
            VMenuItemView view = new VMenuItemView(getContext(), vToolbarInternal, menuItemImpl);
            menuItemImpl.vMenuItemView = view;
            
            // order and itemId must be set before the id check below, which reads itemId.
            menuItemImpl.order = order;
            menuItemImpl.itemId = itemId;
            VViewUtils.setViewTag(view, R.id.torviria_menu_item_icon_rom13_5, menuItemImpl);
            menuItemImpl.setTitle(title);
            // 未设置id时使用传入的itemId
            if (menuItemImpl.vMenuItemView != null && menuItemImpl.vMenuItemView.getId() == View.NO_ID && menuItemImpl.itemId > 0) {
                menuItemImpl.vMenuItemView.setId(menuItemImpl.itemId);
            }
        }
        if (menuItemImpl.vMenuItemView != null) {
            menuItemImpl.vMenuItemView.setGravity(Gravity.CENTER);
        }
        menuItemImpl.setUiMode(screenPadUIMode);//设置ScreenPad UI的显示类型
        VViewUtils.setClickListenerIfNeeded(menuItemImpl.vMenuItemView, VActionMenuViewInternal.this);
        VViewUtils.setClickListenerIfNeeded(menuItemImpl.actionView, VActionMenuViewInternal.this);
        //加入Touch事件的监听和调用
        if (VivoCompatUtils.isSupportedRom(getContext()) && menuItemImpl.itemId != 3873) {
            VViewUtils.installTouchListener(menuItemImpl.vMenuItemView);
        }
        
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addMenuViewByOrder(menuItemImpl.vMenuItemView, order, params);
        return menuItemImpl;
    }
    
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        // When the toolbar asks for it, each child is invalidated right after being drawn, so it
        // is drawn again on the next frame.
        if (mVToolbar.isDrawableChildInvalidate()) {
            child.invalidate();
        }
        return more;
    }
    
    public void loadVToolbarColorFromAttrs(TypedArray a, final boolean setColorEnable) {
        View menuItem;
        for (int i = 0; i < getChildCount(); i++) {
            menuItem = getChildAt(i);
            // Only VMenuItemView children take colours; custom views added through addCustomView
            // are skipped.
            if (menuItem instanceof VMenuItemView) {
                ((VMenuItemView) menuItem).loadVToolbarColorFromAttrs(a, setColorEnable);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Views with no MenuItemImpl, or a missing listener, make the click a no-op.
        MenuItemImpl menuItem = ToolbarButtonHelper.getMenuItem(v);
        if (mOnMenuItemClickListener != null && menuItem != null) {
            mOnMenuItemClickListener.onMenuItemClick(menuItem);
        }
    }
    
    public boolean removeMenuItem(int menuId) {
        MenuItemImpl menuItem = ToolbarButtonHelper.findMenuItem(this, menuId);
        View menuItemView = menuItem == null ? null : menuItem.getCurrentView();
        // Returns false both when no item has this id and when the item has no current view.
        if (menuItemView == null)
            return false;
        removeView(menuItemView);
        return true;
    }
    
    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }
    
    public void startMenuAnimation(MenuItemImpl menuItem, boolean isOpen, int uiMode, DefaultAnimatorListener animatorListener) {
        View actionView = menuItem.getCurrentView();
        // A ui mode of -256 skips measuring and animation entirely, but a listener is still told
        // the animation ended.
        if (actionView == null || uiMode == -256) {
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
                return;
            }
            return;
        }
        final int[] viewWidthAndHeight = new int[2];
        // Measures with UNSPECIFIED in both directions so the view reports its natural size,
        // whatever its current layout.
        actionView.measure(View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        viewWidthAndHeight[0] = actionView.getMeasuredWidth();
        viewWidthAndHeight[1] = actionView.getMeasuredHeight();
        
        if (viewWidthAndHeight[0] <= 0) {//说明view还没有被绘制传递，需要在view树绘制传递完毕再执行
            // The posted runnable retries once the pending layout pass has run.
            post(new MenuAnimationStartRunnable(this, actionView, menuItem, isOpen, uiMode, animatorListener));
            return;
        }
        startMenuAnimationInternal(menuItem, isOpen, uiMode, viewWidthAndHeight, animatorListener);
    }

}
