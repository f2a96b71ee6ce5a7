/*
 * Collects static helpers for Android devices whose brand, ROM and settings are probed here:
 * reflective reads of hidden platform classes (system properties, ROM build data, device type,
 * user ids), font-scale levels, null-tolerant resource getters, logging wrappers, and small
 * string, search and color routines. Many device queries look up a Method by reflection once, keep
 * it in a companion field, and memoize the result, so later calls skip the reflection. A failed
 * lookup returns a default, and some methods cache that default too. ROM checks build on each
 * other: getRomVersion feeds getMergedRomVersion, which isCompatibleRom and the
 * isRomVersionAtLeast checks combine with isOverseas and getOsName. Font limiting chains
 * getFontScaleLevels into getFontScaleLevel and then limitFontSize.
 */
package app.coroutine

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.UserHandle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.torviria.core.utils.VTorviRiaLog


import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

import android.text.Layout

/**
 * Holds all its helpers in the companion object, so callers use them as statics
 * (JvmStatic/JvmField) without an instance. Subclasses supply only the two abstract hooks at the
 * end: error reporting and reflective instance creation.
 */
@Suppress("UNUSED_PARAMETER", "RedundantSuppression")
abstract class VivoCompatUtils {

    /**
     * The mutable fields below are process-wide caches shared by every caller. A field's sentinel
     * value (null, -1, "" or a false checked-flag) means the lookup has not yet succeeded.
     */
    companion object {
        @JvmField
        var sInitialized = false

        @JvmField
        var sEnabled = false

        @JvmField
        var sGetIntMethod: Method? = null

        /**
         * Null or blank means not yet queried. "unknown" records a failed query, and isDeviceType
         * then answers false for every type without asking again.
         */
        @JvmField
        var sDeviceType: String? = null

        /**
         * Null until isDomesticRom first runs. It then holds that answer for the rest of the
         * process.
         */
        @JvmField
        var sIsDomestic: Boolean? = null

        /**
         * Null until getFontScaleLevels fills it from the system property or from the built-in
         * defaults. After that it is reused, including by each loop step in getFontScaleLevel.
         */
        @JvmField
        var sFontScaleLevels: FloatArray? = null

        @JvmField
        var sViewSetNightModeMethod: Method? = null

        @JvmField
        var sGetRomVersionMethod: Method? = null

        @JvmField
        var sCanvasSetNightModeMethod: Method? = null

        /**
         * -1 means unresolved. getRomVersion returns the cached value only when it is above -1, so
         * a parse failure stores 0 and that 0 is then kept.
         */
        @JvmField
        var sRomVersion = -1.0f

        @JvmField
        var sIsOverseas: Boolean = false

        /**
         * Set only after the reflective query succeeds. If the query throws, sIsOverseas stays
         * false and the query runs again on the next call.
         */
        @JvmField
        var sOverseasChecked: Boolean = false

        @JvmField
        var sGetOsNameMethod: Method? = null

        /**
         * Starts empty so the first getOsName call resolves it. Any non-empty value, including the
         * fallback name, short-circuits later calls.
         */
        @JvmField
        var sOsName: String? = ""

        /**
         * -1 means not computed. Once getMergedRomVersion stores any other value, including
         * Float.MAX_VALUE, it is returned without reading metadata again.
         */
        @JvmField
        var sMergedRomVersion = -1.0f

        @JvmField
        var sPattern: Pattern? = null

        /**
         * Shared by getSystemProperty and getSystemPropertyInt. Each assigns it when its own
         * Method is first resolved, and the assigned class is the same either way.
         */
        @JvmField
        var sSystemPropertiesClass: Class<*>? = null

        @JvmField
        var sSystemPropertyGetMethod: Method? = null

        @JvmField
        var sSystemPropertyGetIntMethod: Method? = null

        @JvmField
        var sMyUserIdMethod: Method? = null

        /**
         * Valid only when sXSpaceUserIdResolved is true. A failed lookup leaves -1 here and the
         * resolved flag false.
         */
        @JvmField
        var sXSpaceUserId: Int = -1

        /**
         * Once true, isPrivacyFileManager returns sIsPrivacyFileManager without recomputing, even
         * if the user-id lookups failed on the first pass.
         */
        @JvmField
        var sPrivacyChecked: Boolean = false

        @JvmField
        var sIsPrivacyFileManager: Boolean = false

        /**
         * Becomes true only when the reflected id is not -1. A missing field therefore causes a
         * new lookup on the next uncached isPrivacyFileManager call.
         */
        @JvmField
        var sXSpaceUserIdResolved: Boolean = false

        @JvmField
        val EMPTY_INT_ARRAY: IntArray = IntArray(0)

        /**
         * Each colour matrix is a 3x3 array indexed [row][column]: three rows of three
         * coefficients, meant to be multiplied against a three-component column vector.
         */
        @JvmField
        val LMS_TO_RGB_MATRIX: Array<FloatArray> = arrayOf(
            floatArrayOf(
                1.8620678f,
                -1.0112547f,
                0.14918678f
            ),
            floatArrayOf(
                0.38752654f,
                0.62144744f,
                -0.00897398f
            ),
            floatArrayOf(
                -0.0158415f,
                -0.03412294f,
                1.0499644f
            )
        )

        @JvmField
        val RGB_TO_LMS_MATRIX: Array<FloatArray> = arrayOf(
            floatArrayOf(
                0.401288f,
                0.650173f,
                -0.051461f
            ),
            floatArrayOf(
                -0.250268f,
                1.204414f,
                0.045854f
            ),
            floatArrayOf(
                -0.002079f,
                0.048952f,
                0.953127f
            )
        )

        @JvmField
        val D65_WHITE_POINT: FloatArray = floatArrayOf(
            95.047f,
            100.0f,
            108.883f
        )

        @JvmField
        val RGB_TO_XYZ_MATRIX: Array<FloatArray> = arrayOf(
            floatArrayOf(
                0.41233894f,
                0.35762063f,
                0.18051042f
            ),
            floatArrayOf(
                0.2126f,
                0.7152f,
                0.0722f
            ),
            floatArrayOf(
                0.01932141f,
                0.11916382f,
                0.9503448f
            )
        )

        /**
         * Zero-length argument array passed to Method.invoke for no-argument calls, so no new
         * empty array is built each time.
         */
        @JvmField
        val EMPTY_OBJECT_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

        /**
         * Reads a string system property through the hidden SystemProperties.get(String, String),
         * resolving the Method on first use. On any reflection or cast failure it logs and returns
         * def unchanged, so callers always get either the property or their default.
         */
        @JvmStatic
        fun getSystemProperty(str: String?, def: String?): String? {
            var def = def
            try {
                // The Method is cached, but the class field is reassigned together with it. Both
                // must be set before the invoke below uses them as a pair.
                if (sSystemPropertyGetMethod == null) {
                    sSystemPropertiesClass = Class.forName("android.os.SystemProperties")
                    sSystemPropertyGetMethod = sSystemPropertiesClass!!.getDeclaredMethod(
                        "get",
                        String::class.java,
                        String::class.java
                    )
                }
                // The static method ignores the receiver, so passing the class object works. The
                // platform returns def itself when the key is unset.
                def = sSystemPropertyGetMethod!!.invoke(sSystemPropertiesClass, str, def) as String?
            } catch (e: Exception) {
                VTorviRiaLog.logDebugTag("SystemProperties", "get(<String>), e = $e")
            }
            return def
        }

        /**
         * Prefixes the tag with "QF." and keeps the throwable, so the stack trace reaches logcat,
         * unlike logQfMessage and logQfError, which take no throwable.
         */
        @JvmStatic
        fun logQfWarning(tag: String?, msg: String?, e: Throwable?) {
            Log.w(logTag("QF.$tag"), msg, e)
        }

        @JvmStatic
        fun logQfMessage(tag: String?, msg: String?) {
            logMessage("QF.$tag", msg)
        }

        @JvmStatic
        fun logQfError(tag: String?, msg: String?) {
            logError("QF.$tag", msg)
        }

        @JvmStatic
        fun logOpenSearchDebug(tag: String?, msg: String?) {
            logMessage("OpenSearchSDK.$tag", msg)
        }

        @JvmStatic
        fun logDebug(tag: String?, msg: String?, e: Exception?) {
            Log.d(logTag("QF.$tag"), msg, e)
        }

        @JvmStatic
        fun logFlashlight(msg: String) {
            logVerbose("QF.FlashlightController", msg)
        }

        @JvmStatic
        fun logOpenSearchError(
            tag: String?,
            msg: String?,
            e: Exception?
        ) {
            Log.e(logTag("OpenSearchSDK.$tag"), msg, e)
        }

        // The tag as given; every logger here passes its tag through this one.
        @JvmStatic
        fun logTag(tag: String?): String {
            // A null tag becomes the text "null" rather than throwing, so every logger here
            // accepts null tags.
            return tag.toString()
        }

        @JvmStatic
        fun sdkTag(tag: String?): String {
            return logTag(tag)
        }

        /**
         * msg.toString() turns a null message into "null". This matches logTag and keeps Log.d
         * from receiving null.
         */
        @JvmStatic
        fun logMessage(tag: String?, msg: String?) {
            Log.d(logTag(tag), msg.toString())
        }

        @JvmStatic
        fun logVerbose(tag: String?, msg: String?) {
            Log.v(logTag(tag), msg.toString())
        }

        @JvmStatic
        fun logInfo(tag: String?, msg: String?) {
            Log.i(logTag(tag), msg.toString())
        }

        @JvmStatic
        fun logWarn(tag: String?, msg: String?) {
            Log.w(logTag(tag), msg.toString())
        }

        @JvmStatic
        fun logError(tag: String?, msg: String?) {
            Log.e(logTag(tag), msg.toString())
        }

        @JvmStatic
        fun isWhitespaceChar(ch: Char): Boolean {
            return Character.isWhitespace(ch) || Character.isSpaceChar(
                ch
            )
        }

        /**
         * Two values that are both "empty" by isNullOrBlank never match. Otherwise s1 must be
         * non-null and exactly equal to s2. For example, ("a","a") is true, ("  ","  ") is false,
         * ("null","null") is false and (null,null) is false.
         */
        @JvmStatic
        fun isSameString(s1: String?, s2: String?): Boolean {
            val b1 = isNullOrBlank(s1)
            val b2 = isNullOrBlank(s2)
            return !(b1 && b2) && (s1 != null && s1 == s2)
        }

        // Blank or the literal text "null" counts as empty
        @JvmStatic
        fun isNullOrBlank(s: String?): Boolean {
            // The trim predicate strips only chars up to ' ' (ASCII controls and space). A string
            // of U+00A0 therefore counts as non-blank, and " null " is non-blank because the
            // literal comparison uses the untrimmed s.
            return s == null || s.trim { it <= ' ' }.isEmpty() || "null" == s
        }

        /**
         * Reads an integer meta-data flag from another installed package's manifest. The result is
         * true only when that flag is exactly 1. A missing package is logged and gives false, and
         * so do absent meta-data, an absent key, or any other value.
         */
        @JvmStatic
        fun isSkillIpcOptimizeEnabled(context: Context): Boolean {
            var skillIpcOptimizeInt = 0
            try {
                val pm: PackageManager = context.packageManager
                val info = pm.getApplicationInfo(
                    "com.vivo.ai.gptagent",
                    PackageManager.GET_META_DATA
                )
                val meta = info.metaData
                if (meta != null) {
                    skillIpcOptimizeInt = meta.getInt("skillIpcOptimize", 0)
                    logInfo(
                        "SdkUtils",
                        "isSkillIpcOptimize meta data: $skillIpcOptimizeInt"
                    )
                }
            } catch (e: PackageManager.NameNotFoundException) {
                val msg = "get meta data error $e"
                logError(sdkTag("SdkUtils"), msg)
            }
            return skillIpcOptimizeInt == 1
        }

        /**
         * Classic binary search over the first length entries of an ascending array. It returns
         * the index of a matching element, or -(insertionPoint) - 1 when there is none. With
         * [2,5,9], key 5 gives 1; key 6 ends with low=2 and gives -3.
         */
        @JvmStatic
        fun binarySearch(
            length: Int,
            key: Int,
            array: IntArray
        ): Int {
            var low = 0
            var high: Int = length - 1
            while (low <= high) {
                // An unsigned shift halves the sum correctly even if low + high overflows Int.
                val mid = (low + high) ushr 1
                val midVal: Int = array[mid]
                when {
                    midVal < key -> {
                        low = mid + 1
                    }
                    // Reached only when midVal is not less than key, so <= here means equality.
                    midVal <= key -> {
                        return mid
                    }
                    else -> {
                        high = mid - 1
                    }
                }
            }
            // low.inv() equals -low - 1, so any negative result still encodes where the key would
            // be inserted, and a found index is never negative.
            return (low.inv()).toInt()
        }

        /**
         * Same algorithm and result encoding as the Int version, for a LongArray whose first
         * length entries are sorted ascending. The argument order differs from the Int overload.
         */
        @JvmStatic
        fun binarySearch(
            array: LongArray,
            length: Int,
            key: Long
        ): Int {
            var low = 0
            var high: Int = length - 1
            while (low <= high) {
                val mid = (low + high) ushr 1
                val midVal: Long = array[mid]
                when {
                    midVal < key -> {
                        low = mid + 1
                    }
                    midVal <= key -> {
                        return mid
                    }
                    else -> {
                        high = mid - 1
                    }
                }
            }
            return (low.inv()).toInt()
        }

        /**
         * Equal chars match directly. With ignoreCase, they match if their upper-case forms are
         * equal, or if the lower-case forms of those upper-case forms are equal; the second test
         * catches characters whose case mappings are not one-to-one.
         */
        @JvmStatic
        fun charsMatch(
            first: Char,
            second: Char,
            ignoreCase: Boolean
        ): Boolean {
            return first == second || ignoreCase && (Character.toUpperCase(
                first
            ) == Character.toUpperCase(second) ||
                    Character.toLowerCase(
                        Character.toUpperCase(first)
                    ) == Character.toLowerCase(
                        Character.toUpperCase(second)
                    ))
        }

        /**
         * Checks only ASCII 'A'..'Z', so accented capitals return false. index must be within the
         * string or the access throws.
         */
        @JvmStatic
        fun isUpperCaseAt(s: String, index: Int): Boolean {
            val ch: Char = s[index]
            return ch in 'A'..'Z'
        }

        /**
         * Integer counterpart of getSystemProperty, using SystemProperties.getInt(String, int)
         * resolved once. Any reflection or cast failure logs and returns default, so the caller's
         * fallback is honored on every failure path.
         */
        @JvmStatic
        fun getSystemPropertyInt(default: Int, key: String?): Int {
            try {
                if (sSystemPropertyGetIntMethod == null) {
                    // Reassigns the class shared with getSystemProperty. The value is identical,
                    // so the other cached Method stays usable.
                    sSystemPropertiesClass = Class.forName("android.os.SystemProperties")
                    sSystemPropertyGetIntMethod = sSystemPropertiesClass!!.getDeclaredMethod(
                        "getInt",
                        String::class.java,
                        Integer.TYPE
                    )
                }
                return sSystemPropertyGetIntMethod!!.invoke(
                    sSystemPropertiesClass,
                    key,
                    Integer.valueOf(
                        default
                    )
                ) as Int
            } catch (e: Exception) {
                VTorviRiaLog.logDebugTag("SystemProperties", "get(<int>), e = $e")
                return default
            }
        }

        /**
         * Lower-cases Build.BRAND with the default locale and requires an exact match with one of
         * three literals. Substrings or suffixed brands do not match.
         */
        @JvmStatic
        fun isVivoBrand(): Boolean {
            val brand: String = Build.BRAND.lowercase(Locale.getDefault())
            return "vivo" == brand || "iqoo" == brand || "jovi" == brand
        }

        /**
         * Reflects SystemProperties afresh on every call without caching. A null result fails the
         * String cast and, like any reflection error, yields an empty string.
         */
        @JvmStatic
        fun getFontSizeLevel(): String {
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                val method = clazz.getDeclaredMethod(
                    "get",
                    String::class.java,
                    String::class.java
                )
                val value = method.invoke(
                    clazz,
                    "persist.vivo.font_size_level",
                    ""
                ) as String
                return value
            } catch (e: Exception) {
                logQfMessage("SystemProperties", "get(<String>), e = $e")
                return ""
            }
        }

