package com.brinedor.solitaire.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.R;

/**
 * The game screen over the view where the game is drawn: GameFragment's overlay with the menu
 * bar's buttons joined. The card game draws its own win view, so none shows here.
 */
public class GameScreenFragment extends GameFragment {
    private static final int[] MENU_BUTTONS = {R.id.main_btn_new_game, R.id.main_btn_replay,
            R.id.main_btn_continue, R.id.main_btn_setting, R.id.main_btn_tip, R.id.main_btn_undo};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        for (int id : MENU_BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
            ClickSoundUtil.bindClickSound(view.findViewById(id));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_new_game:
                leaveDailyGame();
                startGame(NewGameType.new_game);
                break;
            case R.id.main_btn_replay:
                startGame(NewGameType.replay);
                break;
            case R.id.main_btn_continue:
                leaveDailyGame();
                startGame(NewGameType.continue_game);
                break;
            default:
                super.onClick(v);
        }
    }

    /** The daily challenge is a winnable deal. */
    public void startDailyGame() {
        GameThemeSettingFragment.getInstance().setInDailyMode(true);
        startGame(NewGameType.winning);
    }

    private void leaveDailyGame() {
        GameThemeSettingFragment.getInstance().setInDailyMode(false);
    }

    @Override
    protected boolean isGameWinViewVisible() {
        return false;
    }
}
