/*
 * Wraps logging under tags that start with TorviRia, sending messages through VivoCompatUtils or
 * android.util.Log. Only logDebug and logDebugTag check sDebug, which is read once from a system
 * property at class load; the verbose, info, warn and error methods do not check it here. Every
 * logging method except logLibraryVersion first calls initBuildConfigs, which, when debug is on,
 * logs the LOG_TAG field of a fixed list of BuildConfig classes once per process.
 */
package com.torviria.core.utils;

import android.util.Log;

import app.coroutine.VivoCompatUtils;

import java.lang.reflect.Field;

public abstract class VTorviRiaLog {
    /**
     * True only when the com.torviria.debug property equals 1; 0 is passed as the fallback.
     */
    public static final boolean sDebug;
    /**
     * Set at the start of the first initBuildConfigs call with debug on, so the version list is
     * written only once.
     */
    public static boolean sBuildConfigInitialized = false;

    static {
        sDebug = VivoCompatUtils.getSystemPropertyInt(0, "com.torviria.debug") == 1;
    }

    /**
     * Prefixes the message with the class and method name of the frame at index 3 of the current
     * thread's stack trace, giving text such as Foo#bar--> msg.
     */
    public static void logDebug(String msg) {
        if (sDebug) {
            initBuildConfigs();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            VivoCompatUtils.logMessage("TorviRia", stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> " + msg);
        }
    }

    public static void logDebugTag(String tag, String msg) {
        if (sDebug) {
            initBuildConfigs();
            // The given tag is appended to TorviRia/, so tag Demo logs under TorviRia/Demo.
            VivoCompatUtils.logMessage("TorviRia/".concat(tag), msg);
        }
    }

    /**
     * Uses the same frame lookup as logDebug, but without the sDebug check.
     */
    public static void logVerbose(String msg) {
        initBuildConfigs();
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        VivoCompatUtils.logVerbose("TorviRia", stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> " + msg);
    }

    public static void logVerboseTag(String tag, String msg) {
        initBuildConfigs();
        VivoCompatUtils.logVerbose("TorviRia/".concat(tag), msg);
    }

    /**
     * Goes straight to android.util.Log, with only the tag passed through VivoCompatUtils.logTag.
     */
    public static void logError(String tag, String msg, Exception exc) {
        initBuildConfigs();
        Log.e(VivoCompatUtils.logTag("TorviRia/".concat(tag)), msg, exc);
    }

    public static void logInfo(String msg) {
        initBuildConfigs();
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        VivoCompatUtils.logInfo("TorviRia", stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> " + msg);
    }

    public static void logInfoTag(String tag, String msg) {
        initBuildConfigs();
        VivoCompatUtils.logInfo("TorviRia/".concat(tag), msg);
    }

    /**
     * Logs "aar version: " followed by the static LOG_TAG field of the named class, searching that
     * class and then each superclass up to Object. If the class cannot be loaded, or no class in
     * the chain declares the field, the inner catch sets the value to null and the line ends in
     * null. This method does not call initBuildConfigs, so the list there cannot recurse back into
     * it.
     */
    public static void logLibraryVersion(String className) {
        Object logTag;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("aar version: ");
            try {
                // Look up LOG_TAG along the class hierarchy of the given BuildConfig
                Class<?> cls = Class.forName(className);
                Field field = null;
                while (true) {
                    if (cls != Object.class) {
                        try {
                            field = cls.getDeclaredField("LOG_TAG");
                            break;
                        } catch (Exception unused) {
                            // getDeclaredField sees only the fields of one class, which is why the
                            // search walks up through the superclasses.
                            cls = cls.getSuperclass();
                        }
                    } else {
                        break;
                    }
                }
                field.setAccessible(true);
                logTag = field.get(null);
            } catch (Exception unused2) {
                logTag = null;
            }
            VivoCompatUtils.logMessage("TorviRiaWidget", sb.append(logTag).toString());
        } catch (Exception e) {
            // Any failure outside the field lookup is written as a verbose line instead of being
            // thrown.
            VivoCompatUtils.logVerbose("TorviRiaWidget", "error = " + e);
        }
    }

    public static void logWarn(String tag, String msg) {
        initBuildConfigs();
        Log.w(VivoCompatUtils.logTag("TorviRia/".concat(tag)), msg);
    }

    /**
     * Runs only when sDebug is on, and only once. Each class name is tried on its own, so a
     * library that is not present still produces a line, ending in null.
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