        // sRGB channel (0..255) to linear value scaled to 0..100
        @JvmStatic
        fun linearize(rgbComponent: Int): Float {
            // Divides by 255, then applies the sRGB transfer curve: linear below the 0.04045 knee,
            // a 2.4 power above it. The result is scaled by 100. For example, 255 gives 100 and 0
            // gives 0.
            val normalized = rgbComponent / 255.0f
            return (if (normalized <= 0.04045f) normalized / 12.92f else Math.pow(
                ((normalized + 0.055f) / 1.055f).toDouble(),
                2.4000000953674316
            ).toFloat()) * 100.0f
        }

        /**
         * Returns null for a null context or an id rejected by isValidResourceId. Any lookup
         * exception is swallowed, so callers must handle null rather than catch.
         */
        @JvmStatic
        fun getColorStateListSafely(context: Context?, resourceId: Int): ColorStateList? {
            var list: ColorStateList? = null
            if (context != null && isValidResourceId(resourceId)) {
                try {
                    list = context.resources.getColorStateList(resourceId)
                } catch (e: Exception) {
                }
            }
            return list
        }

        /**
         * Uses an exact type check with no numeric conversion, e.g. asInt(-1, 5L) is -1 because a
         * Long is not an Int. asFloat and asBoolean follow the same rule.
         */
        @JvmStatic
        fun asInt(defaultValue: Int, value: Any?): Int {
            return if (value is Int) value else defaultValue
        }

