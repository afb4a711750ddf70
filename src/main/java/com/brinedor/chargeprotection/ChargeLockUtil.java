package com.brinedor.chargeprotection;

import android.app.Application;

import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.GameApplication;

/**
 * The mini-games' ties to the app: its application, its event log and the settings the games
 * read.
 */
public class ChargeLockUtil {

    private static final ConfigData CONFIG = new ConfigData();

    public static Application getApplication() {
        return GameApplication.getInstance();
    }

    public static ConfigData getConfigData() {
        return CONFIG;
    }

    public static void log(String event) {
        EventLogUtil.logEvent(event);
    }

    public static void log(String event, String key, String value) {
        EventLogUtil.logEvent(event, key, value);
    }

    public static class ConfigData {
        /**
         * The games list in the app's assets, shown until the server's list has been stored.
         */
        public String getDefaultGameFileName() {
            return "default_games.json";
        }

        /**
         * The ad library's native location of the banner on the game screen.
         */
        public String getGameBannerAdId() {
            return "PauseNew";
        }
    }
}
