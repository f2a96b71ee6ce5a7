/*
 * Works out the horizontal indent of one host view from the current responsive state and applies
 * it either as start and end padding or as left and right margins. Styled attributes and app
 * meta-data set the starting configuration in the constructor. State-manager callbacks and the
 * public setters then call refreshIndent, which decides whether to apply, restore or skip.
 * getGridIndent does the work: it picks the indent by system support, device kind, window flags,
 * split screen and grid column count, then subtracts offset. Several static fields hold the
 * manifest flag and a system property read across all instances.
 */
package R;

import rule.GridRule;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.coroutine.VivoCompatUtils;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VTorviRiaLog;
import com.torviria.core.utils.VViewUtils;

import util.ResponsiveUtils;

import com.torviria.core.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

public final class GridIndentController implements ResponsiveListener, GridIndentHost {
    /**
     * Holds the state this controller receives. refreshViewIndent() registers the controller with
     * it as a listener.
     */
    public final ResponsiveStateManager baseStateManager = new ResponsiveStateManager();
    /**
     * Starts true on non-tablet devices. The gridIndentEnabled attribute can override it, and
     * setGridIndent can change it later.
     */
    public boolean gridIndent;
    public View hostView;
    public Context context;
    public boolean isDisplayCutout;
    /**
     * -1 means setSplitScreen has not changed splitScreen yet. While it is -1, onResponsiveLayout
     * re-reads the system split-screen state on every layout.
     */
    public long splitScreenMarker = -1L;
    /**
     * Set to 8 dp in the constructor. getGridIndent returns it in full-column mode.
     */
    public int defaultIndent;
    /**
     * Indent used when the system does not support indenting or no grid state is bound. offset is
     * subtracted from it there.
     */
    public int customDefaultIndent;
    /**
     * Subtracted from every computed indent before it is applied. For example, an indent of 72 px
     * with offset 12 becomes 60.
     */
    public int offset;
    public int resetPaddingStart;
    public int resetPaddingEnd;
    public int resetLeftMargin;
    public int resetRightMargin;
    public GridIndentAttachListener attachStateListener;
    public boolean fullColumnMode;
    public boolean useFullColumn;
    /**
     * State in effect for calculations. It is the custom state when one is set, otherwise the one
     * passed to the last bind or layout callback.
     */
    public ResponsiveState responsiveState;
    public ResponsiveState customResponsiveState;
    /**
     * 0 applies the indent as padding and 1 applies it as margins. Any other value makes apply and
     * reset do nothing.
     */
    public int indentType = 0;
    public boolean cardStyle;
    public int indentStyle = 0;
    public boolean splitScreen;
    public boolean leftSplitScreen;
    /**
     * Support result seen at the last refresh. refreshIndent compares it with the current result
     * to detect a change.
     */
    public boolean lastSystemIndentSupport;
    public int foldPageMargin;
    public DensityHelper densityHelper;
    public boolean useDisplayCutout = true;
    public int lastCutoutLeft;
    public int lastCutoutRight;
    /**
     * Only read here, in the cutout branch of getGridIndent, where it competes with 10 dp plus the
     * status bar height.
     */
    public int navigationBarInset;
    public static boolean manifestUseIndentDefault;
    public static Class systemPropertiesClass;
    public static Method systemPropertyGetMethod;
    public static String indentVersion;
    /**
     * -1 means the meta-data has not been read successfully. It is set to 1 only after a read
     * finds no usable flag.
     */
    public static int manifestDefaultState = -1;

    @Override
    public final void refreshViewIndent() {
        // Only registers this controller with baseStateManager. No indent is computed or applied
        // here.
        baseStateManager.attachListener(this);
    }

