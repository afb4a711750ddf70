package com.brinedor.chargeprotection.charing.games.holder;

import android.view.View;
import android.view.ViewGroup;

import com.brinedor.chargeprotection.R;

/**
 * An ad row of the games list; the ad view goes into adContainer.
 */
public class AdBannerHolderForGameList extends AbsWeatherItemHolder {
    public ViewGroup adContainer;

    public AdBannerHolderForGameList(View itemView) {
        super(itemView);
        adContainer = (ViewGroup) itemView.findViewById(R.id.ad_container);
    }
}
