package com.brinedor.adlib.common;

public interface BooleanResultListener {
    void onResult(boolean result);
}
