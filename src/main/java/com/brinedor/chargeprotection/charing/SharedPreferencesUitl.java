package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.chargeprotection.ChargeLockUtil;

public class SharedPreferencesUitl {

    private static SharedPreferences prefs() {
        return ChargeLockUtil.getApplication().getSharedPreferences("charge_user_default", Context.MODE_PRIVATE);
    }

    public static long getUserDefaultLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setUserDefaultLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
