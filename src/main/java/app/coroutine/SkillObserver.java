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

import coroutines.BlockingTask;
import coroutines.Dispatcher;
import coroutines.DispatcherProvider;
import coroutines.EventPump;
import coroutines.FailedState;
import coroutines.PendingState;
import coroutines.StateUnboxer;
import coroutines.ThreadEventPumps;

import execution.ExecutionContext;

import interception.InterceptorKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import ranges.IndexRange;

import support.AppLogger;
import support.GptLinkConstants;
import support.RemoteInfo;

import text.DelimitedRanges;
import text.StringScanning;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the changed ids from each change URI and runs the change handler to completion before
 * onChange returns.
 */
public final class SkillObserver extends ContentObserver {
    public final Context context;
    public final ArraySet subscribers;

    public SkillObserver(Context context) {
        // Change notifications are delivered through a main-looper Handler, so onChange runs on
        // the main thread.
        super(new Handler(Looper.getMainLooper()));
        AppLogger.requireValue(Looper.getMainLooper(), "getMainLooper()");
        this.context = context;
        this.subscribers = new ArraySet();
        new AtomicBoolean(false);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        try {
            Object absent = null;
            String changedIds = uri != null ? uri.getQueryParameter("changedIds") : null;
            String synForAll = uri != null ? uri.getQueryParameter("synForAll") : null;
            List elements;
            // Ids are parsed only when changedIds is non-empty and synForAll is absent, empty or
            // not "true" (case-insensitive); otherwise the handler receives null.
            if (!(changedIds == null || changedIds.length() == 0)
                    && (synForAll == null || synForAll.length() == 0 || !Boolean.parseBoolean(synForAll))) {
                String[] delimiters = {","};
                AppLogger.requireParameter(changedIds, "<this>");
                String delimiter = delimiters[0];
                // The delimiter is always ",", so this branch is the one taken. "a,b,,c," splits
                // to ["a", "b", "", "c", ""]: empty pieces are kept.
                if (delimiter.length() != 0) {
                    StringScanning.requireValidLimit(0);
                    int index = StringScanning.indexOf(0, changedIds, delimiter, false);
                    if (index != -1) {
                        ArrayList result = new ArrayList(10);
                        elements = result;
                        int startIndex = 0;
                        do {
                            String subSequence = changedIds.subSequence(startIndex, index).toString();
                            result.add(subSequence);
                            startIndex = delimiter.length() + index;
                            index = StringScanning.indexOf(startIndex, changedIds, delimiter, false);
                        } while (index != -1);
                        String subSequence2 = changedIds.subSequence(startIndex, changedIds.length()).toString();
                        result.add(subSequence2);
                    } else {
                        // Without a comma the whole string becomes a one-element list.
                        elements = AppLogger.listOf(changedIds.toString());
                    }
                } else {
                    DelimitedRanges ranges = StringScanning.delimiterRanges(changedIds, delimiters, false, 0);
                    RemoteInfo input = new RemoteInfo(ranges);
                    ArrayList parts = new ArrayList(GptLinkConstants.sizeOrDefault(input));
                    elements = parts;
                    for (IndexRange item : (Iterable<IndexRange>) input) {
                        parts.add(StringScanning.substring(changedIds, item));
                    }
                }
            } else {
                elements = null;
            }
            SkillChangeRunner block = new SkillChangeRunner(this, elements, null);
            // Runs the change handler to completion on this thread, pumping its event loop.
            Thread thread = Thread.currentThread();
            InterceptorKey key = InterceptorKey.INSTANCE;
            EventPump eventPump = ThreadEventPumps.current();
            Dispatcher dispatcher = DispatcherProvider.defaultDispatcher;
            // The default dispatcher is added only when the current pump is not that dispatcher
            // and its context has no interceptor.
            ExecutionContext executionContext = eventPump != dispatcher && eventPump.get(key) == null
                    ? eventPump.plus(dispatcher) : eventPump;
            BlockingTask task = new BlockingTask(executionContext, thread, eventPump);
            task.start(1, task, block);
            EventPump taskPump = task.eventPump;
            if (taskPump != null) {
                int flags = EventPump.defaultFlags;
                // Retained before the loop and released in the finally block, so the count stays
                // balanced on interrupt or failure.
                taskPump.retain(false);
            }
            try {
                while (true) {
                    // An interrupt cancels the task, and the InterruptedException reaches the
                    // caller through sneakyThrow.
                    if (Thread.interrupted()) {
                        InterruptedException e = new InterruptedException();
                        task.cancelWith(e);
                        throw e;
                    }
                    // Without a pump the thread parks with no time limit until the task unparks
                    // it.
                    long parkNanos = taskPump != null ? taskPump.processNext() : Long.MAX_VALUE;
                    // The state is checked after one event is processed, so queued work runs
                    // before the loop ends.
                    if (!(task.state() instanceof PendingState)) {
                        break;
                    }
                    LockSupport.parkNanos(task, parkNanos);
                }
            } finally {
                if (taskPump != null) {
                    int flags = EventPump.defaultFlags;
                    taskPump.release(false);
                }
            }
            Object outcome = StateUnboxer.unbox(task.state());
            FailedState failure = (FailedState) (outcome instanceof FailedState ? outcome : absent);
            // A failed handler rethrows its cause, so the log line is reached only on success.
            if (failure != null) {
                throw failure.cause;
            }
            AppLogger.log("SkillCallClient",
                    "onSkillChanged: selfChange = " + selfChange + ", changedIds=" + changedIds + ", synForAll="
                    + synForAll);
        } catch (Throwable thrown) {
            // Rethrows every Throwable unchanged, checked ones included, because onChange cannot
            // declare them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Adds tracking data under "_passthrough" unless this app's package is the one named in the
     * check. The bundle is changed in place and always returned and logged.
     */
    public final Bundle buildParamsBundle(String requestId, Bundle bundle) {
        if (!AppLogger.areEqual("com.vivo.ai.copilot", this.context.getPackageName())) {
            AppLogger.requireParameter(requestId, "requestId");
            Context context = this.context;
            String packName = context.getPackageName();
            AppLogger.requireValue(packName, "appContext.packageName");
            Bundle trackerParams = new Bundle();
            trackerParams.putLong("timeStamp", System.currentTimeMillis());
            trackerParams.putLong("elapsedTime", SystemClock.elapsedRealtime());
            trackerParams.putString("from", packName);
            // Each call gets a new random trace id.
            String tid = UUID.randomUUID().toString();
            AppLogger.requireValue(tid, "if (trackerParams.traceI\u2026lse trackerParams.traceId");
            trackerParams.putString("trace_id", tid);
            trackerParams.putString("request_id", requestId);
            // Session, project and business fields are always sent as empty strings.
            trackerParams.putString("session_id", "");
            trackerParams.putString("pro_id", "");
            trackerParams.putString("business_name", "");
            // Other entries already in "_passthrough" are kept; only "trackerBundle" is replaced.
            Bundle trackerBundle = bundle.getBundle("_passthrough");
            if (trackerBundle == null) {
                trackerBundle = new Bundle();
            }
            trackerBundle.putBundle("trackerBundle", trackerParams);
            bundle.putBundle("_passthrough", trackerBundle);
        }
        AppLogger.log("SkillCallClient", "buildParamsBundle finalBundle=" + bundle);
        return bundle;
    }

    /**
     * Empty input returns null, and malformed JSON throws JSONException. Existing caller keys in
     * params or context are never overwritten, and params is left alone when it is absent.
     */
    public final String injectCallerInfo(String commandJson, String requestId) throws JSONException {
        if (commandJson.length() == 0) {
            return null;
        }
        JSONObject command = new JSONObject(commandJson);
        JSONObject params = command.optJSONObject("params");
        if (params != null && !params.has("__callingPkgName")) {
            params.put("__callingPkgName", this.context.getPackageName());
        }
        AppLogger.requireParameter(this.context, "context");
        String packageName = this.context.getPackageName();
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager packageManager = this.context.getPackageManager();
            AppLogger.requireNotNull(packageName);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception unused) {
            // The version code stays 0 when the lookup fails.
        }
        if (params != null && !params.has("__callingPkgVersionCode")) {
            params.put("__callingPkgVersionCode", versionCode);
        }
        // Context is created when absent, so it always carries the caller fields.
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
        // A request id is filled in only when it is missing or empty.
        String existingRequestId = contextJson.optString("requestId", "");
        if (existingRequestId == null || existingRequestId.length() == 0) {
            contextJson.put("requestId", requestId);
        }
        command.put("context", contextJson);
        return command.toString();
    }
}
