package com.brinedor.chargeprotection.charing.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.container.GamesLandScapeView;
import com.brinedor.chargeprotection.charing.games.container.GamesPortraitView;
import com.brinedor.chargeprotection.charing.games.container.StateListener;

/**
 * Plays one game: a landscape game in GamesLandScapeView, any other in GamesPortraitView. The
 * close button closes the game and the screen.
 */
public class GameDetailActivity extends Activity implements StateListener {
    private static final String EXTRA_GAME = "game";

    private GamesPortraitView portraitView;
    private GamesLandScapeView landScapeView;

    public static void start(Activity activity, GameConfig game) {
        Intent intent = new Intent(activity, GameDetailActivity.class);
        intent.putExtra(EXTRA_GAME, game);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameConfig game = getIntent().getParcelableExtra(EXTRA_GAME);
        if (game.isLandscape()) {
            landScapeView = new GamesLandScapeView(this);
            landScapeView.setStateListener(this);
            setContentView(landScapeView);
            landScapeView.toOpen(game, false);
        } else {
            portraitView = new GamesPortraitView(this);
            portraitView.setStateListener(this);
            setContentView(portraitView);
            portraitView.toOpen(game, false);
        }
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
        if (landScapeView != null) {
            landScapeView.toClose();
        } else {
            portraitView.toClose();
        }
        finish();
    }
}
