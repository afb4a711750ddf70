package com.brinedor.chargeprotection.charing.games.base;

import android.os.Parcelable;
import android.webkit.WebView;

/**
 * One entry of the games list: a game page, a market link or an ad cell (getType).
 */
public interface GameConfig extends Parcelable {
    int getType();

    String getName();

    String getUrl();

    String getIcon();

    String getIconRec();

    String getAdId();

    int getAdIndex();

    boolean isLandscape();

    void configJSHandler(WebView webview);

    void removeJSHandler(WebView webview);
}