    @Override
    public final void refreshViewIndent(View view) {
        // The indent is computed before logging so both branches below apply the same value.
        int indent = getGridIndent();
        if (VTorviRiaLog.sDebug && responsiveState != null && responsiveState.gridSystem != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(view);
            sb.append(" refreshIndent gridLayout=");
            sb.append(responsiveState.gridSystem);
            sb.append(",windowWidth=");
            sb.append(responsiveState.gridSystem.windowWidth);
            sb.append(",isDisplayCutout=");
            sb.append(isDisplayCutout);
            sb.append(",isSplitScreen=");
            sb.append(splitScreen);
            sb.append(",isLeftSplitScreen=");
            sb.append(leftSplitScreen);
            sb.append(",density=");
            sb.append(Resources.getSystem().getDisplayMetrics().density);
            sb.append(",mIsCardStyle=");
            sb.append(cardStyle);
            sb.append(",getIndentType=");
            sb.append(indentType);
            sb.append(",mFoldPageMargin=");
            sb.append(foldPageMargin);
            sb.append(",mUseFullColumn=");
            sb.append(useFullColumn);
            sb.append(",");
            sb.append(fullColumnMode);
            VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", sb.toString());
        }
        if (indentType == 0) {
            // Padding mode writes the same indent to both sides and keeps the current top and
            // bottom padding.
            view.setPadding(indent, view.getPaddingTop(), indent, view.getPaddingBottom());
        } else if (indentType == 1) {
            // Margin mode needs MarginLayoutParams. A different params class, or null params,
            // throws; the exception is logged and the view is left unchanged.
            try {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.rightMargin = indent;
                layoutParams.leftMargin = indent;
                view.setLayoutParams(layoutParams);
            } catch (Exception e) {
                VTorviRiaLog.logError("responsive_6.0.0.12_VGridDelegate", "refreshViewIndent error: ", e);
            }
        }
    }

