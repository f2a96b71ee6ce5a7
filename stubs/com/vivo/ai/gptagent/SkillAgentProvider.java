/*
 * Stand-in for the skill agent app (package com.vivo.ai.gptagent) that common.SkillCallClient
 * talks to; register it under SkillCallClient.AGENT_AUTHORITY (Robolectric.setupContentProvider).
 * For a skillExecute command it starts the app the skill names (WeChat for the wechat skills,
 * Alipay for the alipay ones, or the package given as service id) and answers
 * result_key_code 0 / result_key_msg "success", or "userinteraction" when that app is missing.
 */
package com.vivo.ai.gptagent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public final class SkillAgentProvider extends ContentProvider {
    static final String WECHAT = "com.tencent.mm";
    static final String ALIPAY = "com.eg.android.AlipayGphone";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        try {
            JSONObject command = new JSONObject(extras.getString("command"));
            String serviceId = command.optString("serviceId");
            String operationId = command.optString("operationId");
            String pkg = serviceId.contains(".") ? serviceId
                    : operationId.contains("wechat") ? WECHAT
                    : operationId.contains("alipay") ? ALIPAY : null;
            Intent launch = pkg == null ? null : getContext().getPackageManager().getLaunchIntentForPackage(pkg);
            reply.putInt("result_key_code", 0);
            if (launch != null) {
                getContext().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                reply.putString("result_key_msg", "success");
            } else {
                reply.putString("result_key_msg", "userinteraction");
            }
            Log.i("SkillAgent", operationId + " -> " + pkg + ": " + reply.getString("result_key_msg"));
        } catch (Exception e) {
            reply.putInt("retCode", 2);
            reply.putString("log", String.valueOf(e));
        }
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
