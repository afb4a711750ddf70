package com.brinedor.solitaire.android;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import unnamed.ErrorLogger;
import unnamed.EventTracker;
import unnamed.TrackEvent;

/**
 * Fans one event out to several sinks. logEvent reaches Log, ErrorLogger, Flurry, EventTracker and
 * AppsFlyer; logFabricEvent reaches only Log, ErrorLogger and EventTracker.
 */
public class EventLogUtil {
    private static final String TAG = "EventLogUtil";

    public static void logEvent(String event) {
        Log.i(TAG, event + "");
        // Each sink has its own try, so an exception in one never stops the others.
        try {
            ErrorLogger.log(event + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EventTracker.getInstance().track(new TrackEvent(event));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // GameApplication.getInstance() is null outside the main process. The resulting
            // NullPointerException lands in this catch, and only AppsFlyer is skipped.
            AppsFlyerLib.getInstance().trackEvent(GameApplication.getInstance().getApplicationContext(), event, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String event, String key, String val) {
        Log.i(TAG, event + " key=" + key + " value=" + val);
        try {
            ErrorLogger.log(event + " key=" + key + " value=" + val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Raw map: passed both to Flurry (String values) and AppsFlyer (Object values)
        Map params = new HashMap<>();
        params.put(key, val);
        try {
            FlurryAgent.logEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EventTracker.getInstance().track(new TrackEvent(event).addParam(key, val));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppsFlyerLib.getInstance().trackEvent(GameApplication.getInstance().getApplicationContext(), event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logEvent(String event, Map<String, String> data) {
        // event + "" turns a null event into "null" in the log text.
        String hint = (event + "");
        TrackEvent trackEvent = new TrackEvent(event);
        Map<String, Object> payload = new HashMap<>();
        // data must be non-null, because this loop runs outside any try. Example: event "x" with
        // {a=1} gives the hint "x{key=a val=1}"; with several keys, the order follows data's
        // keySet.
        for (String key : data.keySet()) {
            String val = data.get(key);
            trackEvent.addParam(key, val);
            payload.put(key, val);
            hint += "{key=" + key + " val=" + val + "}";
        }
        Log.i(TAG, hint);
        try {
            ErrorLogger.log(hint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Flurry receives the caller's map, while AppsFlyer receives payload, a copy typed
            // Map<String, Object>.
            FlurryAgent.logEvent(event, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EventTracker.getInstance().track(trackEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppsFlyerLib.getInstance().trackEvent(GameApplication.getInstance().getApplicationContext(), event, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logFabricEvent(String event) {
        Log.i(TAG, event + "");
        try {
            ErrorLogger.log(event + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EventTracker.getInstance().track(new TrackEvent(event));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logFabricEvent(String event, String key, String val) {
        Log.i(TAG, event + " key=" + key + " value=" + val);
        try {
            ErrorLogger.log(event + " key=" + key + " value=" + val);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            EventTracker.getInstance().track(new TrackEvent(event).addParam(key, val));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void logFabricEvent(String event, Map<String, String> data) {
        String hint = (event + "");
        TrackEvent trackEvent = new TrackEvent(event);
        // data must be non-null here as well. The hint has the same format as in logEvent.
        for (String key : data.keySet()) {
            String val = data.get(key);
            trackEvent.addParam(key, val);
            hint += "{key=" + key + " val=" + val + "}";
        }
        Log.i(TAG, hint);
        try {
            ErrorLogger.log(hint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            EventTracker.getInstance().track(trackEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
