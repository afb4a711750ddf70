package com.brinedor.adlib.nativead;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.JsonUtils;

/**
 * Which parts of a native ad view take clicks, from the ad's extension "click_area", e.g.
 * {"icon":true,"action":true}. Without it every part does.
 */
public class AdClickArea {
    private static final String[] PARTS = {"icon", "title", "content", "image", "action"};

    private final JSONObject area;

    private AdClickArea(JSONObject area) {
        this.area = area;
    }

    public static AdClickArea fromJson(JSONObject extension) {
        return new AdClickArea(JsonUtils.getJSONObject(extension, "click_area", null));
    }

    public boolean isClickable(String part) {
        return area == null || JsonUtils.getBoolean(area, part, false);
    }

    /**
     * Registers the ad on clickView with the parts its click area allows; null views are skipped.
     */
    public static void registerClickView(NativeAdProxy ad, View clickView, ImageView icon, TextView title,
                                         TextView content, ImageView image, TextView action) {
        AdClickArea clickArea = ad.getAdClickArea();
        View[] views = {icon, title, content, image, action};
        List<View> clickable = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null && (clickArea == null || clickArea.isClickable(PARTS[i]))) {
                clickable.add(views[i]);
            }
        }
        ad.registerViewForInteraction(clickView, clickable);
    }
}
