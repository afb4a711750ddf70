package com.brinedor.adlib.common;

import org.json.JSONObject;

public interface ExtendedConfigListener {
    /**
     * Returns true when the app handled the "ad" entry itself, so the library skips it.
     */
    boolean dealAdConfig(JSONObject json, String location);

    /**
     * Gets every config item whose key the library does not know.
     */
    void dealCustomConfig(JSONObject json);
}
