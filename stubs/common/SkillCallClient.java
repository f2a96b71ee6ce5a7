/*
 * Stand-in for the skill SDK client (vivo gptlink SDK) that the widget tiles 1-6 call. callSync
 * hands the command, with SkillObserver's caller info and params bundle, to the skill agent app
 * (package com.vivo.ai.gptagent, content authority AGENT_AUTHORITY; its stand-in is
 * com.vivo.ai.gptagent.SkillAgentProvider) and returns the agent's reply. With no agent it
 * returns the SDK's timeout reply (retCode 1, log "blockingCall timeout").
 */
package common;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.coroutine.SkillObserver;

import java.util.UUID;

public final class SkillCallClient {
    public static final String AGENT_AUTHORITY = "com.vivo.ai.gptagent.skill";
    private static volatile SkillCallClient instance;
    private final Context context;
    private final SkillObserver observer;

    private SkillCallClient(Context context) {
        this.context = context;
        this.observer = new SkillObserver(context);
    }

    public static SkillCallClient getInstance(Context context) {
        if (instance == null) {
            synchronized (SkillCallClient.class) {
                if (instance == null) {
                    instance = new SkillCallClient(context);
                }
            }
        }
        return instance;
    }

    /** Blocks until the agent answers. */
    public Bundle callSync(String cmdJson, Bundle bundle) {
        String requestId = UUID.randomUUID().toString();
        Bundle extras = observer.buildParamsBundle(requestId, bundle);
        try {
            extras.putString("command", observer.injectCallerInfo(cmdJson, requestId));
            ContentProviderClient client = context.getContentResolver()
                    .acquireUnstableContentProviderClient(Uri.parse("content://" + AGENT_AUTHORITY));
            if (client != null) {
                try {
                    Bundle reply = client.call("callSync", null, extras);
                    if (reply != null) {
                        return reply;
                    }
                } finally {
                    client.close();
                }
            }
        } catch (Exception e) {
            Log.w("SkillCallClient", "callSync failed", e);
        }
        Bundle timeout = new Bundle();
        timeout.putInt("retCode", 1);
        timeout.putString("log", "blockingCall timeout");
        return timeout;
    }
}
