/*
 * Stand-in for the vendor analytics SDK: records each event (module, id, time, duration, params)
 * in EVENTS and logs it; nothing is ever sent anywhere.
 */
package com.vivo.vcode.transbaseproxy;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventTransferProxy {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void singleEvent(String module, String eventId, long startTime, long duration, Map params) {
        String event = module + " " + eventId + " " + startTime + " " + duration + " " + params;
        EVENTS.add(event);
        Log.i("EventTransferProxy", "singleEvent " + event);
    }
}
