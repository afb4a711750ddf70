package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.chargeprotection.ChargeLockUtil;

/**
 * The mini-games' stored state: the last game list from the server and what was played last.
 */
public class AppSettings {

    private static SharedPreferences prefs() {
        return ChargeLockUtil.getApplication().getSharedPreferences("charge_games", Context.MODE_PRIVATE);
    }

    public static void setLockerGames(String json) {
        prefs().edit().putString("locker_games", json).apply();
    }

    public static String getLockerGames() {
        return prefs().getString("locker_games", null);
    }

    public static void setGamePlayCount(String gameName) {
        String key = "play_count_" + gameName;
        prefs().edit().putInt(key, prefs().getInt(key, 0) + 1).apply();
    }

    public static String getLastPlayGameName() {
        return prefs().getString("last_play_game_name", null);
    }

    public static void setLastPlayGameName(String gameName) {
        prefs().edit().putString("last_play_game_name", gameName).apply();
    }

    public static void setPlayGameStatus(boolean newGame) {
        prefs().edit().putBoolean("play_game_status", newGame).apply();
    }

    public static void setLastPlayGame(String game) {
        prefs().edit().putString("last_play_game", game).apply();
    }

    public static void setLastPlayTime() {
        prefs().edit().putLong("last_play_time", System.currentTimeMillis()).apply();
    }
}
