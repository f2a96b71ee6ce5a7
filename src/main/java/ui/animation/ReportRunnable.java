/*
 * Runnable that does one of two deferred jobs chosen by mode: mode 0 removes a state listener from
 * a DorroRiaView, and any other mode reports an event built from an id and key-value pairs.
 */
package ui.animation;

import app.coroutine.VivoCompatUtils;
import app.widget.data.KeyValuePair;
import com.vivo.dorroria.ui.DorroRiaView;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.HashMap;
import java.util.UUID;

public final class ReportRunnable implements Runnable {

    public final int mode;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Mode 0 expects a DorroRiaView as secondArg; other modes expect a String event id and a
     * KeyValuePair array.
     */
    public ReportRunnable(Object firstArg, Object secondArg, int mode) {
        this.mode = mode;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                DorroRiaView.removeStateListener(firstArg, (DorroRiaView) secondArg);
                break;

            default: {
                // отложенная отправка события со случайным uuid и параметрами
                String eventId = (String) firstArg;
                KeyValuePair[] params = (KeyValuePair[]) secondArg;
                VivoCompatUtils.logQfMessage("VCodeDataReport", "onTraceDelayEvent eventid = ".concat(eventId));
                HashMap map = new HashMap<>();
                // A fresh random uuid is put first, so a pair with key uuid would overwrite it,
                // just as a later pair overwrites an earlier one with the same key.
                String uuid = UUID.randomUUID().toString();
                map.put("uuid", uuid);
                // Null entries are skipped, but the array itself must be non-null; e.g. [(a,1),
                // null] gives {uuid=..., a=1}.
                for (KeyValuePair pair : params) {
                    if (pair != null) {
                        map.put(pair.key, pair.value);
                    }
                }
                EventTransferProxy.singleEvent("YOUR_MODULE_ID", eventId, System.currentTimeMillis(), 0L, map);
                break;
            }
        }
    }
}
