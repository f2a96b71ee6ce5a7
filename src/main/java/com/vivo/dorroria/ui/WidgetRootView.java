/*
 * Lays out up to four quick-function child views in an equal two-by-two grid inside an app widget
 * and keeps their corner radius in step with the host launcher. The four slot fields are found by
 * id after inflation, while layout places children by index, so slot and grid position are linked
 * only through the layout XML. The radius starts from a dimension resource and may then be
 * replaced by the host view's attribute bundle or by onUpdateWidget; updateWidgetFunctionView
 * pushes it to each DorroRiaView child. Slot types come from the shared
 * WidgetDataModel.functionValues map. Setup work is posted to DorroRiaHandler.handler, and view
 * follow-ups go through mMainHandler.
 */
package com.vivo.dorroria.ui;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.torviria.core.utils.G2Utils;
import com.vivo.dorroria.R;

import app.dorroria.DorroRiaHandler;
import app.dorroria.DorroRiaStatistics;

import app.widget.data.KeyValuePair;
import app.widget.data.WidgetDataModel;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

import sdk.SdkHelper;

import ui.animation.WidgetRunnable;

import kotlin.Pair;

import app.coroutine.VivoCompatUtils;

/*
    根容器控件，内部可添加快捷功能控件；
    Root container control, quick function controls can be added inside it
*/
@RemoteViews.RemoteView
public final class WidgetRootView extends ViewGroup implements IVivoWidgetBase {
    public static final int FUNCTION_CARD_RADIUS = 12;
    /**
     * Default spacing in dp, converted once into mDefaultGapPx and used for both gaps and all four
     * paddings until setChildGapForEdit replaces them.
     */
    private static final int DIVIDER_WIDTH = 6;
    private static final String TAG = "WidgetRootView";
    /**
     * Slot views are looked up by id in initView; any of them is null when its id is absent, and
     * only DorroRiaView instances are ever updated through them.
     */
    private View mFunctionViewFour;
    private View mFunctionViewOne;
    private View mFunctionViewThree;
    private View mFunctionViewTwo;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private final Handler mMainHandler;
    /**
     * Stays zero until set; updateWidgetId only accepts an id while this is still zero, and the id
     * keys both the loaded functions and the daily report preference.
     */
    private int mWidgetId;
    /**
     * Volatile because work for this view is posted to both the main handler and
     * DorroRiaHandler.handler, so reads and writes may come from different threads.
     */
    private volatile float mWidgetRadius;
    /**
     * Field initializers run after the superclass constructor, so mContext is already set; the
     * constructor body then copies this value into the gap and padding fields.
     */
    private int mDefaultGapPx = VivoCompatUtils.dpToPx(mContext, DIVIDER_WIDTH);
    private int mHorizontalGapPx;
    private int mVerticalGapPx;
    private int mPaddingLeftPx;
    private int mPaddingRightPx;
    private int mPaddingTopPx;
    private int mPaddingBottomPx;

    public WidgetRootView(Context context) {
        // Mask 14 sets bits 2, 4 and 8, so attrs is null and both style values are 0.
        this(context, null, 0, 0, 14, null);
    }

    public WidgetRootView(Context context, AttributeSet attrs) {
        // Mask 12 sets both style values to 0 and keeps attrs.
        this(context, attrs, 0, 0, 12, null);
    }

