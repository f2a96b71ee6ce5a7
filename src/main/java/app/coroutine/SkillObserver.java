/*
 * Watches a content URI and, on each change, parses the ids named in it, runs SkillChangeLambda
 * over the observer's subscriber set, then logs the change. It also prepares outgoing call data.
 * buildParamsBundle nests a tracking bundle under the passthrough key. injectCallerInfo adds the
 * calling package name, version code and request id to a JSON command. The context and subscriber
 * set are shared by these paths.
 */
package app.coroutine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.ArraySet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkillObserver extends ContentObserver {
    public final Context context;
    public final ArraySet subscribers;

    public SkillObserver(Context context) {
        // The main-looper Handler makes onChange callbacks arrive on the main thread, so the
        // blocking run below also happens there.
        super(new Handler(Looper.getMainLooper()));
        Intrinsics.checkNotNullExpressionValue(Looper.getMainLooper(), "getMainLooper()");
        this.context = context;
        this.subscribers = new ArraySet();
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        try {
            // A null URI or an absent query parameter leaves the value null.
            String changedIds = uri != null ? uri.getQueryParameter("changedIds") : null;
            String synForAll = uri != null ? uri.getQueryParameter("synForAll") : null;
            List elements;
            // Ids are parsed only when changedIds is non-empty and synForAll is not "true". For
            // example, changedIds=a,b with synForAll=false gives [a, b], while synForAll=true
            // gives null.
            if (!(changedIds == null || changedIds.length() == 0)
                    && (synForAll == null || synForAll.length() == 0 || !Boolean.parseBoolean(synForAll))) {
                String[] delimiters = {","};
                Intrinsics.checkNotNullParameter(changedIds, "<this>");
                String delimiter = delimiters[0];
                // Splits on the comma by hand. A string without a comma becomes a one-element
                // list.
                if (delimiter.length() != 0) {
                    int index = StringsKt.indexOf(changedIds, delimiter, 0, false);
                    if (index != -1) {
                        ArrayList result = new ArrayList(10);
                        elements = result;
                        int startIndex = 0;
                        // Trace for "a,b,c": comma at 1 adds "a" and start becomes 2, comma at 3
                        // adds "b" and start becomes 4, then the tail "c" is added after the loop.
                        // Empty segments are kept, so "a,,b" gives [a, "", b].
                        do {
                            String id = changedIds.subSequence(startIndex, index).toString();
                            result.add(id);
                            startIndex = delimiter.length() + index;
                            index = StringsKt.indexOf(changedIds, delimiter, startIndex, false);
                        } while (index != -1);
                        String lastId = changedIds.subSequence(startIndex, changedIds.length()).toString();
                        result.add(lastId);
                    } else {
                        elements = CollectionsKt.listOf(changedIds.toString());
                    }
                } else {
                    elements = StringsKt.split(changedIds, delimiters, false, 0);
                }
            } else {
                elements = null;
            }
            // Runs the change handler to completion on this thread before the log line below.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new SkillChangeLambda(this, elements, null));
            VivoCompatUtils.logMessage("SkillCallClient",
                    "onSkillChanged: selfChange = " + selfChange + ", changedIds=" + changedIds + ", synForAll="
                    + synForAll);
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves onChange unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final Bundle buildParamsBundle(String requestId, Bundle bundle) {
        // Tracking data is added only when the app's own package differs from this fixed package
        // name. Otherwise the bundle is just logged and returned.
        if (!Intrinsics.areEqual("com.vivo.ai.copilot", this.context.getPackageName())) {
            Intrinsics.checkNotNullParameter(requestId, "requestId");
            Context context = this.context;
            String packageName = context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "appContext.packageName");
            Bundle trackerParams = new Bundle();
            trackerParams.putLong("timeStamp", System.currentTimeMillis());
            trackerParams.putLong("elapsedTime", SystemClock.elapsedRealtime());
            trackerParams.putString("from", packageName);
            // Each call gets a fresh random trace id. The session, project and business fields are
            // written as empty strings.
            String traceId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(traceId, "if (trackerParams.traceI\u2026lse trackerParams.traceId");
            trackerParams.putString("trace_id", traceId);
            trackerParams.putString("request_id", requestId);
            trackerParams.putString("session_id", "");
            trackerParams.putString("pro_id", "");
            trackerParams.putString("business_name", "");
            // An existing passthrough bundle is reused so its other entries survive, and only its
            // trackerBundle entry is replaced.
            Bundle trackerBundle = bundle.getBundle("_passthrough");
            if (trackerBundle == null) {
                trackerBundle = new Bundle();
            }
            trackerBundle.putBundle("trackerBundle", trackerParams);
            bundle.putBundle("_passthrough", trackerBundle);
        }
        VivoCompatUtils.logMessage("SkillCallClient", "buildParamsBundle finalBundle=" + bundle);
        // The caller's bundle is changed in place and the same object is returned.
        return bundle;
    }

    public final String injectCallerInfo(String commandJson, String requestId) throws JSONException {
        // Empty input returns null. Text that is not a JSON object makes the next line throw
        // JSONException.
        if (commandJson.length() == 0) {
            return null;
        }
        JSONObject command = new JSONObject(commandJson);
        JSONObject params = command.optJSONObject("params");
        // Values the caller already set are kept; only absent keys are filled. Without a params
        // object, params gets no caller fields.
        if (params != null && !params.has("__callingPkgName")) {
            params.put("__callingPkgName", this.context.getPackageName());
        }
        Intrinsics.checkNotNullParameter(this.context, "context");
        String packageName = this.context.getPackageName();
        int versionCode = 0;
        try {
            PackageManager packageManager = this.context.getPackageManager();
            Intrinsics.checkNotNull(packageName);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception unused) {
            // The version code stays 0 when the lookup fails.
        }
        if (params != null && !params.has("__callingPkgVersionCode")) {
            params.put("__callingPkgVersionCode", versionCode);
        }
        // A context object is created when absent and is always written back below, so the output
        // always carries one.
        JSONObject contextJson = command.optJSONObject("context");
        if (contextJson == null) {
            contextJson = new JSONObject();
        }
        if (!contextJson.has("__callingPkgName")) {
            contextJson.put("__callingPkgName", this.context.getPackageName());
        }
        if (!contextJson.has("__callingPkgVersionCode")) {
            contextJson.put("__callingPkgVersionCode", versionCode);
        }
        // optString falls back to "", so the given requestId is stored only when none or an empty
        // one exists. For example, a context with requestId "r1" keeps "r1".
        String existingRequestId = contextJson.optString("requestId", "");
        if (existingRequestId == null || existingRequestId.length() == 0) {
            contextJson.put("requestId", requestId);
        }
        command.put("context", contextJson);
        return command.toString();
    }
}