        @JvmStatic
        fun asFloat(value: Any?, defaultValue: Float): Float {
            return if (value is Float) value else defaultValue
        }

        @JvmStatic
        fun asBoolean(value: Any?, defaultValue: Boolean): Boolean {
            return if (value is Boolean) value else defaultValue
        }

        /**
         * Uses the system-wide display density, not a context's, and rounds to nearest. At density
         * 3.0, 100px gives 33dp.
         */
        @JvmStatic
        fun pxToDp(pxValue: Int): Int {
            return Math.round(pxValue / Resources.getSystem().displayMetrics.density)
        }

        @JvmStatic
        fun dpToPx(context: Context?, dpValue: Float): Int {
            // Same rounding as the Int version.
            return if (context != null) (dpValue *
                    context.resources.displayMetrics.density + 0.5f).toInt() else 0
        }

        /**
         * Adds 0.5 and truncates, which rounds non-negative results half up. At density 2.75, 10dp
         * gives 27.5 + 0.5 = 28px. A null context yields 0.
         */
        @JvmStatic
        fun dpToPx(context: Context?, dpValue: Int): Int {
            return if (context != null) (dpValue.toFloat() *
                    context.resources.displayMetrics.density + 0.5f).toInt() else 0
        }

        /**
         * Returns 0 for a null context, an invalid id or any lookup failure. A transparent-black
         * colour therefore cannot be told apart from a failure.
         */
        @JvmStatic
        fun getColorSafely(context: Context?, resourceId: Int): Int {
            if (context == null) {
                return 0
            }
            try {
                return if (isValidResourceId(resourceId)) {
                    context.resources.getColor(resourceId)
                } else {
                    0
                }
            } catch (e: Exception) {
                return 0
            }
        }

        /**
         * Returns 0 on a null context, an invalid id or any exception. The same fallback applies
         * to getDimensionPixelOffsetSafely below.
         */
        @JvmStatic
        fun getDimensionPixelSizeSafely(context: Context?, resourceId: Int): Int {
            if (context == null) {
                return 0
            }
            try {
                return if (isValidResourceId(resourceId)) {
                    context.resources.getDimensionPixelSize(resourceId)
                } else {
                    0
                }
            } catch (e: Exception) {
                return 0
            }
        }

