/*
 * Writes every event to Android's log at info level under one fixed tag, ignoring the event level.
 */
package unnamed;

import android.util.Log;

import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;

import java.util.Map;

public class LogcatEventLog implements EventLog {


    public LogcatEventLog() {
    }

    @Override
    public void event(EventLevel evetLevel, String msg) {
        Log.i("DefaultEventLog",msg);
    }

    @Override
    public void event(EventLevel evetLevel, String msg, String k, String v) {
        Log.i("DefaultEventLog",msg + " key="+k+" value="+v);
    }

    @Override
    public void event(EventLevel evetLevel, String msg, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            for (String k : params.keySet()) {
                // Each entry is appended as {key=... val=...} in the map's iteration order; a null
                // or empty map logs msg alone.
                msg += "{key=" + k + " val=" + params.get(k) +"}";
            }
        }
        Log.i("DefaultEventLog",msg);
    }
}