    public GridIndentController(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This default only applies if the styled attribute below is absent.
        gridIndent = !VivoCompatUtils.isDeviceType("tablet");
        densityHelper = new DensityHelper(view, context);
        hostView = view;
        this.context = context;
        // Taken before any responsive state is bound. In the branch of isSystemIndentSupport that
        // checks the state, a null state falls through to the system property check.
        lastSystemIndentSupport = isSystemIndentSupport();
        defaultIndent = VivoCompatUtils.dpToPx(hostView.getContext(), 8.0f);
        fullColumnMode = isFullColumnMode();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResponsiveStyleableIds.styleableIds, defStyleAttr, defStyleRes);
        gridIndent = typedArray.getBoolean(R.styleable.VGridResponsive_gridIndentEnabled, gridIndent);
        // Read before the manifest check because it chooses between 20 dp and 24 dp for the
        // default indent.
        cardStyle = typedArray.getBoolean(R.styleable.VGridResponsive_gridCardStyle, false);
        // A manifest-enabled default indent applies only on ROM 15 or later without system indent
        // support. Otherwise customDefaultIndent stays 0 unless the attribute sets it.
        if (isManifestUseIndentDefault(this.context) && VivoCompatUtils.getMergedRomVersion(context) >= 15.0f && !isSystemIndentSupport()) {
            customDefaultIndent = VivoCompatUtils.dpToPx(context, cardStyle ? 20.0f : 24.0f);
        }
        customDefaultIndent = typedArray.getDimensionPixelSize(R.styleable.VGridResponsive_gridCustomDefaultIndent, customDefaultIndent);
        indentType = typedArray.getInt(R.styleable.VGridResponsive_gridIndentType, 0);
        indentStyle = typedArray.getInt(R.styleable.VGridResponsive_gridIndentStyle, 0);
        // The attribute falls back to the system split-screen state at construction time.
        splitScreen = typedArray.getBoolean(R.styleable.VGridResponsive_gridSplitScreen, ResponsiveUtils.isSplitScreenEnabled(context));
        offset = typedArray.getDimensionPixelSize(R.styleable.VGridResponsive_gridOffset, 0);
        leftSplitScreen = typedArray.getBoolean(R.styleable.VGridResponsive_gridLeftSplitScreen, false);
        foldPageMargin = typedArray.getInt(R.styleable.VGridResponsive_gridFoldPageMargin, 0);
        useFullColumn = typedArray.getBoolean(R.styleable.VGridResponsive_gridUseFullColumn, false);
        useDisplayCutout = typedArray.getBoolean(R.styleable.VGridResponsive_gridUseDisplayCutout, true);
        // Left split implies split, so gridLeftSplitScreen=true forces splitScreen on even when
        // gridSplitScreen is false.
        if (!splitScreen) {
            splitScreen = leftSplitScreen;
        }
        // Recycled only after every attribute has been read; the array must not be used after
        // this.
        typedArray.recycle();
        attachStateListener = new GridIndentAttachListener(2, this);
        hostView.addOnAttachStateChangeListener(attachStateListener);
        ResponsiveState state = ResponsiveUtils.getResponsiveState(VViewUtils.getActivity(hostView.getContext()));
        // The insets listener is installed only on phones or when the bound state reports device
        // 4. onConfigurationChanged can add or remove it later.
        if (VivoCompatUtils.isPhone() || (state != null && state.device == 4)) {
            hostView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this));
        }
    }

    // Reads the application meta-data flag that enables the default indent; the result is cached statically.
    public static boolean isManifestUseIndentDefault(Context context) {
        // Returns the stored value once a previous read found no flag. When a flag was found,
        // state stays -1 and the meta-data is read again on the next call.
        if (manifestDefaultState != -1) {
            return manifestUseIndentDefault;
        }
        try {
            // Without GET_META_DATA, metaData is null.
            BaseBundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                Object flag = bundle.get("torviria.gridIndent.useGridIndentDefault");
                if (flag != null) {
                    String flagText = flag.toString();
                    if (!TextUtils.isEmpty(flagText)) {
                        // Any text other than a case-insensitive true parses to false. For
                        // example, yes gives false.
                        manifestUseIndentDefault = Boolean.parseBoolean(flagText);
                        VTorviRiaLog.logInfo("getIsManifestUseIndentDefault : " + manifestUseIndentDefault);
                        return manifestUseIndentDefault;
                    }
                }
            }
            manifestDefaultState = 1;
        } catch (Exception e) {
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logError("responsive_6.0.0.12_VGridDelegate", "getIsManifestUseIndentDefault error = ", e);
            }
        }
        return manifestUseIndentDefault;
    }

    public final void onConfigurationChanged(Configuration configuration) {
        // Forwards to the manager first, then adjusts the insets listener for the new device kind.
        baseStateManager.onConfigurationChanged(configuration);
        ResponsiveState state = ResponsiveUtils.getResponsiveState(VViewUtils.getActivity(hostView.getContext()));
        if (state != null) {
            int device = state.device;
            // Device 4 gets an insets listener and device 8 has it removed. Any other device kind
            // keeps whatever listener is already set.
            if (device == 4) {
                hostView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this));
            } else if (device == 8) {
                hostView.setOnApplyWindowInsetsListener(null);
            }
        }
    }

    public final int getDefaultIndentValue() {
        // Picks 20 dp (card) or 24 dp, or 22 and 26 when isOverseas reports true. At density 3, a
        // non-overseas card view gets 60 px.
        return VivoCompatUtils.dpToPx(context, VivoCompatUtils.isOverseas() ? this.cardStyle ? 22.0f : 26.0f : this.cardStyle ? 20.0f : 24.0f);
    }

    public final void refreshIndent() {
        // Below ROM 15 no refresh is done at all, including resets.
        if (!VivoCompatUtils.isRomVersionAtLeast15(hostView.getContext())) {
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", hostView + " is not Over OS5.0, don't response refresh");
            }
            return;
        }
        // The final branch is reached only when the manifest default is on, gridIndent is on and
        // the system lacks support. In that case getGridIndent returns customDefaultIndent minus
        // offset.
        if (!isManifestUseIndentDefault(context) || !gridIndent || isSystemIndentSupport()) {
            // When grid indent is on and supported, this never returns early. In every other case
            // a refresh happens only if the support result changed since the last refresh.
            if ((!gridIndent || !isSystemIndentSupport()) && lastSystemIndentSupport == isSystemIndentSupport()) {
                return;
            }
            // Recorded before acting, so the same support result does not trigger the reset or
            // apply branch twice.
            lastSystemIndentSupport = isSystemIndentSupport();
            // With grid indent off, this branch restores the saved values regardless of support.
            if (VivoCompatUtils.isVivoBrand() && !gridIndent) {
                if (VTorviRiaLog.sDebug) {
                    VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", hostView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                resetIndent();
                return;
            }
            if (isSystemIndentSupport()) {
                refreshViewIndent(hostView);
                return;
            }
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", hostView + " isSystemIndentSupport change reset");
            }
            resetIndent();
            return;
        }
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", hostView + " isGridIndent: " + gridIndent + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
        }
        // The manifest default indent is still applied here.
        refreshViewIndent(hostView);
    }

    @Override
    public final boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState state, Object extra) {
        // Its only effect is a NullPointerException when densityHelper is null. The arguments are
        // ignored and the result is false.
        densityHelper.getClass();
        return false;
    }

    @Override
    public final ResponsiveStateManager getBaseStateManager() {
        return baseStateManager;
    }

    @Override
    public final int getCustomDefaultIndent() {
        return customDefaultIndent;
    }

    @Override
    public final int getFoldPageMargin() {
        return foldPageMargin;
    }

    @Override
    public final int getGridIndent() {
        // Without system support the calculation is skipped. If offset is larger than the custom
        // default, the custom default is returned unreduced.
        if (!isSystemIndentSupport()) {
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", "return default indent ,system don't support indent");
            }
            int indent = customDefaultIndent;
            int offset = this.offset;
            return indent >= offset ? indent - offset : indent;
        }
        // Full-column mode uses the fixed 8 dp indent unless a display cutout is present and in
        // use. Devices 8 and 2 still go through the grid calculation.
        if (fullColumnMode && useFullColumn && (!isDisplayCutout || !useDisplayCutout)) {
            ResponsiveState state = responsiveState;
            if (state != null && state.device != 8 && state.device != 2) {
                return defaultIndent;
            }
        }
        int indent = 0;
        ResponsiveState state = this.responsiveState;
        GridSizeCalculator gridSizeCalculator = state != null ? state.gridSystem : null;
        // With no grid system there is nothing to measure, so the custom default minus offset is
        // returned, as in the unsupported case.
        if (gridSizeCalculator == null) {
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", "return default indent ,responsiveState error");
            }
            int customIndent = customDefaultIndent;
            int offset = this.offset;
            return customIndent >= offset ? customIndent - offset : customIndent;
        }
        // The calculator's cardStyle is set first so its margin lookups match this view's style.
        gridSizeCalculator.cardStyle = cardStyle;
        boolean split = splitScreen;
        boolean leftSplit = leftSplitScreen;
        if (state.device == 8) {
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", "WindowStatus = " + responsiveState.window + "current = " + gridSizeCalculator);
            }
            // Split windows on device 8 skip the grid and use the plain default indent.
            if (split || leftSplit) {
                indent = getDefaultIndentValue();
            } else {
                int window = responsiveState.window;
                // Windows with no 0xF0 bits, or exactly 16, get the fixed layout; 256 is excluded
                // explicitly. For example, 16 qualifies, while 32 and 256 use the default indent.
                if (((window & 240) == 0 || window == 16) && window != 256) {
                    // Fixed grid layout for the full-screen unfolded window
                    gridSizeCalculator.columnCount = 4;
                    gridSizeCalculator.spacing = 8;
                    gridSizeCalculator.width = 920;
                    // The margin in dp is 20 or 24 by foldPageMargin, or 22 and 26 when isOverseas
                    // reports true. For example, foldPageMargin 0 on a non-overseas device gives
                    // 20.
                    gridSizeCalculator.setCurrentMargin(VivoCompatUtils.isOverseas() ? foldPageMargin == 0 ? 22 : 26 : foldPageMargin == 0 ? 20 : 24);
                    // Style 0 adds the value updateWindowWidth returns for the current window
                    // width to the margin. Any other style uses the margin alone.
                    indent = indentStyle == 0 ? VivoCompatUtils.dpToPx(context, gridSizeCalculator.getCurrentMargin()) + gridSizeCalculator.updateWindowWidth(gridSizeCalculator.windowWidth) : VivoCompatUtils.dpToPx(context, gridSizeCalculator.getCurrentMargin());
                } else {
                    indent = getDefaultIndentValue();
                }
            }
        } else if (state.device == 1 || responsiveState.device == 4) {
            // For a window with any 0xF0 bit, an in-use cutout takes the larger of navigationBarInset
            // and 10 dp plus the status bar height. At density 3 with a 90 px bar that is 30 + 90
            // = 120 px, and navigationBarInset 100 loses.
            indent = (state.window & 240) != 0 ? isDisplayCutout && useDisplayCutout ? Math.max(navigationBarInset, VivoCompatUtils.dpToPx(context, 10.0f) + VivoCompatUtils.getDimensionPixelSizeSafely(hostView.getContext(), VGlobalThemeUtils.getCachedResourceId(hostView.getContext(), "status_bar_height", "dimen", "android"))) : getDefaultIndentValue() : VivoCompatUtils.dpToPx(context, gridSizeCalculator.getCurrentMargin());
        } else if (gridSizeCalculator.columnCount == 2 || split || leftSplit) {
            // Left split always uses 20 or 24 dp by card style. A non-split view uses the
            // calculator's current margin. A right-side split uses 20 dp for cards or 30 dp
            // otherwise.
            indent = VivoCompatUtils.dpToPx(context, leftSplitScreen ? cardStyle ? 20.0f : 24.0f : (leftSplitScreen || !splitScreen) ? gridSizeCalculator.getCurrentMargin() : cardStyle ? 20.0f : 30.0f);
        } else if (gridSizeCalculator.columnCount == 4) {
            // Both the four- and eight-column layouts fix the margin at 30 dp before computing.
            gridSizeCalculator.setCurrentMargin(30);
            // Style 0 adds one updateWindowWidth value and one spacing, converted to px, to the 30
            // dp margin.
            indent = indentStyle == 0 ? VivoCompatUtils.dpToPx(context, gridSizeCalculator.getCurrentMargin()) + gridSizeCalculator.updateWindowWidth(gridSizeCalculator.windowWidth) + VivoCompatUtils.dpToPx(context, gridSizeCalculator.spacing) : VivoCompatUtils.dpToPx(context, gridSizeCalculator.getCurrentMargin());
        } else if (gridSizeCalculator.columnCount == 8) {
            gridSizeCalculator.setCurrentMargin(30);
            // Same as the four-column case, but the updateWindowWidth value and the spacing are
            // each counted twice. Column counts other than 2, 4 and 8 leave indent at 0.
            indent = indentStyle == 0 ? VivoCompatUtils.dpToPx(context, gridSizeCalculator.getCurrentMargin()) + (gridSizeCalculator.updateWindowWidth(gridSizeCalculator.windowWidth) * 2) + (VivoCompatUtils.dpToPx(context, gridSizeCalculator.spacing) * 2) : VivoCompatUtils.dpToPx(context, gridSizeCalculator.getCurrentMargin());
        }
        int offset = this.offset;
        // Unlike the two early returns, an indent smaller than offset here yields 0 rather than
        // the unreduced value.
        if (indent >= offset) {
            int result = indent - offset;
            VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", "gridIndent=" + indent + ",set customOffset=" + this.offset);
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", hostView + " gridIndent=" + result);
            }
            return result;
        }
        return 0;
    }

    @Override
    public final GridRule getGridRule() {
        // Its only effect is a NullPointerException when densityHelper is null; the result is
        // always null.
        densityHelper.getClass();
        return null;
    }

    @Override
    public final int getIndentType() {
        return indentType;
    }

    @Override
    public final boolean getIsDisplayCutout() {
        return isDisplayCutout;
    }

    @Override
    public final int getOffset() {
        return offset;
    }

    @Override
    public final ResponsiveState getResponsiveState() {
        return responsiveState;
    }

    @Override
    public final Activity getResponsiveSubject() {
        return VViewUtils.getActivity(hostView.getContext());
    }

    @Override
    public final boolean isCardStyle() {
        return cardStyle;
    }

    @Override
    public final boolean isFullColumnMode() {
        // Full-column mode is never used below ROM 16.
        if (!VivoCompatUtils.isRomVersionAtLeast16(context)) {
            return false;
        }
        int fontScaleLevel = VivoCompatUtils.getFontScaleLevel(context);
        // Ratio of the current density to the default density
        BigDecimal densityRatio = BigDecimal.valueOf(
            context.getResources().getDisplayMetrics().density).divide(
            BigDecimal.valueOf(DensityHelper.getDefaultDensityDpi()).divide(BigDecimal.valueOf(160L), 2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
        // Font level 5 or more is enough on its own. Level 4 also needs a ratio of at least 1.2 on
        // a phone or 1.1 on a foldable. For example, a phone at ratio 1.20 and level 4 qualifies.
        return (VivoCompatUtils.isPhone() && densityRatio.compareTo(new BigDecimal("1.2")) >= 0 && fontScaleLevel >= 4) ||
            fontScaleLevel >= 5 || (VivoCompatUtils.isDeviceType("foldable") && densityRatio.compareTo(new BigDecimal("1.1")) >= 0 && fontScaleLevel >= 4);
    }

    @Override
    public final boolean isGridIndent() {
        return gridIndent;
    }

    @Override
    public final boolean isLeftSplitScreen() {
        return leftSplitScreen;
    }

    @Override
    public final boolean isSplitScreen() {
        return splitScreen;
    }

    @Override
    public final boolean isSystemIndentSupport() {
        if (VivoCompatUtils.isOverseas()) {
            // When isOverseas reports true, only the merged ROM version matters, and it must be
            // above 6.0.
            return VivoCompatUtils.getMergedRomVersion(context) > 6.0f;
        }
        // ROM above 15.1, tablets and phones report support at once. The property check below runs
        // only for other devices on ROM 15.1 or lower.
        if (!(VivoCompatUtils.getRomVersion() > 15.1d) && !VivoCompatUtils.isDeviceType("tablet") && !VivoCompatUtils.isPhone()) {
            ResponsiveState state = responsiveState;
            // A bound state whose device is anything but 8 counts as supported; only device 8 or a
            // missing state reaches the property.
            if (state != null && state.device != 8) {
                if (VTorviRiaLog.sDebug) {
                    VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
                }
                return true;
            }
            Float indentVersionValue = 1.0f;
            // The property is read once per process and kept in a static field for all instances.
            if (indentVersion == null) {
                // Set before the read, so a failed read is not retried. Later calls then see
                // unknown and use the fallback value 1.0.
                indentVersion = "unknown";
                // Read the indent version system property via reflection
                try {
                    if (systemPropertyGetMethod == null) {
                        systemPropertiesClass = Class.forName("android.os.SystemProperties");
                        systemPropertyGetMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
                    }
                    indentVersion = (String) systemPropertyGetMethod.invoke(systemPropertiesClass, "ro.vivo.os.indent_version", "unknown");
                } catch (Exception e) {
                    VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", "get(<String>), e = " + e);
                    // Only the call whose read fails reports support; later calls get false from
                    // the 1.0 fallback.
                    return true;
                }
                if (VTorviRiaLog.sDebug) {
                    VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", "sIsSupportIndent init=" + indentVersion);
                }
            }
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", "isSystemIndentSupport sIsSupportIndent=" + indentVersion);
            }
            if (!TextUtils.equals(indentVersion, "unknown")) {
                try {
                    // Non-numeric text is ignored and keeps 1.0, which is below the threshold.
                    indentVersionValue = Float.valueOf(indentVersion);
                } catch (NumberFormatException e) {
                }
            }
            // For example, property 5.1 on ROM 15.0 gives true, and 5.0 gives false.
            return VivoCompatUtils.getRomVersion() >= 15.0f && indentVersionValue >= 5.1f;
        }
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", "isSystemIndentSupport is over os6.0=true");
        }
        return true;
    }

    @Override
    public final void onBindResponsive(ResponsiveState responsiveState) {
        StringBuilder sb;
        // A custom state, when set, replaces whatever state the manager delivers.
        if (customResponsiveState != null) {
            this.responsiveState = customResponsiveState;
        } else {
            this.responsiveState = responsiveState;
        }
        if (VTorviRiaLog.sDebug) {
            sb = new StringBuilder();
            sb.append(hostView);
            sb.append(" onBindResponsive ");
            sb.append(this.responsiveState);
            sb.append(",mCusResponsiveState=");
            sb.append(customResponsiveState);
            VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", sb.toString());
        }
        refreshIndent();
        // Both results below are discarded; these calls only keep the hooks running after each
        // refresh.
        filterBreakPoint(-1, context.getResources().getConfiguration(), this.responsiveState, null);
        getGridRule();
    }

    @Override
    public final void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean sameState) {
        StringBuilder sb;
        if (customResponsiveState != null) {
            this.responsiveState = customResponsiveState;
        } else {
            this.responsiveState = responsiveState;
        }
        // Split state follows the system only until setSplitScreen changes it. That call sets the
        // marker to the view id plus 2, which stops this re-read for any id other than -3.
        if (splitScreenMarker == -1) {
            splitScreen = ResponsiveUtils.isSplitScreenEnabled(hostView.getContext());
        }
        if (VTorviRiaLog.sDebug) {
            sb = new StringBuilder();
            sb.append(hostView);
            sb.append(" onResponsiveLayout ");
            sb.append(this.responsiveState);
            sb.append(",mCusResponsiveState=");
            sb.append(customResponsiveState);
            VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", sb.toString());
        }
        // Recomputed before refreshIndent because getGridIndent reads it, for example after a font
        // scale change.
        fullColumnMode = isFullColumnMode();
        refreshIndent();
        filterBreakPoint(-1, configuration, this.responsiveState, null);
        getGridRule();
    }

    @Override
    public final void resetIndent() {
        // Restores the values held in the reset fields using the current indentType. Callers that
        // change the type must reset before switching.
        if (indentType == 0) {
            hostView.setPadding(resetPaddingStart, hostView.getPaddingTop(), resetPaddingEnd, hostView.getPaddingBottom());
        } else if (indentType == 1) {
            try {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) hostView.getLayoutParams();
                layoutParams.leftMargin = resetLeftMargin;
                layoutParams.rightMargin = resetRightMargin;
                hostView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                // The same cast rule as refreshViewIndent applies: a failure leaves the margins as
                // they were.
                VTorviRiaLog.logError("responsive_6.0.0.12_VGridDelegate", "resetIndent margin error:", e);
            }
        }
    }

    @Override
    public final void setCardStyle(boolean cardStyle) {
        if (this.cardStyle != cardStyle) {
            this.cardStyle = cardStyle;
            refreshIndent();
        }
    }

    @Override
    public final void setCustomDefaultIndent(int indent) {
        if (customDefaultIndent != indent) {
            customDefaultIndent = indent;
            refreshIndent();
        }
    }

    @Override
    public final void setCustomResponsiveState(ResponsiveState responsiveState) {
        // Only stored; it takes effect at the next onBindResponsive or onResponsiveLayout.
        customResponsiveState = responsiveState;
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("responsive_6.0.0.12_VGridDelegate", hostView + " setCustomResponsiveState " + customResponsiveState);
        }
    }

    @Override
    public final void setFoldPageMargin(int margin) {
        // No refresh is triggered; the new margin is used by the next refresh on device 8.
        foldPageMargin = margin;
    }

    @Override
    public final void setFullColumn(boolean fullColumn) {
        // Below ROM 16 the flag is ignored and left unchanged.
        if (VivoCompatUtils.isRomVersionAtLeast16(hostView.getContext())) {
            useFullColumn = fullColumn;
            refreshIndent();
        }
    }

    @Override
    public final void setGridIndent(boolean gridIndent) {
        if (this.gridIndent != gridIndent) {
            this.gridIndent = gridIndent;
            refreshIndent();
        }
    }

    @Override
    public final void setGridIndentListener(GridIndentListener gridIndentListener) {
        // The listener argument is not stored or used; the call only refreshes.
        refreshIndent();
    }

    @Override
    public final void setIndentStyle(int style) {
        if (indentStyle != style) {
            // Resets while the old style's indent is still in place, then refreshes under the new
            // style.
            resetIndent();
            indentStyle = style;
            refreshIndent();
        }
    }

    @Override
    public final void setIndentType(int type) {
        if (indentType != type) {
            // Reset must run before the type changes, so the old padding or margins are cleared by
            // the old type's rule.
            resetIndent();
            indentType = type;
            refreshIndent();
        }
    }

    @Override
    public final void setLeftSplitScreen(boolean leftSplitScreen) {
        if (this.leftSplitScreen != leftSplitScreen) {
            this.leftSplitScreen = leftSplitScreen;
            // splitScreen follows leftSplitScreen, so clearing left split also turns off split
            // screen.
            splitScreen = this.leftSplitScreen;
            refreshIndent();
        }
    }

    @Override
    public final void setOffset(int offset) {
        if (this.offset != offset) {
            this.offset = offset;
            refreshIndent();
        }
    }

    @Override
    public final void setSplitScreen(boolean splitScreen) {
        if (this.splitScreen != splitScreen) {
            this.splitScreen = splitScreen;
            // Moves the marker away from -1, so onResponsiveLayout stops overwriting this choice
            // from the system state.
            splitScreenMarker = hostView.getId() + 2;
            refreshIndent();
        }
        // Runs even when the value did not change: disabling split always clears left split,
        // without a refresh.
        if (!splitScreen) {
            leftSplitScreen = splitScreen;
        }
    }

    @Override
    public final void setUseDisplayCutout(boolean useDisplayCutout) {
        this.useDisplayCutout = useDisplayCutout;
        // Refreshes on every call, even when the value is unchanged.
        refreshIndent();
    }
}