        /**
         * Loads the drawable through Context.getDrawable after isValidResourceId approves the id.
         * It returns null for a null context, a rejected id or any thrown exception.
         */
        @JvmStatic
        fun getDrawableSafely(
            resourceId: Int,
            context: Context?,
            clone: Boolean
        ): Drawable? {
            if (context == null) {
                return null
            }
            try {
                return if (isValidResourceId(resourceId)) {
                    context.getDrawable(resourceId)
                } else {
                    null
                }
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Convenience overload that delegates with the arguments reordered.
         */
        @JvmStatic
        fun getDrawableSafely(context: Context?, resourceId: Int): Drawable? {
            return getDrawableSafely(resourceId, context, false)
        }

        /**
         * Unlike its siblings it takes a non-null Context. Invalid ids and lookup exceptions still
         * yield 0.
         */
        @JvmStatic
        fun getIntegerSafely(context: Context, resourceId: Int): Int {
            try {
                return if (isValidResourceId(resourceId)) {
                    context.resources.getInteger(resourceId)
                } else {
                    0
                }
            } catch (e: Exception) {
                return 0
            }
        }

        @JvmStatic
        fun getDimensionPixelOffsetSafely(context: Context?, resourceId: Int): Int {
            if (context == null) {
                return 0
            }
            try {
                return if (isValidResourceId(resourceId)) {
                    context.resources.getDimensionPixelOffset(resourceId)
                } else {
                    0
                }
            } catch (e: Exception) {
                return 0
            }
        }

        /**
         * Starts from the decimal id as text, so a missing entry yields something like
         * "2131034112" instead of throwing. The result is in practice never null.
         */
        @JvmStatic
        fun getResourceEntryNameSafely(context: Context, resId: Int): String? {
            var string: String = "" + resId
            try {
                string = context.resources.getResourceEntryName(resId)
            } catch (e: Exception) {
            }
            return string
        }

        /**
         * Distinguishes a null context (returns null) from an invalid id or failed lookup (returns
         * an empty string).
         */
        @JvmStatic
        fun getStringSafely(context: Context?, resId: Int): String? {
            if (context == null) {
                return null
            }
            try {
                if (!isValidResourceId(resId)) {
                    return ""
                }
                return context.getString(resId)
            } catch (e: Exception) {
                return ""
            }
        }

        // Rejects -1 and ids without package or type bits
        @JvmStatic
        fun isValidResourceId(resId: Int): Boolean {
            // Resource ids pack package, type and entry as 0xPPTTEEEE. The masks require a
            // non-zero top byte and a non-zero type byte. For example, 0x7f010001 passes while
            // 0x00010001 and 0x7f000001 fail. -1 has both bytes set, so it needs its own explicit
            // test.
            return resId != -1 && (0xffffff.inv() and resId) != 0 && (resId and 0xff0000) != 0
        }

        /**
         * Writes one string into a private preferences file. If opening the normal file throws
         * IllegalStateException, it writes into device-protected storage instead. That storage is
         * a separate location, so the value will not appear through the ordinary context.
         */
        @JvmStatic
        fun putStringPreference(context: Context, name: String?, key: String?, value: String?) {
            val sharedPreferences: SharedPreferences = try {
                context.getSharedPreferences(name, Context.MODE_PRIVATE)
            } catch (e: IllegalStateException) {
                logDebug("WidgetUtil", "SharedPreferences IllegalStateException", e)
                context.createDeviceProtectedStorageContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            }
            val editor = sharedPreferences.edit()
            editor.putString(key, value)
            // apply() commits to memory at once and writes to disk asynchronously, so no I/O error
            // surfaces here.
            editor.apply()
        }

        /**
         * Walks the target's class chain up to, but not including, Object to find a declared field
         * named mLayout, then assigns layout to it. A null target, a missing field or a failed set
         * all do nothing.
         */
        @JvmStatic
        fun setLayoutField(target: Any?, layout: Layout?) {
            var field: Field? = null
            if (target != null) {
                var clazz: Class<*> = target.javaClass
                // getDeclaredField only sees fields declared on that exact class, so each failure
                // moves one superclass up. The first class that declares the field wins.
                while (clazz != Any::class.java) {
                    try {
                        field = clazz.getDeclaredField("mLayout")
                        break
                    } catch (e: Exception) {
                        clazz = clazz.superclass
                    }
                }
            }
            if (field == null) {
                return
            }
            // Needed for private fields. Without it, set would throw IllegalAccessException and
            // the catch below would silently skip the write.
            field.isAccessible = true
            try {
                field.set(target, layout)
            } catch (e: Exception) {
            }
        }

        /**
         * Returns null for null input, otherwise Class.simpleName with no package prefix.
         */
        @JvmStatic
        fun getSimpleClassName(obj: Any?): String? {
            if (obj == null) {
                return null
            }
            return obj.javaClass.simpleName
        }

        /**
         * Computes the answer once from isSameString and memoizes it in sIsDomestic.
         * isCompatibleRom gates every other check on this value.
         */
        @JvmStatic
        fun isDomesticRom(): Boolean {
            if (sIsDomestic == null) {
                sIsDomestic = isSameString(
                    "EX",
                    "Demestic"
                )
            }
            return sIsDomestic!!
        }

        @JvmStatic
        fun isOverseasRom(): Boolean {
            return isOverseas()
        }

        /**
         * Asks a hidden build class through reflection whether the ROM is an overseas build. A
         * success is cached through sOverseasChecked. A failure returns the current sIsOverseas
         * (false unless set before) and retries the reflection on every later call.
         */
        @JvmStatic
        fun isOverseas(): Boolean {
            if (sOverseasChecked) {
                return sIsOverseas
            }
            try {
                val cls = Class.forName("android.os.FtBuild")
                val isOverSeasMethod = cls.getDeclaredMethod("isOverSeas")
                sIsOverseas = isOverSeasMethod.invoke(null) as Boolean
                VTorviRiaLog.logInfoTag(
                    "ReflectionUtils",
                    "isOverSeas sOverSeas : $sIsOverseas"
                )
                // The checked flag is set only after the cast to Boolean succeeds, so a
                // non-Boolean result is never cached.
                sOverseasChecked = true
                return sIsOverseas
            } catch (e: Exception) {
                return sIsOverseas
            }
        }

        /**
         * Compares only the language of the first configured locale, so a secondary locale in the
         * list is ignored. A null context gives false.
         */
        @JvmStatic
        fun isMyanmarLocale(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            return TextUtils.equals(
                context.resources.configuration.getLocales().get(0).language,
                "my"
            )
        }

        /**
         * Builds "language-country" from the first locale and matches its ending. For example,
         * zh-CN gives true, plain zh gives "zh-" and also true, and zh-TW gives false.
         */
        @JvmStatic
        fun isChineseLocale(context: Context): Boolean {
            val locale: Locale = context.resources.configuration.getLocales().get(0)
            val languageTag = locale.language + "-" + locale.country
            return languageTag.endsWith("zh-") ||
                    languageTag.endsWith("zh-CN") ||
                    languageTag.endsWith("zh-rCN")
        }

        /**
         * Returns the cached name when it is non-empty. Otherwise it invokes the reflected
         * getOsName, caching the Method. A null or empty result is returned uncached and looked up
         * again next time. Any exception stores and returns the hard-coded fallback name for good.
         */
        @JvmStatic
        fun getOsName(): String? {
            try {
                if (!TextUtils.isEmpty(sOsName)) {
                    return sOsName
                }
                if (sGetOsNameMethod == null) {
                    val cls = Class.forName("android.os.FtBuild")
                    sGetOsNameMethod = cls.getDeclaredMethod("getOsName")
                }
                sOsName = sGetOsNameMethod!!.invoke(null) as String?
                return sOsName
            } catch (e: Exception) {
                sOsName = "Funtouch"
                return "Funtouch"
            }
        }

        /**
         * Works out the version other checks compare against. An app meta-data limit, when present
         * and parseable, is combined with the real ROM version; otherwise the ROM version alone is
         * used. The result is cached in sMergedRomVersion after the first call.
         */
        @JvmStatic
        fun getMergedRomVersion(context: Context): Float {
            var limitNumeric = sMergedRomVersion
            if (limitNumeric != -1.0f) {
                return limitNumeric
            }
            try {
                val appInfo = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
                val metaData = appInfo.metaData
                if (metaData != null) {
                    val limitVersion = metaData.get("torviria.version.limit")
                    if (limitVersion != null) {
                        val limitString = limitVersion.toString()
                        if (!TextUtils.isEmpty(limitString)) {
                            limitNumeric = limitString.toFloat()
                            // A limit of exactly -1 stores Float.MAX_VALUE, so every later
                            // "version >= n" or "> n" check passes.
                            if (limitNumeric == -1.0f) {
                                sMergedRomVersion = Float.MAX_VALUE
                            } else {
                                // The limit is honored only on non-overseas ROMs or when getOsName
                                // equals the compared literal. Other overseas ROMs get a fixed
                                // 1.0, which fails every threshold used here.
                                if (!isOverseas() || TextUtils.equals(
                                        getOsName(),
                                        "vos"
                                    )
                                ) {
                                    // Takes the larger of the two, e.g. a limit of 14.0 with ROM
                                    // 13.0 gives 14.0, and a limit of 12.0 with ROM 13.0 gives
                                    // 13.0.
                                    sMergedRomVersion = Math.max(limitNumeric, getRomVersion())
                                } else {
                                    VTorviRiaLog.logInfo("overseas is not vos")
                                    sMergedRomVersion = 1.0f
                                }
                            }
                            VTorviRiaLog.logInfo(
                                "getMergedRomVersion sMergedRomVersion : $sMergedRomVersion , vcore_6.0.1.3"
                            )
                            return sMergedRomVersion
                        }
                    }
                }
            } catch (e: Exception) {
                VTorviRiaLog.logError(
                    "VRomVersionUtils",
                    "getMergedRomVersion error = ",
                    e
                )
            }
            // Reached when meta-data, the key or its text is absent, or when parsing threw. For
            // example, a non-numeric limit raises NumberFormatException, which lands in the catch
            // and ends here.
            sMergedRomVersion = getRomVersion()
            return sMergedRomVersion
        }

        /**
         * Lazily asks a hidden device-info class for the device type and caches its text form. It
         * then compares that text with type through isSameString, so a blank type argument never
         * matches.
         */
        @JvmStatic
        fun isDeviceType(type: String?): Boolean {
            // A previous failure is final: once "unknown" is cached, every type, including
            // "unknown" itself, answers false.
            if (isSameString(sDeviceType, "unknown")) {
                return false
            }
            if (isNullOrBlank(sDeviceType)) {
                var deviceType: Any? = null
                val neededParams = arrayOf<Class<*>>()
                val params = EMPTY_OBJECT_ARRAY
                try {
                    val cls = Class.forName("android.util.FtDeviceInfo")
                    val method = findMethod(
                        cls,
                        "getDeviceType",
                        neededParams
                    )
                    if (method != null) {
                        method.isAccessible = true
                        deviceType = method.invoke(null, *params)
                    }
                } catch (e: Exception) {
                }
                // A null reflective result, a missing method or any exception all cache "unknown".
                // A blank non-null result is cached as-is, and the lookup is then repeated next
                // call.
                sDeviceType = if (deviceType != null) deviceType.toString() else "unknown"
            }
            return isSameString(type, sDeviceType)
        }

        /**
         * Returns the ROM version from the hidden build class, falling back to parsing system
         * properties, and caches whichever value it obtains.
         */
        @JvmStatic
        fun getRomVersion(): Float {
            try {
                val version = sRomVersion
                // -1 is the unset sentinel. Any value above it, including a cached 0 from a failed
                // parse, is returned directly.
                if (version > -1.0f) {
                    return version
                }
                if (sGetRomVersionMethod == null) {
                    val cls = Class.forName("android.os.FtBuild")
                    sGetRomVersionMethod = cls.getDeclaredMethod("getRomVersion")
                }
                val romVersion = sGetRomVersionMethod!!.invoke(null) as Float
                sRomVersion = romVersion
                return sRomVersion
            } catch (e: Exception) {
                VTorviRiaLog.logVerboseTag("ReflectionUtils", "getRomVersion failed: ")
                // Tries the first property key and uses the second only if the first is blank by
                // isNullOrBlank.
                var versionStr =
                    getSystemProperty("ro.vivo.os.version", "")
                if (isNullOrBlank(versionStr)) {
                    versionStr = getSystemProperty("ro.vivo.rom.version", "")
                }
                var value = 0.0f
                if (!isNullOrBlank(versionStr)) {
                    // Keeps the text after the first underscore when there is one. For example,
                    // "abc_13.5" gives 13.5 and "14.0" gives 14.0, while "x_y" fails to parse and
                    // gives 0.
                    val split = versionStr!!.split("_").toTypedArray()
                    val version =
                        if ((split.size) >= 2) {
                            split[1]
                        } else versionStr
                    try {
                        value = version.toFloat()
                    } catch (e1: Exception) {
                        value = 0.0f
                    }
                }
                // The fallback result is cached like the reflective one, so properties are parsed
                // at most once per process unless the result is below -1.
                sRomVersion = value
                return value
            }
        }

        /**
         * Returns false immediately unless the cached device type is "flip". Only then does it
         * compare the default display's id, so non-flip devices never touch the WindowManager.
         */
        @JvmStatic
        fun isFlipScreenDisplay(context: Context): Boolean {
            if (!isDeviceType("flip")) {
                return false
            }
            return (context.getSystemService(
                Context.WINDOW_SERVICE
            ) as WindowManager).defaultDisplay.displayId == 1
        }

        /**
         * Defined by exclusion: an unknown device type makes all three checks false, so such a
         * device counts as a phone.
         */
        @JvmStatic
        fun isPhone(): Boolean {
            return !isDeviceType("tablet") && !isDeviceType("foldable") && !isDeviceType("flip")
        }

        /**
         * Parsed as (not overseas and merged version >= 15) or isCompatibleRom. The compatibility
         * path can therefore pass on overseas ROMs as well. isRomVersionAtLeast16 below differs
         * only in its threshold.
         */
        @JvmStatic
        fun isRomVersionAtLeast15(context: Context): Boolean {
            return !isOverseas() && getMergedRomVersion(context) >= 15.0f || isCompatibleRom(
                context
            )
        }

        @JvmStatic
        fun isRomVersionAtLeast16(context: Context): Boolean {
            return !isOverseas() && getMergedRomVersion(context) >= 16.0f || isCompatibleRom(
                context
            )
        }

        @JvmStatic
        fun isVersionBelow15(version: Float): Boolean {
            return version < 15.0f
        }

        /**
         * True on every non-overseas ROM. Overseas ROMs pass only through isCompatibleRom.
         */
        @JvmStatic
        fun isSupportedRom(context: Context): Boolean {
            return !isOverseas() || isCompatibleRom(context)
        }

        /**
         * True when both the display density index and the font-scale level are at the top of
         * their ranges. The density thresholds depend on foldability and on region.
         */
        @JvmStatic
        fun isLargeDisplayMode(context: Context): Boolean {
            var densityLevelIndex: Int
            try {
                densityLevelIndex = Settings.Secure.getInt(context.contentResolver, "vivo_settings_density_index")
            } catch (e: Settings.SettingNotFoundException) {
                // Fallback when the plain secure setting is absent: reflectively calls the hidden
                // per-user getter with user 0. A missing method, any exception or a non-Int result
                // gives -1, which fails every threshold below.
                val className = Settings.Secure::class.java.name
                val methodName = "getIntForUser"
                val types = arrayOf<Class<*>>(
                    ContentResolver::class.java, String::class.java, Int::class.javaPrimitiveType!!
                )
                val args = arrayOf(context.contentResolver, "vivo_settings_density_index", 0)
                val res: Any? = try {
                    val cls = Class.forName(className)
                    val method = findMethod(cls, methodName, types)
                    if (method != null) {
                        method.isAccessible = true
                        method.invoke(null, *args)
                    } else null
                } catch (ex: Exception) { null }
                densityLevelIndex = asInt(-1, res)
            }

            val isOverseasFlag = isOverseas()
            var isFoldable = false
            // Reads the device type directly rather than through isDeviceType, so this query is
            // not cached and runs on every call. Failures leave isFoldable false.
            try {
                val cls = Class.forName("android.util.FtDeviceInfo")
                val method = cls.getDeclaredMethod("getDeviceType")
                method.isAccessible = true
                val deviceType = method.invoke(null) as String?
                isFoldable = "foldable" == deviceType
            } catch (ignored: Exception) {
            }

            // Foldables need one step less. For example, a domestic non-foldable needs index >= 4,
            // while an overseas foldable needs only >= 2.
            val idxCondition = if (!isFoldable) {
                if (isOverseasFlag) densityLevelIndex >= 3 else densityLevelIndex >= 4
            } else {
                if (isOverseasFlag) densityLevelIndex >= 2 else densityLevelIndex >= 3
            }

            // Combined with AND. For example, a domestic phone at index 4 and font level 6 returns
            // true, but the same phone at font level 5 returns false.
            val fontScaleLevelOk = getFontScaleLevel(context) >= 6
            return idxCondition && fontScaleLevelOk
        }

        /**
         * Maps the configured fontScale to a 1-based level: the first level whose value plus a
         * 0.001 tolerance exceeds the scale. The tolerance absorbs float rounding. A scale above
         * every level returns 3, the same as the default scale.
         */
        @JvmStatic
        fun getFontScaleLevel(context: Context): Int {
            val fontScale: Float = context.resources.configuration.fontScale
            for (i in getFontScaleLevels().indices) {
                val levels = getFontScaleLevels()
                // With the domestic defaults, 1.0 fails against 0.8 and 0.9 but passes 1.001,
                // giving level 3. 1.54 gives 6, and 2.0 matches nothing and falls through.
                if (fontScale < levels[i] + 0.001f) {
                    return i + 1
                }
            }
            return 3
        }

        /**
         * Returns the cached level table, building it on first call from a semicolon-separated
         * system property or, failing that, from region-specific defaults.
         */
        @JvmStatic
        fun getFontScaleLevels(): FloatArray {
            if (sFontScaleLevels != null) {
                return sFontScaleLevels!!
            }
            try {
                var sysLevel: String? = null
                try {
                    // Uses the one-argument SystemProperties.get, which returns an empty string
                    // for an unset key. The result is therefore usually non-null and parsed below.
                    val getMethod = Class.forName("android.os.SystemProperties")
                        .getDeclaredMethod("get", String::class.java)
                    getMethod.isAccessible = true
                    sysLevel = getMethod.invoke(null, "persist.vivo.font_size_level") as String?
                } catch (ignored: Exception) {
                }
                VTorviRiaLog.logDebugTag(
                    "VFontSizeLimitUtils",
                    "getSysLevel: $sysLevel"
                )
                if (sysLevel != null) {
                    // For example, "0.8;1.0;1.2" becomes [0.8, 1.0, 1.2]. If any piece fails to
                    // parse, the partly filled array is left in the field, but the defaults below
                    // overwrite it.
                    val split = Pattern.compile(";").split(sysLevel)
                    sFontScaleLevels = FloatArray(split.size)
                    for (i in split.indices) {
                        sFontScaleLevels!![i] =
                            split[i].toFloat()
                    }
                    return sFontScaleLevels!!
                }
            } catch (e: Exception) {
                VTorviRiaLog.logVerboseTag(
                    "VFontSizeLimitUtils",
                    "getSysLevel error=" + e.message
                )
            }
            // Overseas builds get five levels, or six when the customization property equals
            // "EEA". Domestic builds get seven. The table is cached so later calls agree.
            sFontScaleLevels = if (isOverseas()) {
                if (TextUtils.equals(
                        getSystemProperty("ro.product.customize.bbk", "N"),
                        "EEA"
                    )
                ) {
                    floatArrayOf(0.85f, 1.0f, 1.15f, 1.3f, 1.54f, 2.0f)
                } else {
                    floatArrayOf(0.85f, 1.0f, 1.15f, 1.3f, 1.54f)
                }
            } else {
                floatArrayOf(
                    0.8f,
                    0.9f,
                    1.0f,
                    1.12f,
                    1.25f,
                    1.54f,
                    1.88f
                )
            }
            return sFontScaleLevels!!
        }

        @JvmStatic
        fun getIdentityHexString(obj: Any?): String {
            return Integer.toHexString(System.identityHashCode(obj))
        }

        /**
         * Scales textSize back to the level allowed by appFontLimit when the user's current level
         * exceeds it. Otherwise it returns textSize unchanged.
         */
        @JvmStatic
        fun limitFontSize(
            textSize: Float,
            appFontLimit: Int,
            context: Context
        ): Float {
            val curFontScaleLevel = getFontScaleLevel(context)
            val fontScaleLevels = getFontScaleLevels()
            // appFontLimit <= 0 disables limiting. The level check also means that, with the user
            // at the fallback level 3, only limits of 1 or 2 take effect.
            if (appFontLimit > 0 && curFontScaleLevel > appFontLimit && curFontScaleLevel > 0) {
                try {
                    // Since appFontLimit is below curFontScaleLevel, which is at most the table
                    // size, appFontLimit - 1 is a valid index.
                    if (curFontScaleLevel <= fontScaleLevels.size) {
                        // Divides out the current scale and applies the limit's scale. For
                        // example, 30.8 at fontScale 1.54 with limit 3 (domestic 1.0) gives 30.8 /
                        // 1.54 * 1.0 = 20.
                        val limitSize =
                            textSize / context.resources.configuration.fontScale * fontScaleLevels[appFontLimit - 1]
                        VTorviRiaLog.logDebugTag(
                            "VFontSizeLimitUtils",
                            "resetFontsizeIfneeded-getTextSize：curFontLevel = " + curFontScaleLevel + "; fontLimit=" + appFontLimit + ", current size=" + textSize + ";limitSize = " + limitSize
                        )
                        return limitSize
                    }
                } catch (e: Exception) {
                    VTorviRiaLog.logVerboseTag(
                        "VFontSizeLimitUtils",
                        "resetFontsizeIfneeded error=" + e.message
                    )
                }
            }
            return textSize
        }

        /**
         * Reflectively calls a hidden View.setNightMode(int) with 0, caching the Method after
         * making it accessible. Where the method does not exist, the exception is swallowed and
         * the call does nothing.
         */
        @JvmStatic
        fun disableViewNightMode(view: View) {
            try {
                if (sViewSetNightModeMethod == null) {
                    val viewClass = Class.forName("android.view.View")
                    sViewSetNightModeMethod = viewClass.getDeclaredMethod(
                        "setNightMode",
                        Integer.TYPE
                    )
                    sViewSetNightModeMethod!!.isAccessible = true
                }
                sViewSetNightModeMethod!!.invoke(
                    view,
                    Integer.valueOf(0)
                )
            } catch (ignored: Exception) {
            }
        }

        /**
         * Same pattern as disableViewNightMode, resolved on the hidden BaseCanvas class so it
         * applies to any Canvas subclass. Failures are ignored.
         */
        @JvmStatic
        fun disableCanvasNightMode(canvas: Canvas) {
            try {
                if (sCanvasSetNightModeMethod == null) {
                    val clazz = Class.forName("android.graphics.BaseCanvas")
                    sCanvasSetNightModeMethod = clazz.getDeclaredMethod(
                        "setNightMode",
                        Integer.TYPE
                    )
                    sCanvasSetNightModeMethod!!.isAccessible = true
                }
                sCanvasSetNightModeMethod!!.invoke(
                    canvas,
                    Integer.valueOf(0)
                )
            } catch (ignored: Exception) {
            }
        }

        /**
         * Requires isDomesticRom first. It then compares getMergedRomVersion against a per-OS
         * threshold: above 6.0 for one OS name and above 15.0 for the other. Any other OS name
         * gives false.
         */
        @JvmStatic
        fun isCompatibleRom(context: Context): Boolean {
            if (!isDomesticRom()) {
                return false
            }
            val osName = getOsName()
            if ("vos".equals(osName, ignoreCase = true)) {
                return getMergedRomVersion(context) > 6.0f
            }
            return "funtouch".equals(osName, ignoreCase = true) && getMergedRomVersion(
                context
            ) > 15.0f
        }

        /**
         * Both conditions must hold, e.g. a merged version of 6.0 on another OS name is false.
         */
        @JvmStatic
        fun isVosVersionAbove5(context: Context): Boolean {
            val version = getMergedRomVersion(context)
            val osName = getOsName()
            return version > 5.0f && "vos".equals(osName, ignoreCase = true)
        }

        /**
         * Decides whether the process runs in the secondary-space user by comparing the current
         * user id with a reflected platform constant. The answer is cached after the first
         * evaluation regardless of lookup failures.
         */
        @JvmStatic
        fun isPrivacyFileManager(context: Context): Boolean {
            // Cached path: only logs and returns, so later changes to user ids are never observed.
            if (sPrivacyChecked) {
                val builder = StringBuilder("isPrivacyFileManager:")
                VTorviRiaLog.logDebugTag(
                    "VVXSpaceUtils",
                    "$builder$sIsPrivacyFileManager"
                )
                return sIsPrivacyFileManager
            }

            var currentUserId: Int? = null
            var xSpaceUserId = -1

            try {
                if (sMyUserIdMethod == null) {
                    val userHandle = UserHandle::class.java
                    sMyUserIdMethod = userHandle.getDeclaredMethod("myUserId")
                }
                sMyUserIdMethod!!.isAccessible = true
                val value = sMyUserIdMethod!!.invoke(null)
                currentUserId = if (value is Int) value else null
            } catch (e: Exception) {
                VTorviRiaLog.logError(
                    "VVXSpaceUtils",
                    "getUserId error = ",
                    e
                )
            }

            VTorviRiaLog.logDebugTag(
                "VVXSpaceUtils",
                "getCurrentUserId:$currentUserId"
            )
            // Falls back to the Android uid layout, where each user owns a block of 100000 uids.
            // For example, uid 1010057 gives user 10. Negative results are clamped to 0.
            var currentUserIdValue = currentUserId ?: -1
            if (currentUserIdValue == -1) {
                currentUserIdValue = context.applicationInfo.uid / 100000
                if (currentUserIdValue < 0) {
                    currentUserIdValue = 0
                }
            }
            VTorviRiaLog.logInfoTag(
                "VVXSpaceUtils",
                "==isPrivacyFileManager==currentUserId:$currentUserIdValue"
            )

            // A resolved constant is reused. Otherwise the field is looked up by walking
            // UserHandle's class chain, as setLayoutField does.
            if (sXSpaceUserIdResolved) {
                VTorviRiaLog.logDebugTag(
                    "VVXSpaceUtils",
                    "getXSpaceUserId:$sXSpaceUserId"
                )
                xSpaceUserId = sXSpaceUserId
            } else {
                try {
                    var userIdClass: Class<*> = UserHandle::class.java
                    var field: Field? = null
                    while (userIdClass != Any::class.java) {
                        try {
                            field = userIdClass.getDeclaredField("XSPACE_USER_ID")
                            break
                        } catch (e: Exception) {
                            userIdClass = userIdClass.superclass
                        }
                    }
                    if (field != null) {
                        field.isAccessible = true
                        xSpaceUserId = field.get(null) as Int
                    }
                } catch (e: Exception) {
                    VTorviRiaLog.logVerboseTag(
                        "VVXSpaceUtils",
                        "getXSpaceUserId error:" + e.message
                    )
                }
                // Caches only a real value. After a failed lookup xSpaceUserId stays -1, and
                // because the current id is never -1 at this point, the comparison below is false.
                if (xSpaceUserId != -1) {
                    sXSpaceUserIdResolved = true
                    sXSpaceUserId = xSpaceUserId
                }
                VTorviRiaLog.logDebugTag(
                    "VVXSpaceUtils",
                    "getXSpaceUserId:$sXSpaceUserId"
                )
            }

            // The result and the checked flag are written together, so the fast path at the top
            // only ever sees a computed value.
            sIsPrivacyFileManager = currentUserIdValue == xSpaceUserId
            sPrivacyChecked = true
            val builder = StringBuilder("isPrivacyFileManager:")
            VTorviRiaLog.logDebugTag(
                "VVXSpaceUtils",
                "$builder$sIsPrivacyFileManager"
            )
            return sIsPrivacyFileManager
        }

        /**
         * Combines two collections into insertion-ordered distinct elements. An empty b returns a
         * as-is, even if a is null, and a null a returns b itself. A LinkedHashSet a is mutated in
         * place and returned, so the caller's set changes. Any other a is copied into a new
         * LinkedHashSet.
         */
        @JvmStatic
        fun mergeCollections(a: Collection<Any?>?, b: Collection<Any?>): Collection<Any?>? {
            if (b.isEmpty()) return a
            if (a == null) return b
            if (a is LinkedHashSet<*>) {
                @Suppress("UNCHECKED_CAST")
                (a as LinkedHashSet<Any?>).addAll(b)
                return a
            }
            val lhs = LinkedHashSet<Any?>(a)
            lhs.addAll(b)
            return lhs
        }

        /**
         * Searches the runtime class of obj and its superclasses for a declared method with the
         * exact parameter types. A null obj gives null.
         */
        @JvmStatic
        fun getDeclaredMethodOf(obj: Any?, name: String, cls: Array<Class<*>>): Method? {
            return if (obj == null) null else findMethod(
                obj.javaClass,
                name,
                cls
            )
        }

        /**
         * Reads a possibly private field by name, searching declared fields from the runtime class
         * upward and stopping before Object. A null obj, a missing field or a failed read all give
         * null, so null results are ambiguous.
         */
        @JvmStatic
        fun getFieldValue(obj: Any?, name: String): Any? {
            val target = obj ?: return null
            var field: Field? = null
            var clazz: Class<*>? = target.javaClass
            while (clazz != Any::class.java) {
                try {
                    field = clazz!!.getDeclaredField(name)
                    break
                } catch (e: Exception) {
                    clazz = clazz!!.superclass
                }
            }
            if (field == null) return null
            field.isAccessible = true
            return try {
                field.get(obj)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Looks up and calls a method on obj in one step. A null obj, a missing method or any
         * invocation failure returns defValue.
         */
        @JvmStatic
        fun invokeMethod(
            obj: Any?,
            name: String,
            cls: Array<Class<*>>,
            params: Array<Any?>,
            defValue: Any?
        ): Any? {
            return if (obj == null) defValue else invokeMethodSafely(
                obj,
                getDeclaredMethodOf(obj, name, cls),
                params,
                defValue
            )
        }

        /**
         * Walks from cls up the superclass chain, returning the first declared method matching
         * name and exact parameter types. Private and protected methods are found too. Methods
         * declared only on Object are never returned.
         */
        @JvmStatic
        fun findMethod(
            cls: Class<*>?,
            name: String,
            parameterTypes: Array<Class<*>>
        ): Method? {
            var currentClass = cls
            while (currentClass != Any::class.java) {
                try {
                    val method = currentClass!!.getDeclaredMethod(name, *parameterTypes)
                    return method
                } catch (ignored: Exception) {
                    currentClass = currentClass!!.superclass
                }
            }
            return null
        }

        /**
         * Calls method reflectively, forcing accessibility first. A null method or any exception,
         * including one thrown by the target, yields defValue. A target that returns null yields
         * null, not defValue.
         */
        @JvmStatic
        fun invokeMethodSafely(
            obj: Any?,
            method: Method?,
            params: Array<Any?>,
            defValue: Any?
        ): Any? {
            return if (method == null) {
                defValue
            } else {
                try {
                    if (!method.isAccessible) {
                        method.isAccessible = true
                    }
                    // obj is ignored by Method.invoke for static methods, so callers may pass null
                    // for them.
                    method.invoke(obj, *params)
                } catch (e: Exception) {
                    defValue
                }
            }
        }

        /**
         * Throws UnsupportedOperationException for interfaces and abstract classes, and returns
         * normally for anything else. It checks only modifiers, not constructors.
         */
        @JvmStatic
        fun checkInstantiable(type: Class<*>) {
            val modifiers = type.modifiers
            // Interfaces also carry the ABSTRACT modifier, so this test must come first to produce
            // the interface-specific message.
            if (Modifier.isInterface(modifiers)) {
                throw UnsupportedOperationException(
                    "Interface can't be instantiated! Interface name: " + type.name
                )
            }
            if (Modifier.isAbstract(modifiers)) {
                throw UnsupportedOperationException(
                    "Abstract class can't be instantiated! Class name: " + type.name
                )
            }
        }

        // Relative luminance (0..100) for L* = 50
        @JvmStatic
        fun luminanceForLstar50(): Float {
            // Inverts the CIE L* formula: ((50 + 16) / 116)^3 = 0.1842, times 100 gives about
            // 18.42.
            return Math.pow((50.0f + 16.0) / 116.0, 3.0).toFloat() * 100.0f
        }

        /**
         * Upper-cases only an ASCII a..z first letter and leaves everything else as is. For
         * example, "zh" gives "Zh", while "élan" is unchanged.
         */
        @JvmStatic
        fun capitalizeAscii(s: String): String {
            if (s.isEmpty()) {
                return s
            }
            val c = s[0]
            if ('a' <= c && c <= 'z') {
                return Character.toUpperCase(c).toString() + s.substring(1)
            }
            return s
        }

        /**
         * Lower-cases only ASCII A..Z and copies every other char unchanged, so the result does
         * not depend on the default locale. For example, "İX" gives "İx".
         */
        @JvmStatic
        fun toLowerAscii(value: String): String {
            val sb = StringBuilder(value.length)
            for (element in value) {
                val toAppend = if ('A' <= element && element <= 'Z') Character.toLowerCase(
                    element
                ) else element
                sb.append(toAppend)
            }
            return sb.toString()
        }
    }

    /**
     * Hook for subclasses to receive failures.
     */
    abstract fun reportError(error: Throwable)

    /**
     * Subclasses return an instance of the given class, and may let reflective access or
     * invocation exceptions propagate as declared.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    abstract fun createInstance(any: Class<*>): Any?
}
