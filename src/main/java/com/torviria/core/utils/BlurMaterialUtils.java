/*
 * Applies or removes a blur material on a View by calling View methods found through reflection,
 * after checking that the system blur feature is present and switched on. setBlurEffect is the
 * main path. It vetoes on the view, the global and per-view flags and a removal tag, then picks
 * night or day mode and maps a type to a material id with getMaterial. It then calls
 * applyMaterial, reports to a BlurCallback, and optionally sets alpha and turns the G2 style off.
 * isSpaceSystemSupported and getSystemBlurSwitch feed isSpaceSystemBlurEnabled, which also gates
 * setMaterialAlpha. Method handles and the feature result are cached in unsynchronized static
 * fields, so a handle, once resolved, is reused for every later view whatever its class.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;

import blur.BlurCallback;
import blur.BlurParams;
import app.coroutine.VivoCompatUtils;

/**
 * All members are static and share process-wide state.
 */
public abstract class BlurMaterialUtils {

    /**
     * Type-to-material tables for day and night, built on the first getMaterial call; both have
     * the same keys, 0 to 21 with no entry for 8.
     */
    public static HashMap normalMaterialMap;
    public static HashMap nightMaterialMap;

    /**
     * Must be true for setBlurEffect to apply any material; nothing in this class assigns it, so
     * it starts false.
     */
    public static boolean globalViewBlurEnabled;
    /**
     * Once featureChecked is true, isSpaceSystemSupported returns featureSupported without another
     * lookup, including a false cached after a failure.
     */
    public static boolean featureChecked = false;
    public static boolean featureSupported = false;
    /**
     * Version attribute parsed by isSpaceSystemSupported; support needs 2 or more.
     */
    public static int spaceSystemVersion;

    /**
     * Reflective handles resolved lazily on first use and then reused. The View ones come from the
     * first view passed in, the feature ones from android.util.FtFeature, and
     * getSpaceSystemModeMethod from the Configuration's runtime class.
     */
    public static Method setMaterialMethod = null;
    public static Method setMaterialG2StyleMethod = null;
    public static Method clearMaterialMethod = null;
    public static Method isFeatureSupportMethod = null;
    public static Method getFeatureAttributeMethod = null;
    public static Method setMaterialAlphaMethod = null;
    public static Method setMaterialCustomizedMethod = null;
    public static Method setMaterialCustomizedV3Method = null;
    public static Method getSpaceSystemModeMethod = null;

