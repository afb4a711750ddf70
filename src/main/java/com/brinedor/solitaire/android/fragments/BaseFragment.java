/*
 * Base for fragments hosted by AndroidLauncher, giving them two ways to run work. UI work is
 * posted to a main-looper Handler created on attach, or lazily from getActivity. Game work is
 * forwarded to the launcher's postTask methods, which hand each task the GameSession. The launcher
 * reference is held only between onAttach and onDetach, so game-thread requests made while
 * detached are dropped. startGame, pauseGame and resumeGame are ready-made game-thread tasks for
 * subclasses.
 */
package com.brinedor.solitaire.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;

import com.brinedor.solitaire.android.AndroidLauncher;

import unnamed.AppHelper;
import unnamed.FileManager;
import unnamed.GameSession;
import unnamed.ThemeFileHandle;

public class BaseFragment extends Fragment {

    /**
     * Set only when the host activity is an AndroidLauncher; it is null otherwise and after
     * detach, which is what isEnable reports.
     */
    private AndroidLauncher parentActivity = null;
    private Handler handler = null;

    public AndroidLauncher getParentActivity() {
        return parentActivity;
    }


    public enum NewGameType {
        new_game, winning, replay, continue_game
    }

    @Override
    public void onAttach(Activity activity) {
        handler = new Handler(activity.getMainLooper());
        if (activity != null) {
            if (activity instanceof AndroidLauncher) {
                parentActivity = (AndroidLauncher) activity;
            }
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    public void onBackPressed() {

    }

    public boolean isEnable() {
        return parentActivity != null;
    }


    /**
     * If the handler was never created, one is built from the current activity; with no activity
     * the runnable is not posted.
     */
    public void runOnUIThread(Runnable runnable) {
        if (handler == null) {
            if (getActivity() != null) {
                handler = new Handler(getActivity().getMainLooper());
            }
        }

        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void runOnUIThreadWithDelay(Runnable runnable, int delayInMS) {
        if (handler == null) {
            if (getActivity() != null) {
                handler = new Handler(getActivity().getMainLooper());
            }
        }

        if (handler != null) {
            handler.postDelayed(runnable, delayInMS);
        }
    }

    public void runOnGameThread(AndroidLauncher.PostTaskAndHandleResult postTaskAndHandleResult) {
        if (parentActivity != null) {
            getParentActivity().postTaskAndHandle(postTaskAndHandleResult);
        }
    }

    public void runOnGameThread(AndroidLauncher.PostTask postTask) {
        if (parentActivity != null) {
            getParentActivity().postTask(postTask);
        }
    }

    public void handleMessage(Message message) {
    }

    /**
     * Deletes the saved card moves file, records the current move count, enables auto-save, then
     * picks the deal. Replay restarts the same deal and winning deals "Winning". continue_game
     * deals "Random" when the record is winnable and "Winning" otherwise. new_game deals "Random"
     * for a fresh session or when nothing is saved, and "Winning" otherwise.
     */
    protected void startGame(final NewGameType newGameType) {
        runOnGameThread(new AndroidLauncher.PostTask() {
            @Override
            public void doPostTask(GameSession gameSession) {
                ThemeFileHandle cardsMovesFile = FileManager.instance.getFile("cards_moves.txt");
                if (cardsMovesFile.exists()) {
                    cardsMovesFile.delete();
                }
                // Read before the deal, so the message sent afterwards carries the move count of
                // the game being replaced.
                int drawCount = gameSession.getGame().getRecord().getMoves();
                gameSession.getGame().getRecord().setAutoSave(true);
                if (newGameType == NewGameType.replay) {
                    gameSession.getGame().getRecord().restart();
                } else if (newGameType == NewGameType.winning) {
                    gameSession.getGame().getRecord().deal("Winning");
                } else if (newGameType == NewGameType.continue_game) {
                    if (gameSession.getGame().getRecord().isWinnable()) {
                        gameSession.getGame().getRecord().deal("Random");
                    } else {
                        gameSession.getGame().getRecord().deal("Winning");
                    }
                } else {
                    if (gameSession.state.isNewGame || !gameSession.state.hasSavedGame) {
                        gameSession.getGame().getRecord().deal("Random");
                    } else {
                        gameSession.getGame().getRecord().deal("Winning");
                    }
                }
                gameSession.actionHandler.customActionRequestHandler(AppHelper.createMessage(drawCount));
            }
        });
    }

    /**
     * Pause and resume are queued on the game thread like any other task, so they are skipped
     * while the fragment is detached.
     */
    public void pauseGame() {
        runOnGameThread(new AndroidLauncher.PostTask() {
            @Override
            public void doPostTask(GameSession gameSession) {
                gameSession.getGame().pause();
            }
        });
    }

    public void resumeGame() {
        runOnGameThread(new AndroidLauncher.PostTask() {
            @Override
            public void doPostTask(GameSession gameSession) {
                gameSession.getGame().resume();
            }
        });
    }

    public String getFragmentTag() {
        return "BaseFragment";
    }
}
