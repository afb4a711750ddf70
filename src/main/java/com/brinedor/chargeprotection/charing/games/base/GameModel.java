/*
 * A game entry, filled by Gson from the games JSON and passed between components as a Parcelable.
 * Gson sets the private fields directly and maps the JSON key icon_rec to iconRec. writeToParcel
 * and the Parcel constructor use the same field order: name, url, icon, iconRec, screen, adId,
 * adIndex, type. Because of that, adding or moving a field means changing both methods in the same
 * way.
 */
package com.brinedor.chargeprotection.charing.games.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;

public class GameModel implements GameConfig {
    private int type;
    private String name;
    private String url;
    private String icon;

    @SerializedName("icon_rec")
    private String iconRec;
    private int screen;

    private String adId;
    private int adIndex;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconRec() {
        return iconRec;
    }

    @Override
    public int getType() {
        return type;
    }

    public int getScreen() {
        return screen;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public int getAdIndex() {
        return adIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    /**
     * Only a screen value of exactly 1 counts as landscape. Any other value, including the default
     * 0, does not.
     */
    @Override
    public boolean isLandscape() {
        return screen==1;
    }



    /**
     * This type adds no JavaScript handlers to the WebView and removes none.
     */
    @Override
    public void configJSHandler(WebView webview) {
    }

    @Override
    public void removeJSHandler(WebView webview) {
    }

    /**
     * A no-argument constructor, which Gson can use when building instances from JSON.
     */
    public GameModel() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes. Any change in the order would put
     * values into the wrong fields.
     */
    protected GameModel(Parcel in) {
        name = in.readString();
        url = in.readString();
        icon = in.readString();
        iconRec = in.readString();
        screen = in.readInt();
        adId = in.readString();
        adIndex = in.readInt();
        type = in.readInt();
    }

    public static final Parcelable.Creator<GameModel> CREATOR = new Parcelable.Creator<GameModel>() {
        @Override
        public GameModel createFromParcel(Parcel in) {
            return new GameModel(in);
        }

        @Override
        public GameModel[] newArray(int size) {
            return new GameModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(iconRec);
        dest.writeInt(screen);
        dest.writeString(adId);
        dest.writeInt(adIndex);
        dest.writeInt(type);
    }
}