    /**
     * Calls the view's clearMaterial(); any reflection failure is only logged, so the caller gets
     * no signal either way.
     */
    public static void clearBlurMaterial(View view) {
        if (view == null) {
            return;
        }
        if (clearMaterialMethod == null) {
            clearMaterialMethod = VivoCompatUtils.getDeclaredMethodOf(view, "clearMaterial", new Class[0]);
        }
        try {
            clearMaterialMethod.invoke(view, new Object[0]);
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("VBlurUtils", "clearMaterial success");
            }
        } catch (Exception e) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "clearMaterial error:" + e.getMessage());
        }
    }

    /**
     * True only when the feature is supported (version 2 or more) and the switch reads 2; because
     * getSystemBlurSwitch returns 2 on any failure, a supported device whose switch cannot be read
     * counts as enabled.
     */
    public static boolean isSpaceSystemBlurEnabled(Context context) {
        return isSpaceSystemSupported() && getSystemBlurSwitch(context) == 2;
    }

    /**
     * Looks type up in the night or day table; an absent key gives -1, which setBlurEffect treats
     * as failure. Example: type 3 gives 208 by day and 258 by night, type 21 gives 254 in both,
     * type 8 gives -1.
     */
    public static int getMaterial(int type, boolean isNightMode) {
        if (normalMaterialMap == null) {
            normalMaterialMap = new HashMap();
            normalMaterialMap.put(0, 206);
            normalMaterialMap.put(1, 207);
            normalMaterialMap.put(2, 202);
            normalMaterialMap.put(3, 208);
            normalMaterialMap.put(4, 204);
            normalMaterialMap.put(5, 210);
            normalMaterialMap.put(6, 201);
            normalMaterialMap.put(7, 209);
            normalMaterialMap.put(9, 205);
            normalMaterialMap.put(10, 211);
            normalMaterialMap.put(11, 203);
            normalMaterialMap.put(12, 212);
            normalMaterialMap.put(13, 213);
            normalMaterialMap.put(18, 214);
            normalMaterialMap.put(19, 215);
            normalMaterialMap.put(20, 209);
            normalMaterialMap.put(21, 254);
            normalMaterialMap.put(14, 1);
            normalMaterialMap.put(15, 2);
            normalMaterialMap.put(16, 3);
            normalMaterialMap.put(17, 4);
        }
        if (nightMaterialMap == null) {
            nightMaterialMap = new HashMap();
            nightMaterialMap.put(0, 256);
            nightMaterialMap.put(1, 257);
            nightMaterialMap.put(2, 252);
            nightMaterialMap.put(3, 258);
            nightMaterialMap.put(4, 254);
            nightMaterialMap.put(5, 260);
            nightMaterialMap.put(6, 251);
            nightMaterialMap.put(7, 259);
            nightMaterialMap.put(9, 255);
            nightMaterialMap.put(10, 261);
            nightMaterialMap.put(11, 253);
            nightMaterialMap.put(12, 262);
            nightMaterialMap.put(13, 263);
            nightMaterialMap.put(18, 264);
            nightMaterialMap.put(19, 265);
            nightMaterialMap.put(20, 259);
            nightMaterialMap.put(21, 254);
            nightMaterialMap.put(14, 51);
            nightMaterialMap.put(15, 52);
            nightMaterialMap.put(16, 53);
            nightMaterialMap.put(17, 54);
        }
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "getMaterial-isNightMode:" + isNightMode + ",type:" + type);
        }
        try {
            if (isNightMode) {
                if (nightMaterialMap.get(type) == null) {
                    return -1;
                }
                return (int) nightMaterialMap.get(type);
            } else if (normalMaterialMap.get(type) == null) {
                return -1;
            } else {
                return (int) normalMaterialMap.get(type);
            }
        } catch (Exception e) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "getMaterial error");
            return -1;
        }
    }

    /**
     * Reads the space system mode via Configuration's getSpaceSystemMode, defaulting to 2 when the
     * context, the configuration or the reflective call is unavailable.
     */
    public static int getSystemBlurSwitch(Context context) {
        if (context == null) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "getSystemBlurSwitchByConfig-context is null");
            return 2;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "getSystemBlurSwitchByConfig-configuration is null");
            return 2;
        }
        int value = 2;
        try {
            if (getSpaceSystemModeMethod == null) {
                // getDeclaredMethod searches only the runtime class itself, so the method has to
                // be declared on the concrete Configuration class, not inherited.
                getSpaceSystemModeMethod = configuration.getClass().getDeclaredMethod("getSpaceSystemMode", new Class[0]);
                getSpaceSystemModeMethod.setAccessible(true);
            }
            value = (int) getSpaceSystemModeMethod.invoke(configuration, new Object[0]);
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("VBlurUtils", "GetSpaceSystemMode success-value:" + value);
            }
        } catch (Exception e) {
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logVerboseTag("VBlurUtils", "GetSpaceSystemMode error");
            }
        }
        return value;
    }

    /**
     * Unlike setBlurEffect, which consults isOverseas only when modeType is 1, this returns false
     * whenever VivoCompatUtils.isOverseas() is true.
     */
    public static boolean isBlurAllowed(Context context) {
        if (VivoCompatUtils.isOverseas()) {
            return false;
        }
        return isSpaceSystemBlurEnabled(context);
    }

    public static boolean isSpaceSystemSupported() {
        if (featureChecked) {
            return featureSupported;
        }
        // Set before the lookup so that an exception is also cached, as unsupported.
        featureChecked = true;
        try {
            Class clazz = Class.forName("android.util.FtFeature");
            if (isFeatureSupportMethod == null) {
                isFeatureSupportMethod = clazz.getDeclaredMethod("isFeatureSupport", String.class);
                isFeatureSupportMethod.setAccessible(true);
            }
            // isFeatureSupport is static, so invoke receives null as its target.
            Boolean featureFlag = (Boolean) isFeatureSupportMethod.invoke(null, "vivo.software.spacesystem");
            boolean supported = false;
            if (featureFlag == null || !featureFlag.booleanValue()) {
                featureSupported = false;
            } else {
                if (getFeatureAttributeMethod == null) {
                    getFeatureAttributeMethod = clazz.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                    getFeatureAttributeMethod.setAccessible(true);
                }
                // Example: an attribute of "1" gives version 1 and no support, "3" gives support,
                // and a non-numeric string throws NumberFormatException, caught below as
                // unsupported.
                spaceSystemVersion = Integer.parseInt((String) getFeatureAttributeMethod.invoke(clazz, "vivo.software.spacesystem", "version", "1"));
                if (spaceSystemVersion >= 2) {
                    supported = true;
                }
                featureSupported = supported;
            }
        } catch (Exception e) {
            VTorviRiaLog.logVerboseTag("VBlurUtils", "isFeatureSupport failed: " + e.toString());
            featureSupported = false;
        }
        return featureSupported;
    }

    public static void setBlurEffect(View view, int type, BlurParams params, boolean isViewBlurEnabled, boolean applyGlobalTheme, boolean hasCustomBackground, int materialNightMode, int modeType, BlurCallback callback) {
        // modeType is used only here: with 1 on an overseas build the call fails at once. callback
        // is called without a null check on every exit path, so it must be non-null.
        if (view == null || (modeType == 1 && VivoCompatUtils.isOverseas())) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "view == null");
            callback.onBlurResult(false);
            return;
        }
        Context context = view.getContext();
        // Read here for the veto below; the G2 step near the end reads it again.
        boolean globalBlurEnabled = isSpaceSystemBlurEnabled(context);
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "view:" + view + ",globalBlurEnabled:" + globalBlurEnabled + ",sGlobalWindowBlurEnabled:true,sGlobalViewBlurEnabled:" + globalViewBlurEnabled + ",isVivoPhone:" + VivoCompatUtils.isVivoBrand() + ",isViewBlurEnabled:" + isViewBlurEnabled + ",isApplyGlobalTheme:" + applyGlobalTheme + ",hasCustomBackground:" + hasCustomBackground + ",clearMaterialTag:" + VivoCompatUtils.asBoolean(VViewUtils.getTagValue(com.torviria.core.R.id.torviria_blur_remove_material_rom13_5, view), false) + ",materialTag:" + VViewUtils.getTagValue(com.torviria.core.R.id.torviria_blur_remove_material_rom13_5, view) + ",materialNightMode:" + materialNightMode);
        }
        // Any one of these vetoes blur and also clears existing material from the view: space
        // system blur off, globalViewBlurEnabled off, the per-view flag off, a global theme or a
        // custom background in use, isVivoBrand() false, or the removal tag on the view set to
        // true.
        if (!globalBlurEnabled || !globalViewBlurEnabled || !isViewBlurEnabled || applyGlobalTheme || hasCustomBackground || !VivoCompatUtils.isVivoBrand() || VivoCompatUtils.asBoolean(VViewUtils.getTagValue(com.torviria.core.R.id.torviria_blur_remove_material_rom13_5, view), false)) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "can not setBlurEffect");
            clearBlurMaterial(view);
            callback.onBlurResult(false);
            return;
        }
        if (context == null) {
            context = view.getContext();
        }
        // materialNightMode 1 forces night, 2 forces day, -1 takes the opposite of the system
        // night mode, and any other value follows the system. A failed lookup counts as day, which
        // under -1 becomes night.
        boolean isNightMode = false;
        if (materialNightMode == 1) {
            isNightMode = true;
        } else if (materialNightMode != 2) {
            if (materialNightMode == -1) {
                boolean systemNightMode;
                try {
                    VTorviRiaLog.logDebugTag("VBlurUtils", "isNightMode-mJudgeNightModeBySettings=false");
                    systemNightMode = VThemeIconUtils.isNightMode(context);
                } catch (Exception e) {
                    VTorviRiaLog.logError("VBlurUtils", "isNightMode error", e);
                    systemNightMode = false;
                }
                isNightMode = !systemNightMode;
            } else {
                try {
                    VTorviRiaLog.logDebugTag("VBlurUtils", "isNightMode-mJudgeNightModeBySettings=false");
                    isNightMode = VThemeIconUtils.isNightMode(context);
                } catch (Exception e) {
                    VTorviRiaLog.logError("VBlurUtils", "isNightMode error", e);
                }
            }
        }
        int material = getMaterial(type, isNightMode);
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "getMaterialByMode-view:" + view + ",type:" + type + ",materialNightMode:" + materialNightMode);
        }
        // Checked before params.material is applied, so a type missing from the tables fails even
        // when params supplies its own material.
        if (material == -1) {
            callback.onBlurResult(false);
            return;
        }
        // Content type defaults to 1; params overrides content type and material independently,
        // with -1 in either field meaning keep the default.
        int contentType = 1;
        if (params != null && params.contentType != -1) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "custom contentType:" + params.contentType);
            contentType = params.contentType;
        }
        if (params != null && params.material != -1) {
            material = params.material;
        }
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "final material:" + material + ",final contentType:" + contentType);
        }
        boolean result = applyMaterial(material, contentType, view);
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "blur result:" + result);
        }
        // The caller learns the result before the frame-rate, alpha and G2 steps, so their
        // failures do not change what it sees.
        callback.onBlurResult(result);
        // Sets a rate of 60 through setMaterialFPS, even when applyMaterial returned false.
        VivoCompatUtils.invokeMethod(view, "setMaterialFPS", new Class[]{Integer.TYPE}, new Object[]{60}, null);
        if (params != null) {
            // An alpha of -1.0f leaves the material alpha unchanged.
            if (params.alpha != -1.0f) {
                setMaterialAlpha(view, params.alpha);
            }
            if (VTorviRiaLog.sDebug) {
                VTorviRiaLog.logDebugTag("VBlurUtils", "setMaterialG2Style-enable:false");
            }
            // The G2 step below is skipped if space system blur reads as off at this point.
            if (!isSpaceSystemBlurEnabled(view.getContext())) {
                return;
            }
            if (setMaterialG2StyleMethod == null) {
                setMaterialG2StyleMethod = VivoCompatUtils.getDeclaredMethodOf(view, "enableMaterialG2Style", new Class[]{Boolean.TYPE});
            }
            try {
                // G2 style is always switched off here; the debug call with false clears the
                // view's overlay once it runs, if the G2 debug property is set.
                setMaterialG2StyleMethod.invoke(view, false);
                DebugUtils.postDebugOverlay(view, false, "G2");
            } catch (Exception e) {
                VTorviRiaLog.logVerboseTag("VBlurUtils", "setMaterialG2Style fail:" + e.getMessage());
            }
        }
    }

    /**
     * Calls setMaterial(materialId, contentType) on the view, searching its class once with
     * findMethod and caching the handle. Returns false when no method is found, when the call
     * throws, or when it reports false.
     */
    public static boolean applyMaterial(int materialId, int contentType, View targetView) {
        if (setMaterialMethod == null) {
            setMaterialMethod = VivoCompatUtils.findMethod(targetView.getClass(), "setMaterial", new Class[]{Integer.TYPE, Integer.TYPE});
        }
        if (setMaterialMethod == null) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "Method setBlurEffect is null");
            return false;
        }
        boolean result = false;
        try {
            setMaterialMethod.setAccessible(true);
            result = ((Boolean) setMaterialMethod.invoke(targetView, materialId, contentType)).booleanValue();
            VTorviRiaLog.logDebugTag("VBlurUtils", "blur result is " + result);
        } catch (Exception e) {
            VTorviRiaLog.logVerboseTag("VBlurUtils", "invoke setMaterial error " + e.getMessage());
        }
        return result;
    }

    /**
     * Does nothing for a null view or when space system blur is off; otherwise alpha is passed
     * through as given, and failures are only logged.
     */
    public static void setMaterialAlpha(View view, float alpha) {
        if (VTorviRiaLog.sDebug) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "setMaterialAlpha-alpha:" + alpha);
        }
        if (view == null || !isSpaceSystemBlurEnabled(view.getContext())) {
            return;
        }
        if (setMaterialAlphaMethod == null) {
            setMaterialAlphaMethod = VivoCompatUtils.getDeclaredMethodOf(view, "setMaterialAlpha", new Class[]{Float.TYPE});
        }
        try {
            setMaterialAlphaMethod.invoke(view, Float.valueOf(alpha));
        } catch (Exception e) {
            VTorviRiaLog.logDebugTag("VBlurUtils", "sMethodSetMaterialAlpha fail:" + e.getMessage());
        }
    }

    /**
     * Invokes setMaterialForceUpdateBg(false) on the view; a null view is ignored and the call's
     * result is discarded.
     */
    public static void setMaterialForceUpdate(View view) {
        if (view == null) {
            return;
        }
        VivoCompatUtils.invokeMethod(view, "setMaterialForceUpdateBg", new Class[]{Boolean.TYPE}, new Object[]{false}, null);
    }
}
