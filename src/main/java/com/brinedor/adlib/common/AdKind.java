package com.brinedor.adlib.common;

/**
 * The kinds of ad the library serves; the names are used in the config ("ad_kind") and in stored
 * keys.
 */
public enum AdKind {
    interstitial,
    banner,
    native_ad,
    video,
    reward_video,
    app_back,
}
