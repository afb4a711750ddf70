/*
 * A native ad view for the game list that fills its inflated layout from an AdContent. The layout
 * is built once in the constructor, and each updateLayout call puts the title, button text and big
 * image into it. The whole root layout is registered as the click target.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.chargeprotection.R;

import unnamed.AdContent;

public class AdInGameList extends AdViewBaseLayout{

    private Button btnClick;
    private TextView tvTitle;
    private LinearLayout llAdBigImage;
    private RelativeLayout rootView;

    public AdInGameList(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        // Passing true attaches the inflated layout to this view, so the findViewById lookups
        // below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.ad_in_game_list_layout, this, true);
        llAdBigImage = (LinearLayout) findViewById(R.id.kb_theme_bottom_ad_adview_body);
        tvTitle = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        btnClick = (Button)findViewById(R.id.kb_theme_bottom_ad_adview_footer);
        rootView= (RelativeLayout) findViewById(R.id.rl_root_view);
    }

    @Override
    public void updateLayout(AdContent ad) {
        tvTitle.setText(ad.getTitle());
        btnClick.setText(ad.getButtonText());

        ad.bindBigImage(llAdBigImage);
        // Registers the root layout rather than the button, so a tap anywhere on the ad counts as
        // a click.
        ad.bindClickView(rootView);
        // The base class runs only after the views are filled and bound.
        super.updateLayout(ad);
    }
}
