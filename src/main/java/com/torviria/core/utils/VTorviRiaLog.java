package com.torviria.core.utils;

import android.util.Log;

import app.coroutine.VivoCompatUtils;

import java.lang.reflect.Field;

/**
 * Logging front end; debug output and the one-time version dump depend on sDebug.
 */
public abstract class VTorviRiaLog {
    public static final boolean sDebug;
    public static boolean sBuildConfigInitialized = false;

    static {
        // Read once at class load; debug logging is on only when the property equals 1.
        sDebug = VivoCompatUtils.getSystemPropertyInt(0, "com.torviria.debug") == 1;
    }

    /**
     * Silent unless sDebug. Frame 3 is reported as the caller, so calling this through another
     * helper would report that helper instead.
     */
    public static void logDebug(String str) {
        if (sDebug) {
            initBuildConfigs();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            VivoCompatUtils.logMessage("TorviRia", stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> " + str);
        }
    }

    public static void logDebugTag(String str, String str2) {
        if (sDebug) {
            initBuildConfigs();
            VivoCompatUtils.logMessage("TorviRia/".concat(str), str2);
        }
    }

    /**
     * Not gated by sDebug. initBuildConfigs does nothing unless sDebug, so verbose, info and warn
     * always log.
     */
    public static void logVerbose(String str) {
        initBuildConfigs();
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        VivoCompatUtils.logVerbose("TorviRia", stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> " + str);
    }

    public static void logVerboseTag(String str, String str2) {
        initBuildConfigs();
        VivoCompatUtils.logVerbose("TorviRia/".concat(str), str2);
    }

    /**
     * Goes straight to android.util.Log, with only the tag passed through VivoCompatUtils.logTag.
     */
    public static void logError(String str, String str2, Exception exc) {
        initBuildConfigs();
        Log.e(VivoCompatUtils.logTag("TorviRia/".concat(str)), str2, exc);
    }

    public static void logInfo(String str) {
        initBuildConfigs();
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        VivoCompatUtils.logInfo("TorviRia", stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> " + str);
    }

    public static void logInfoTag(String str, String str2) {
        initBuildConfigs();
        VivoCompatUtils.logInfo("TorviRia/".concat(str), str2);
    }

    /**
     * Logs the static LOG_TAG of the named class or its nearest superclass that declares it. A
     * missing class or field logs "null" instead of throwing.
     */
    public static void logLibraryVersion(String str) {
        Object invoke;
        try {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("aar version: ");
            try {
                // Look up LOG_TAG along the class hierarchy of the given BuildConfig
                Class<?> cls = Class.forName(str);
                Field field = null;
                // Object itself is never searched. If nothing declares the field, it stays null
                // and the resulting exception is caught above.
                while (true) {
                    if (cls != Object.class) {
                        try {
                            field = cls.getDeclaredField("LOG_TAG");
                            break;
                        } catch (Exception unused) {
                            cls = cls.getSuperclass();
                        }
                    } else {
                        break;
                    }
                }
                field.setAccessible(true);
                invoke = field.get(null);
            } catch (Exception unused2) {
                invoke = null;
            }
            VivoCompatUtils.logMessage("TorviRiaWidget", sb2.append(invoke).toString());
        } catch (Exception e10) {
            VivoCompatUtils.logVerbose("TorviRiaWidget", "error = " + e10);
        }
    }

    public static void logWarn(String str, String str2) {
        initBuildConfigs();
        Log.w(VivoCompatUtils.logTag("TorviRia/".concat(str)), str2);
    }

    /**
     * Dumps library tags once, only in debug. The flag is set before the dump so it cannot run
     * twice. Classes absent from the app just log null.
     */
    public static void initBuildConfigs() {
        if (!sBuildConfigInitialized && sDebug) {
            sBuildConfigInitialized = true;
            logLibraryVersion("com.torviria.core.BuildConfig");
            logLibraryVersion("com.torviria.widget.responsive.BuildConfig");
            logLibraryVersion("com.torviria.widget.button.BuildConfig");
            logLibraryVersion("com.torviria.widget.selection.BuildConfig");
            logLibraryVersion("com.torviria.widget.vclickdrawable.BuildConfig");
            logLibraryVersion("com.torviria.widget.components.BuildConfig");
            logLibraryVersion("com.torviria.widget.edittext.BuildConfig");
            logLibraryVersion("com.torviria.widget.edittextlayout.BuildConfig");
            logLibraryVersion("com.torviria.widget.drawable.BuildConfig");
            logLibraryVersion("com.torviria.widget.navigation.BuildConfig");
            logLibraryVersion("com.torviria.widget.sidenavigation.BuildConfig");
            logLibraryVersion("com.torviria.widget.vlinearmenu.BuildConfig");
            logLibraryVersion("androidx.preference.BuildConfig");
            logLibraryVersion("com.torviria.widget.vbadgedrawable.BuildConfig");
            logLibraryVersion("com.torviria.widget.components.indexbar.BuildConfig");
            logLibraryVersion("com.torviria.widget.listitem.BuildConfig");
            logLibraryVersion("com.torviria.widget.pageindicator.BuildConfig");
            logLibraryVersion("com.torviria.widget.recyclerview.BuildConfig");
            logLibraryVersion("com.torviria.widget.scrollbar.BuildConfig");
            logLibraryVersion("com.torviria.widget.vgearseekbar.BuildConfig");
            logLibraryVersion("com.torviria.widget.recommend.BuildConfig");
            logLibraryVersion("com.torviria.widget.sideslip.BuildConfig");
            logLibraryVersion("com.torviria.widget.timepicker.BuildConfig");
            logLibraryVersion("com.torviria.widget.tipscard.BuildConfig");
            logLibraryVersion("com.torviria.widget.launchersplash.BuildConfig");
            logLibraryVersion("com.torviria.widget.about.BuildConfig");
            logLibraryVersion("com.torviria.widget.blank.BuildConfig");
            logLibraryVersion("com.vivo.privacycompliance.BuildConfig");
            logLibraryVersion("com.torviria.widget.address.BuildConfig");
            logLibraryVersion("com.torviria.widget.dialog.BuildConfig");
            logLibraryVersion("com.torviria.widget.popup.BuildConfig");
            logLibraryVersion("com.torviria.widget.sheet.BuildConfig");
            logLibraryVersion("com.torviria.widget.snackbar.BuildConfig");
            logLibraryVersion("com.torviria.widget.spinner.BuildConfig");
            logLibraryVersion("com.torviria.widget.tipspopupwindow.BuildConfig");
            logLibraryVersion("com.vivo.widget.hover.BuildConfig");
            logLibraryVersion("com.torviria.widget.guide.BuildConfig");
            logLibraryVersion("com.torviria.widget.vcoordinatorlayout.BuildConfig");
            logLibraryVersion("com.torviria.widget.vholdinglayout.BuildConfig");
            logLibraryVersion("com.torviria.widget.search.BuildConfig");
            logLibraryVersion("com.torviria.widget.tabs.BuildConfig");
            logLibraryVersion("com.torviria.widget.toolbar.BuildConfig");
        }
    }
}
