package com.brinedor.chargeprotection.utils;

import android.content.Context;

import unnamed.ServerApi;

public class NetWorkUtils {
    public static boolean isNetWorkAvailable(Context context) {
        return ServerApi.isNetworkConnected(context);
    }
}
