package com.brinedor.adlib.config;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.adlib.event.EventLog;
import com.brinedor.adlib.platforms.AdPlatform;

/**
 * What the app hands the ad library at init.
 */
public interface InitOptions {
    EventLog eventLog();

    /**
     * The platform's keys (app id, token ...), or null.
     */
    Bundle getPlatformConfig(AdPlatform platform);

    boolean isRequestOnlineConfig();

    int localConfigVersion();

    /**
     * The bundled config: a JSON array of config items.
     */
    String localConfigData();

    Context getContext();
}
