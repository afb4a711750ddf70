/*
 * Shows the theme list and applies the chosen theme when the user leaves the screen. The list
 * starts from the themes GameThemeManager holds and is replaced when its request returns. Adapter
 * callbacks store the choice in toApplyGameTheme, and onBackPressed saves its id and gives it to
 * the game config on the game thread before handing control back to the parent activity. A theme
 * built in the custom editor comes back through onActivityResult and is applied the same way. The
 * daily challenge is opened from here, or reached by going back when in daily mode.
 */
package com.brinedor.solitaire.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.CustomGameThemeActivity;
import com.brinedor.solitaire.android.DailyChallengeActivity;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.NetFaultDialog;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.android.theme.ThemeAdapter;
import com.brinedor.solitaire.android.views.ThemeHeadView;

import java.util.List;

import unnamed.AppHelper;
import unnamed.GameSession;
import unnamed.GameStartAdThrottle;
import unnamed.ServerApi;

public class GameThemeSettingFragment extends BaseFragment implements View.OnClickListener,ThemeAdapter.OperateListener {
    /**
     * Created on the first getInstance call and reused afterwards, so the daily-mode and
     * from-setting flags carry over between uses.
     */
    private static GameThemeSettingFragment instance = null;

    public static GameThemeSettingFragment getInstance() {
        if (instance == null) {
            instance = new GameThemeSettingFragment();
        }
        return instance;
    }

    private ListView mListView;
    private ThemeAdapter listAdapter;
    private ThemeHeadView mHeadView;
    private List<GameTheme> items;
    /**
     * When true, the challenge entry only leaves this screen instead of opening a new challenge
     * activity.
     */
    private boolean isDailyMode=false;
    private boolean isFromSetting =false;
    /**
     * The theme chosen during this visit; while null, leaving the screen changes nothing.
     */
    private  GameTheme toApplyGameTheme=null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_theme_lists,container,false);
        initView(view);
        GameStartAdThrottle.maybeShowGameStartAd();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so each return while offline shows the dialog again.
        if (!ServerApi.isNetworkConnected(getActivity())) {
            new NetFaultDialog(getActivity()).show();
        }
    }

    private void initView(View view){
        View btnBack = view.findViewById(R.id.theme_btn_back);
        btnBack.setOnClickListener(this);
        View btnCustom = view.findViewById(R.id.theme_btn_custom);
        btnCustom.setOnClickListener(this);


        mListView = (ListView)view.findViewById(R.id.list_view);
        items = GameThemeManager.getInstance().getGameThemes();
        toApplyGameTheme = null;

        mHeadView = new ThemeHeadView(getActivity());
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeadView);

        listAdapter = new ThemeAdapter(getActivity(),this);
        mListView.setAdapter(listAdapter);

        listAdapter.setList(items);

        listAdapter.notifyCurGameThemeChanged(GameThemeManager.getInstance().getNowGameTheme());
        // the server's list, merged into the stored one; offline the stored list stays
        GameThemeManager.getInstance().requestGameThemes(new GameThemeManager.RequestGameThemesListener() {
            @Override
            public void onRequestResult(List<GameTheme> gameThemes) {
                items = gameThemes;
                listAdapter.setList(items);
            }

            // Nothing is done on failure, so the list keeps the themes set from storage.
            @Override
            public void onRequestFailed(String errorMessage) {
            }
        });
    }

    /**
     * The back button, a successful custom-theme result and the adapter's navigation callbacks all
     * end up here, so the apply step runs before each of those exits.
     */
    @Override
    public void onBackPressed() {
        if(toApplyGameTheme!=null){
            GameTheme nowGameTheme = GameThemeManager.getInstance().getNowGameTheme();
            // Applies and saves only when there is no current theme, its id is -1, or it differs
            // from the pick. The pick is cleared each time the screen's view is made.
            if(nowGameTheme==null||nowGameTheme.getThemeId()==-1||!nowGameTheme.equals(toApplyGameTheme)){
                GameThemeManager.getInstance().saveCurrentGameThemeId(toApplyGameTheme.getThemeId());
                runOnGameThread(new AndroidLauncher.PostTask(){
                    @Override
                    public void doPostTask(GameSession gameSession) {
                        // Only the config change runs on the game thread; the theme id has already
                        // been saved on the calling thread.
                        gameSession.config.applyGameTheme(toApplyGameTheme);
                    }

                });
            }
        }
        getParentActivity().onFragmentBack(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that AppHelper flags as double clicks are dropped completely, including the sound.
        if (!AppHelper.isDoubleClick()){
            ClickSoundUtil.getInstance().playSound(0);
            switch (v.getId()){

                case R.id.theme_btn_back:
                    onBackPressed();
                    break;
                case R.id.theme_btn_custom:
                {
                    EventLogUtil.logEvent("Theme--进入主题自定义");
                    Intent customThemeIntent = new Intent(getActivity(), CustomGameThemeActivity.class);
                    // Request code 9 is matched in onActivityResult to pick up the custom theme.
                    startActivityForResult(customThemeIntent,9);
                    getParentActivity().overridePendingTransition(R.anim.activity_leftin, 0);
                }
                break;
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK return from the editor makes the manager's custom theme the pick and leaves
        // at once, which applies it.
        if(requestCode == 9){
            if(resultCode == Activity.RESULT_OK)
            {
                toApplyGameTheme = GameThemeManager.getInstance().getCustomGameTheme();
                EventLogUtil.logEvent("Theme--应用自定义主题");
                onBackPressed();
            }
        }else if(requestCode == 1){
            switch(resultCode){
                case 12:
                    getParentActivity().showDailyGame(data);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChangeGameTheme(GameTheme gameTheme) {
        // Only records the choice; nothing is saved or applied until onBackPressed.
        toApplyGameTheme = gameTheme;
    }

    @Override
    public void gotoChallenge() {
        if(getParentActivity()!=null){
            if(isDailyMode){
                onBackPressed();
            }else {
                Intent dailyChallengeIntent = new Intent(getParentActivity(), DailyChallengeActivity.class);
                dailyChallengeIntent.putExtra("canQuit", false);
                // Request code 1 matches the daily-challenge branch of onActivityResult.
                startActivityForResult(dailyChallengeIntent, 1);
                getActivity().overridePendingTransition(R.anim.activity_zoomin, 0);
            }
        }
    }

    @Override
    public void gotoNormalGame() {
        if(getParentActivity()!=null){
            // Goes through onBackPressed so any pending theme choice is applied before returning
            // to the game.
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mHeadView!=null)
        mHeadView.changeScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The header and the list rows are both told whether the new orientation is landscape.
        listAdapter.changeScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void setInDailyMode(boolean isDailyMode) {
        this.isDailyMode = isDailyMode;
    }

    public void setIsFromSetting(boolean isFromSetting){
        this.isFromSetting = isFromSetting;
    }

    public boolean isFromSetting() {
        return isFromSetting;
    }
}
