package com.brinedor.adlib.event;

import java.util.Map;

/**
 * Receives the ad library's events; the app hands its own in through InitOptions.
 */
public interface EventLog {

    void event(EventLevel level, String msg);

    void event(EventLevel level, String msg, String key, String value);

    void event(EventLevel level, String msg, Map<String, String> params);
}
