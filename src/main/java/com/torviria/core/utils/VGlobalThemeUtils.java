/*
 * Decides whether the app should follow the global theme, and resolves resource ids by name,
 * keeping both results in static state. isApplyGlobalTheme requires four conditions in order.
 * First, the build is not overseas and the context is not in night mode. Second, an app manifest
 * flag, read once per process, is true. Third, the hidden Resources flag is enabled when the
 * context belongs to an activity. Fourth, the theme_style system setting equals whole.
 */
package com.torviria.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.coroutine.VivoCompatUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class VGlobalThemeUtils {
    /**
     * Keyed by name, type and package joined together. Only ids above zero are stored, so a name
     * that fails to resolve is looked up again on every call.
     */
    public static final HashMap<String, Integer> identifierCache = new HashMap<>();
    public static boolean sAdaptedGlobalTheme = false;
    /**
     * Set before the manifest read, so that read happens at most once even when it throws;
     * sAdaptedGlobalTheme keeps the result.
     */
    public static boolean sAdaptedChecked = false;
    public static Method sGetGlobalThemeEnabledMethod = null;

    /**
     * Calls the hidden Resources.getGlobalThemeEnabled by reflection and keeps the Method after
     * the first lookup. Any failure, such as the method not existing, is treated as enabled.
     */
    public static boolean checkGlobalThemeEnabled(Context context) {
        try {
            Resources resources = context.getResources();
            if (sGetGlobalThemeEnabledMethod == null) {
                sGetGlobalThemeEnabledMethod = Resources.class.getDeclaredMethod("getGlobalThemeEnabled", new Class[0]);
                sGetGlobalThemeEnabledMethod.setAccessible(true);
            }
            boolean enabled = ((Boolean) sGetGlobalThemeEnabledMethod.invoke(resources, new Object[0])).booleanValue();
            VTorviRiaLog.logDebugTag("VGlobalThemeUtils", "checkGlobalThemeEnabled sGlobalThemeEnabled = " + enabled);
            return enabled;
        } catch (Exception unused) {
            return true;
        }
    }

    /**
     * Returns the looked-up id only when useThemeId is set and the lookup finds a positive id;
     * otherwise defaultId is returned unchanged.
     */
    public static int getThemeResourceId(Context context, int defaultId, boolean useThemeId, String name, String type, String packageName) {
        int cachedResourceId;
        return (!useThemeId || (cachedResourceId = getCachedResourceId(context, name, type, packageName)) <= 0) ? defaultId : cachedResourceId;
    }

    public static boolean isApplyGlobalTheme(Context context) {
        // These checks run before the one-time manifest read, so in night mode or overseas builds
        // that read is deferred.
        if (VivoCompatUtils.isOverseas() || VThemeIconUtils.isNightMode(context)) {
            return false;
        }
        if (!sAdaptedChecked) {
            sAdaptedChecked = true;
            try {
                // GET_META_DATA is needed for metaData to be filled in.
                BaseBundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (bundle != null) {
                    Object value = bundle.get("torviria.version.globaltheme");
                    if (value != null) {
                        // A value that is not a Boolean makes this cast throw, which the catch
                        // below logs; only a true value is stored.
                        boolean adapted = (Boolean) value;
                        if (adapted) {
                            sAdaptedGlobalTheme = adapted;
                        }
                    }
                }
            } catch (Exception e) {
                VTorviRiaLog.logError("VGlobalThemeUtils", "isAdaptedGlobalTheme error = ", e);
            }
            VTorviRiaLog.logInfo("init isAdaptedGlobalTheme : " + sAdaptedGlobalTheme + " , : vcore_6.0.1.3");
        }
        if (!sAdaptedGlobalTheme) {
            return false;
        }
        VTorviRiaLog.logDebugTag("VGlobalThemeUtils", "isApplyGlobalTheme getActivityFromContext = " + VViewUtils.getActivity(context) + ",checkGlobalThemeEnabled=" + checkGlobalThemeEnabled(context));
        // The hidden flag is consulted only when getActivity finds an activity for this context.
        if (VViewUtils.getActivity(context) != null && !checkGlobalThemeEnabled(context)) {
            return false;
        }
        boolean isPrivacyFileManager = VivoCompatUtils.isPrivacyFileManager(context);
        ContentResolver contentResolver = context.getContentResolver();
        // When isPrivacyFileManager is true, the setting is read for user 0 explicitly. A missing
        // setting is null and gives false.
        return "whole".equals(isPrivacyFileManager
                ? Settings.System.getStringForUser(contentResolver, "theme_style", 0)
                : Settings.System.getString(contentResolver, "theme_style"));
    }

    /**
     * Returns 0 for a null context or an empty name, and also when getIdentifier finds nothing.
     * The key is a plain concatenation, so name ic_a with type drawable and package app gives
     * ic_adrawableapp.
     */
    public static int getCachedResourceId(Context context, String name, String type, String packageName) {
        int resourceId = 0;
        if (context != null && !TextUtils.isEmpty(name)) {
            StringBuilder key = new StringBuilder(name);
            key.append(type);
            key.append(packageName);
            if (identifierCache.containsKey(key.toString())) {
                resourceId = identifierCache.get(key.toString()).intValue();
            } else {
                resourceId = context.getResources().getIdentifier(name, type, packageName);
                if (resourceId > 0) {
                    identifierCache.put(key.toString(), Integer.valueOf(resourceId));
                }
            }
            key.setLength(0);
        }
        return resourceId;
    }
}