    public WidgetRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Mask 8 sets only defStyleRes to 0.
        this(context, attrs, defStyleAttr, 0, 8, null);
    }

    public WidgetRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mHorizontalGapPx = mDefaultGapPx;
        mVerticalGapPx = mDefaultGapPx;
        mPaddingLeftPx = mDefaultGapPx;
        mPaddingRightPx = mDefaultGapPx;
        mPaddingTopPx = mDefaultGapPx;
        mPaddingBottomPx = mDefaultGapPx;
        mMainHandler = new Handler(Looper.getMainLooper());
        // This is the starting radius; getLauncherWidgetAttribute or onUpdateWidget may replace it
        // later.
        mWidgetRadius = mContext.getResources().getDimension(R.dimen.widget_show_view_radius);
        // The container draws nothing itself, so the framework can skip its own draw pass;
        // children still draw.
        setWillNotDraw(true);
        // SDK initialisation is posted to DorroRiaHandler.handler rather than run inside the
        // constructor.
        if (SdkHelper.getSdkInstance() != null) {
            DorroRiaHandler.handler.post(new WidgetRunnable(this, 3));
        }
    }

    public WidgetRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        // Each set mask bit replaces its argument with a default: bit 2 gives null attrs, bits 4
        // and 8 give zero style values.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    /**
     * Starts the SDK with this view's own context.
     */
    private static final void initContextBody(WidgetRootView widgetRootView) {
        Intrinsics.checkNotNullParameter(widgetRootView, "this$0");
        Context context = widgetRootView.mContext;
        Intrinsics.checkNotNullExpressionValue(context, "mContext");
        SdkHelper.initSdk(context);
    }

    /**
     * Each public static method here forwards one view to a private body, so code outside the
     * class can run that step with just the view.
     */
    public static void initContext(WidgetRootView widgetRootView) {
        initContextBody(widgetRootView);
    }

    public static void updateFunctionViewsOnAttach(WidgetRootView widgetRootView) {
        attachedUpdateBody(widgetRootView);
    }

    public static void refreshLauncherAttribute(WidgetRootView widgetRootView) {
        attachedRefreshBody(widgetRootView);
    }

    public static void updateFunctionViewsOnStateChange(WidgetRootView widgetRootView) {
        stateUpdateBody(widgetRootView);
    }

    public static void refreshRadiusOnStateChange(WidgetRootView widgetRootView) {
        stateRefreshBody(widgetRootView);
    }

    /**
     * Joins the four slot types with '#', for example "1#2#4#9"; a slot that is not a
     * DorroRiaView shows as "null".
     */
    private final String getFunctionList() {
        StringBuilder sb = new StringBuilder();
        View viewOne = mFunctionViewOne;
        DorroRiaView functionOne = viewOne instanceof DorroRiaView ? (DorroRiaView) viewOne : null;
        View viewTwo = mFunctionViewTwo;
        DorroRiaView functionTwo = viewTwo instanceof DorroRiaView ? (DorroRiaView) viewTwo : null;
        View viewThree = mFunctionViewThree;
        DorroRiaView functionThree = viewThree instanceof DorroRiaView ? (DorroRiaView) viewThree : null;
        View viewFour = mFunctionViewFour;
        DorroRiaView functionFour = viewFour instanceof DorroRiaView ? (DorroRiaView) viewFour : null;
        return sb.append(functionOne != null ? functionOne.getCurrentType() : null).append('#')
                .append(functionTwo != null ? functionTwo.getCurrentType() : null).append('#')
                .append(functionThree != null ? functionThree.getCurrentType() : null).append('#')
                .append(functionFour != null ? functionFour.getCurrentType() : null).toString();
    }

    /**
     * Re-reads the launcher radius, then posts a WidgetRunnable with code 2 to the main handler
     * whether or not the radius changed.
     */
    private static final void attachedRefreshBody(WidgetRootView widgetRootView) {
        Intrinsics.checkNotNullParameter(widgetRootView, "this$0");
        widgetRootView.getLauncherWidgetAttribute();
        widgetRootView.mMainHandler.post(new WidgetRunnable(widgetRootView, 2));
    }

    private static final void attachedUpdateBody(WidgetRootView widgetRootView) {
        Intrinsics.checkNotNullParameter(widgetRootView, "this$0");
        widgetRootView.updateWidgetFunctionView();
    }

    private static final void stateRefreshBody(WidgetRootView widgetRootView) {
        Intrinsics.checkNotNullParameter(widgetRootView, "this$0");
        // The radius is saved before asking the launcher, so code 1 is posted only on a real
        // change; a failed or non-positive read leaves the value equal and posts nothing.
        float oldRadius = widgetRootView.mWidgetRadius;
        widgetRootView.getLauncherWidgetAttribute();
        if (!(widgetRootView.mWidgetRadius == oldRadius)) {
            widgetRootView.mMainHandler.post(new WidgetRunnable(widgetRootView, 1));
        }
    }

    private static final void stateUpdateBody(WidgetRootView widgetRootView) {
        Intrinsics.checkNotNullParameter(widgetRootView, "this$0");
        widgetRootView.updateWidgetFunctionView();
    }

    /**
     * Keys 1 to 4 select the four slots; any other key, and any slot that is not a
     * DorroRiaView, is ignored. A null map only logs a size of 0.
     */
    private final void updateWidgetView() {
        ConcurrentHashMap<Integer, Integer> functionValues = WidgetDataModel.functionValues;
        VivoCompatUtils.logQfMessage(TAG, "addedFunctionMap size: " + (functionValues != null ? functionValues.size() : 0));

        if (functionValues != null) {
            for (Map.Entry<Integer, Integer> entry : functionValues.entrySet()) {
                // ConcurrentHashMap holds no null keys or values, so this unboxing cannot hit
                // null; for example the entry 3 to 4 sets type 4 on mFunctionViewThree.
                int key = entry.getKey();
                int value = entry.getValue();
                View view = null;
                if (key == 1) {
                    view = mFunctionViewOne;
                } else if (key == 2) {
                    view = mFunctionViewTwo;
                } else if (key == 3) {
                    view = mFunctionViewThree;
                } else if (key == 4) {
                    view = mFunctionViewFour;
                }

                // 仅处理 DorroRiaView 的场景
                DorroRiaView functionView = (view instanceof DorroRiaView) ? (DorroRiaView) view : null;
                if (functionView != null) {
                    functionView.setCurrentType(value);
                }
            }
        }
    }

    public final View getFunctionViewFour() {
        return this.mFunctionViewFour;
    }

    public final View getFunctionViewOne() {
        return this.mFunctionViewOne;
    }

    public final View getFunctionViewThree() {
        return this.mFunctionViewThree;
    }

    public final View getFunctionViewTwo() {
        return this.mFunctionViewTwo;
    }

    /**
     * Asks the enclosing AppWidgetHostView, by reflection, for a Bundle from getViewAttribute and
     * takes radius times xScale, for example 20 × 1.5 = 30. Missing keys read as 0, so the product
     * is 0 and the old radius stays; any exception is logged and changes nothing.
     */
    public final void getLauncherWidgetAttribute() {
        VivoCompatUtils.logQfMessage(TAG, "getLauncherWidgetAttribute mWidgetRaidus=" + this.mWidgetRadius);
        try {
            AppWidgetHostView hostView = getHostView();
            if (hostView != null) {
                Object result = null;
                try {
                    // getMethod finds only public methods, so a host class without a public
                    // getViewAttribute lands in the inner catch.
                    Method method = hostView.getClass().getMethod("getViewAttribute");
                    method.setAccessible(true);
                    result = method.invoke(hostView);
                } catch (Exception e) {
                    VivoCompatUtils.logQfMessage("WidgetUtil", "getMethod exception, e:" + e.getMessage());
                }
                Bundle bundle = result instanceof Bundle ? (Bundle) result : null;
                if (bundle != null) {
                    float radius = bundle.getFloat("radius", 0.0f);
                    float xScale = bundle.getFloat("xScale", 0.0f);
                    float widgetRadiusValue = radius * xScale;
                    VivoCompatUtils.logQfMessage(TAG, "bundle widgetRadiusValue: " + widgetRadiusValue + " ,xScale:" + xScale);
                    if (widgetRadiusValue > 0) {
                        this.mWidgetRadius = widgetRadiusValue;
                    }
                }
            }
        } catch (Exception e) {
            VivoCompatUtils.logQfMessage(TAG, "getLauncherWidgetAttribute Exception=" + e);
        }

    }

    public final int getWidgetId() {
        return this.mWidgetId;
    }

    /**
     * Builds one shortcut entry that opens the settings activity with this widget's id as its
     * value. The array goes under "shortcut" as a JSON string rather than a nested array, so
     * readers must parse it a second time; a JSONException gives an empty string.
     */
    @Override
    public String getWidgetDeepShortcutsData() {
        JSONObject deepJsonObject = new JSONObject();
        try {
            JSONObject item = new JSONObject();
            item.put("id", "1");
            item.put("type", 1);
            item.put("action", "com.vivo.dorroria.widget.setting.jump");
            item.put("category", "android.intent.category.DEFAULT");
            item.put("component", "com.vivo.dorroria/com.vivo.dorroria.WidgetSettingActivity");
            item.put("title", getResources().getString(R.string.widget_setting));
            item.put("value", this.mWidgetId);


            JSONArray array = new JSONArray();
            array.put(item);
            deepJsonObject.put("shortcut", array.toString());
            return deepJsonObject.toString();
        } catch (JSONException e) {
            VivoCompatUtils.logQfError(TAG, "getWidgetDeepShortcutsData error: " + e.getMessage());
            return "";
        }
    }

    /**
     * Walks at most ten ancestors looking for the host; a deeper host or a view without parents
     * gives null, and callers then skip work that needs the launcher.
     */
    public final AppWidgetHostView getHostView() {
        ViewParent parent = getParent();
        for (int i = 0; i < 10 && parent != null; i++) {
            if (parent instanceof AppWidgetHostView) {
                return (AppWidgetHostView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Runs from onFinishInflate, so the slot ids are looked up once the children are inflated; it
     * ends by applying the current radius to every DorroRiaView child.
     */
    public final void initView() {
        this.mFunctionViewOne = findViewById(R.id.function_one);
        this.mFunctionViewTwo = findViewById(R.id.function_two);
        this.mFunctionViewThree = findViewById(R.id.function_three);
        this.mFunctionViewFour = findViewById(R.id.function_four);
        VivoCompatUtils.logQfMessage(TAG, this + " initView mWidgetRadius:" + this.mWidgetRadius);
        updateWidgetFunctionView();
    }

    @Override
    public void onAttachedToWindow() {
        VivoCompatUtils.logQfMessage(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        if (SdkHelper.getSdkInstance() != null) {
            DorroRiaHandler.handler.postDelayed(new WidgetRunnable(this, 4), 100L);
        }
    }

    @Override
    public void onCommandToWidgetExtra(int command, Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        IVivoWidgetBase.super.onCommandToWidgetExtra(command, bundle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Splits the space left after padding and one gap in half each way; width 300 with 6 px
     * paddings and gap gives (300 − 6 − 6 − 6) / 2 = 141, so child 3 (row 1, column 1) spans 153
     * to 294. Integer division can leave one spare pixel at the right or bottom edge.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = this.mPaddingLeftPx;
        int paddingRight = this.mPaddingRightPx;
        int paddingTop = this.mPaddingTopPx;
        int paddingBottom = this.mPaddingBottomPx;

        int childWidth = (right - left - paddingLeft - paddingRight - this.mHorizontalGapPx) / 2;
        int childHeight = (bottom - top - paddingTop - paddingBottom - this.mVerticalGapPx) / 2;

        // Children past the fourth are never laid out, while GONE children still get a cell here.
        int count = Math.min(4, getChildCount()); // 最多 4 个
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int row = i / 2; // 0 或 1
            int col = i % 2; // 0 或 1

            int childLeft = paddingLeft + col * (childWidth + this.mHorizontalGapPx);
            int childTop = paddingTop + row * (childHeight + this.mVerticalGapPx);
            int childRight = childLeft + childWidth;
            int childBottom = childTop + childHeight;
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    /**
     * Measures itself first and derives the cell size from that result, so each child gets an
     * EXACTLY spec matching the cell onLayout later gives it.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeW = View.MeasureSpec.getMode(widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int specModeH = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = 0;
        int measuredHeight = 0;
        // UNSPECIFIED gives a measured size of 0; both EXACTLY and AT_MOST take the full offered
        // size.
        if (specModeW != View.MeasureSpec.UNSPECIFIED) {
            measuredWidth = width;
        }
        if (specModeH != View.MeasureSpec.UNSPECIFIED) {
            measuredHeight = height;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);

        int paddingLeft = this.mPaddingLeftPx;
        int paddingRight = this.mPaddingRightPx;
        int paddingTop = this.mPaddingTopPx;
        int paddingBottom = this.mPaddingBottomPx;
        // 2列2行等分
        int cellWidth = (getMeasuredWidth() - paddingLeft - paddingRight - this.mHorizontalGapPx) / 2;
        int cellHeight = (getMeasuredHeight() - paddingTop - paddingBottom - this.mVerticalGapPx) / 2;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY);
        int count = Math.min(this.getChildCount(), 4); // 最多 4 个
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            // GONE children are skipped, and children beyond the fourth are never measured.
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthSpec, heightSpec);
            }
        }
    }

    /**
     * Only a non-empty bundle replaces the shared data string and reloads functions for this
     * widget id, while the slot types are reapplied in every case. The radius uses -1 as "not
     * sent", so a missing key, an empty bundle or a sent value of exactly -1 all keep the current
     * radius.
     */
    @RemotableViewMethod
    public final void onUpdateWidget(Bundle bundle) throws JSONException {
        Intrinsics.checkNotNullParameter(bundle, "bundle");

        float dorroRiaChangeRadius = -1.0f;
        if(!bundle.isEmpty()){
            WidgetDataModel.widgetDataString = bundle.getString("widget_data");
            WidgetDataModel.loadWidgetFunctions(this.mWidgetId);
            dorroRiaChangeRadius = bundle.getFloat("quick_function_change_radius", -1.0f);
        }
        updateWidgetView();
        if (dorroRiaChangeRadius != -1.0f) {
            VivoCompatUtils.logQfMessage(TAG, "updateDorroRiaRadius: radius=" + dorroRiaChangeRadius);
            this.mWidgetRadius = dorroRiaChangeRadius;
            updateWidgetFunctionView();
        }
    }

    @Override
    public void onWidgetColorChange(String s, Bundle bundle) {
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
    }

    @Override
    public void onWidgetStateChange(int statusCode, Bundle bundle) {
        VivoCompatUtils.logQfMessage(TAG, "onWidgetStateChange statusCode:" + statusCode);
        // statusCode：小部件的状态，等于10时为激活状态
        if (statusCode != 10) {
            return;
        }
        VivoCompatUtils.logQfMessage(TAG, "DorroRiaWidget.onActive");
        if (SdkHelper.getSdkInstance() != null) {
            // Posted before the host check, so it runs even when reporting stops below.
            DorroRiaHandler.handler.post(new WidgetRunnable(this, 0));
        }

        AppWidgetHostView hostView = getHostView();
        Context context = hostView != null ? hostView.getContext() : null;
        // Without a host view there is no context for statistics, so reporting ends here.
        if (context == null) {
            return;
        }
        // Reporting happens at most once per date key per widget: the preference keeps the last
        // reported date key under the widget id, with "0" when nothing is stored yet.
        boolean reportedToday = false;
        DorroRiaStatistics statistics = SdkHelper.getStatistics(context);
        if (statistics != null) {
            String widgetKey = String.valueOf(this.mWidgetId);
            SharedPreferences sharedPreferences;
            try {
                sharedPreferences = context.getSharedPreferences("com.vivo.dorroria.vcode.prefs", Context.MODE_PRIVATE);
            } catch (IllegalStateException e) {
                VivoCompatUtils.logDebug("WidgetUtil", "SharedPreferences IllegalStateException", e);
                sharedPreferences = context.createDeviceProtectedStorageContext()
                        .getSharedPreferences("com.vivo.dorroria.vcode.prefs", Context.MODE_PRIVATE);
            }
            String storedTime = sharedPreferences.getString(widgetKey, "0");
            reportedToday = Objects.equals(DorroRiaStatistics.getDateKey(), storedTime);
        }
        // With no statistics object nothing is stored or sent, so the check runs again on the next
        // activation.
        if (!reportedToday) {
            if (statistics != null) {
                String reportedTime = DorroRiaStatistics.getDateKey();
                String widgetId = String.valueOf(this.mWidgetId);
                VivoCompatUtils.putStringPreference(context, "com.vivo.dorroria.vcode.prefs", widgetId, reportedTime);
            }
            VivoCompatUtils.logQfMessage(TAG, "updateReportedTime");
            if (statistics != null) {
                // The event carries the four slot types as joined by getFunctionList.
                statistics.postEvent("A902|10001", new KeyValuePair("function_list", getFunctionList()));
            }
        }
    }

    /**
     * Replaces the default 6 dp spacing with edit-mode dimensions cut to whole pixels, and
     * requests layout so onMeasure and onLayout use the new values.
     */
    public final void setChildGapForEdit() {
        this.mHorizontalGapPx = (int) getContext().getResources().getDimension(R.dimen.widget_gap_w_hor);
        this.mVerticalGapPx = (int) getContext().getResources().getDimension(R.dimen.widget_gap_h_ver);

        this.mPaddingLeftPx = (int) getContext().getResources().getDimension(R.dimen.widget_gap_h_p_left);
        this.mPaddingRightPx = (int) getContext().getResources().getDimension(R.dimen.widget_gap_h_p_right);
        this.mPaddingTopPx = (int) getContext().getResources().getDimension(R.dimen.widget_gap_h_p_top);
        this.mPaddingBottomPx = (int) getContext().getResources().getDimension(R.dimen.widget_gap_h_p_bottom);
        this.requestLayout();
    }

    /**
     * Each pair holds a view and a numeric type. Views that are not DorroRiaView are ignored.
     */
    public final void setFunctionViewTypes(Pair ...functionViews) {

        Intrinsics.checkNotNullParameter(functionViews, "functionViews");
        for (Pair pair : functionViews) {
            View view = (View) pair.getFirst();
            // The second element must be a Number or the cast throws ClassCastException; a null
            // first element fails the instanceof check and is skipped.
            int type = ((Number) pair.getSecond()).intValue();
            if (view instanceof DorroRiaView) {
                ((DorroRiaView) view).setCurrentType(type);
            }
        }
    }

    public final void setWidgetId(int widgetId){
        this.mWidgetId = widgetId;
    }

    /**
     * Seeds the shared map with default slot types 1, 2, 4 and 9 only when it has no entries, so
     * existing choices are kept; unlike updateWidgetView, this reads the map without a null check.
     */
    public final void updateDefaultWidgetView() {
        ConcurrentHashMap<Integer, Integer> addedFunctionMap = WidgetDataModel.functionValues;
        if (addedFunctionMap.isEmpty()) {
            addedFunctionMap.putAll(
                    MapsKt.mapOf(
                            new Pair(1, 1),
                            new Pair(2, 2),
                            new Pair(3, 4),
                            new Pair(4, 9)
                    )
            );
        }
    }

    /**
     * Every DorroRiaView child gets the current radius; other children are left untouched.
     */
    public final void updateWidgetFunctionView() {
        // Walks all children, not just the four slots, and sets background, icon and outline from
        // the same radius.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof DorroRiaView) {
                DorroRiaView functionView = (DorroRiaView) child;
                functionView.setBgRadius(mWidgetRadius);
                functionView.setIconRadius(mWidgetRadius);
                G2Utils.setG2Outline(child, mWidgetRadius);
            }
        }
    }

    @Override
    public void updateWidgetId(int widgetId) throws JSONException {
        VivoCompatUtils.logQfMessage(TAG, "widgetId: " + widgetId);
        if (this.mWidgetId == 0) {
            this.mWidgetId = widgetId;
        }
        WidgetDataModel.loadWidgetFunctions(this.mWidgetId);
        updateWidgetView();
    }
}
