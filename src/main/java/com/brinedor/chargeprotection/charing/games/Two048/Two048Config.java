package com.brinedor.chargeprotection.charing.games.Two048;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.brinedor.chargeprotection.charing.games.base.GameConfig;

/**
 * The 2048 game bundled with the app; only its icons come from the list.
 */
public class Two048Config implements GameConfig {
    private String icon;
    private String iconRec;

    public Two048Config() {
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconRec(String iconRec) {
        this.iconRec = iconRec;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getName() {
        return "2048";
    }

    @Override
    public String getUrl() {
        return "file:///android_asset/2048/index.html";
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getIconRec() {
        return iconRec;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public int getAdIndex() {
        return 0;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public void configJSHandler(WebView webview) {
    }

    @Override
    public void removeJSHandler(WebView webview) {
    }

    public static final Parcelable.Creator<Two048Config> CREATOR = new Parcelable.Creator<Two048Config>() {
        @Override
        public Two048Config createFromParcel(Parcel in) {
            Two048Config config = new Two048Config();
            config.icon = in.readString();
            config.iconRec = in.readString();
            return config;
        }

        @Override
        public Two048Config[] newArray(int size) {
            return new Two048Config[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(iconRec);
    }
}
