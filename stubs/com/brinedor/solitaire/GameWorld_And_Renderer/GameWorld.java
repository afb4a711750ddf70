// Part of the card game stand-in (see unnamed.GameSession): the state of one game that the app's
// screens read and set. There are no cards; the host sets score, moves and gameOver directly.
package com.brinedor.solitaire.GameWorld_And_Renderer;

import android.os.SystemClock;

public class GameWorld {
    public boolean autoCompleteRequested = false;
    public boolean autoCompletingTriggered = false;
    public boolean gameOver = false;
    public boolean random = true;
    public int score = 0;
    public int moves = 0;
    public int tips = 0;
    public long playedMillis = 0;
    private long runningSince = -1;

    public void reset(boolean random) {
        this.random = random;
        score = 0;
        moves = 0;
        gameOver = false;
        autoCompleteRequested = false;
        autoCompletingTriggered = false;
        playedMillis = 0;
        if (runningSince >= 0) {
            runningSince = SystemClock.uptimeMillis();
        }
    }

    public void startClock() {
        if (runningSince < 0) {
            runningSince = SystemClock.uptimeMillis();
        }
    }

    public void stopClock() {
        playedMillis = playTime();
        runningSince = -1;
    }

    public long playTime() {
        return playedMillis + (runningSince < 0 ? 0 : SystemClock.uptimeMillis() - runningSince);
    }

    public boolean isRandom() {
        return random;
    }

    public int getScore() {
        return score;
    }

    public int getMoves() {
        return moves;
    }

    public int getTimeMinutes() {
        return (int) (playTime() / 60000);
    }

    public int getTimeSeconds() {
        return (int) (playTime() / 1000 % 60);
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public boolean isAutoCompletingTriggered() {
        return autoCompletingTriggered;
    }

    public void showTip() {
        tips++;
    }

    /** Takes back the last move. */
    public void undo() {
        if (moves > 0) {
            moves--;
        }
    }
}
