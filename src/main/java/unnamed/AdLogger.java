/*
 * Sends analytics events with an "adlib_" prefix to the EventLog set on the singleton, or to a new
 * LogcatEventLog for each call when none is set. Before sending, values are cut to at most 98
 * characters. The static helpers log at the normal level, and logInfo writes straight to Logcat
 * without going through any EventLog. LogParams collects name/value pairs for logWithParams.
 */
package unnamed;

import android.util.Log;

import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告统计日志工具类
 */
public class AdLogger {
    /**
     * Created lazily on the first getInstance call.
     */
    private static AdLogger instance = null;
    private EventLog eventLog = null;

    public static AdLogger getInstance() {
        if(instance == null) {
            instance = new AdLogger();
        }
        return instance;
    }

    public void setEventLog(EventLog eventLog) {
        this.eventLog = eventLog;
    }

    public void event(EventLevel adLevel, String event) {
        if(eventLog != null) {
            eventLog.event(adLevel, "adlib_" + event);
        }
        else { // 空对象模式
            // With no EventLog set, each call creates a fresh LogcatEventLog.
            new LogcatEventLog().event(adLevel, "adlib_" + event);
        }
    }

    public void event(EventLevel adLevel, String event, String param, String data) {
        // Only the data value is truncated; the event and parameter names are sent as given.
        data = truncateValue(data);
        if(eventLog != null) {
            eventLog.event(adLevel, "adlib_" + event, param, data);
        }
        else { // 空对象模式
            new LogcatEventLog().event(adLevel, "adlib_" + event, param, data);
        }
    }

    public void event(EventLevel adLevel, String event, Map<String, String> paramsMap) {
        // Values are copied into a new map, so the caller's map is left untouched.
        Map<String, String> map = new HashMap<>();
        for(String key :paramsMap.keySet()) {
            String val = truncateValue(paramsMap.get(key));
            map.put(key, val);
        }
        if(eventLog != null) {
            eventLog.event(adLevel, "adlib_" + event, map);
        }
        else { // 空对象模式
            new LogcatEventLog().event(adLevel, "adlib_" + event, map);
        }
    }

    private String truncateValue(String value) {
        // Values of 100 characters or more keep their first 98: a 150-char value becomes 98 chars,
        // while a 99-char value passes unchanged.
        if(value != null && value.length() >= 100) {
            value = value.substring(0, 98);
        }
        return value;
    }

    // 关键字记录
    public static void log(String event) {
        getInstance().event(com.brinedor.adlib.event.EventLevel.normal, event);
    }

    public static void log(String event, String param, String data) {
        getInstance().event(com.brinedor.adlib.event.EventLevel.normal, event, param, data);
    }

    public static void logWithParams(String event, LogParams params) {
        getInstance().event(com.brinedor.adlib.event.EventLevel.normal, event, params.params);
    }

    public static void logEvent(EventLevel level, String event) {
        getInstance().event(level, event);
    }

    public static void logInfo(String info) {
        // Concatenating with "" turns a null info into the text "null" instead of passing null to
        // Log.
        Log.i("AdLibInfo", "" + info);
    }

    public static void logFieldValue(String prefix, Class<?> def, String fieldName) {
        try {
            Field f = def.getField(fieldName);
            // The field is read as a static (null receiver) and cast to String; a missing,
            // non-public, non-static or non-String field throws and is only printed.
            String value = (String)f.get(null);
            logInfo(prefix + value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdLogger() {
        // 外界无法实例化
    }

    public static class LogParams {
        /**
         * A later value for an existing name replaces the earlier one, including in
         * add(LogParams).
         */
        Map<String, String> params = new HashMap<>();

        public LogParams(String name, String value) {
            params.put(name, value);
        }

        public LogParams add(String name, String value) {
            params.put(name, value);
            return this;
        }

        public LogParams add(LogParams other) {
            params.putAll(other.params);
            return this;
        }

        public LogParams put(String name, String value) {
            // put and merge are aliases for the two add methods.
            return add(name, value);
        }

        public LogParams merge(LogParams other) {
            return add(other);
        }
    }


}
