// Stand-in of the card game (its session, game and record), which is not part of the project: the
// real game deals and moves the cards and draws them with libGDX. This one holds only the state
// the app's screens read and set, keeps the game in cards_moves.txt each second while autosave is
// on, and a plain view stands where the renderer draws (a tap on it is the game's "menu bar"
// request, 4).
// It runs on the launcher's game thread and counts the play time on Android's uptime clock.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.brinedor.solitaire.GameWorld_And_Renderer.GameWorld;
import com.brinedor.solitaire.android.theme.GameTheme;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

public class GameSession {

    /** Receives the game's requests to the screens: 4 menu bar, 5 game dealt, 8 labels changed. */
    public interface ActionHandler {
        void customActionRequestHandler(Message message);
    }

    public static class Config {
        public boolean vegas = false;
        public boolean showScore = true;
        public boolean showMoves = true;
        public boolean showTime = true;
        public GameTheme gameTheme = null;

        public void applyGameTheme(GameTheme gameTheme) {
            this.gameTheme = gameTheme;
        }
    }

    public final Config config = new Config();
    public final GameState state = new GameState();
    public ActionHandler actionHandler = null;
    private final Game game = new Game();
    private final Handler handler;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            GameWorld world = state.getWorld();
            if (world.autoCompleteRequested && world.isGameOver()) {
                world.autoCompletingTriggered = true;
            }
            game.record.save();
            send(8);
            handler.postDelayed(this, 1000);
        }
    };

    public GameSession(Context context, Looper gameLooper, View gameView) {
        FileManager.instance = new FileManager(context);
        handler = new Handler(gameLooper);
        gameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        send(4);
                    }
                });
            }
        });
    }

    public GameState getState() {
        return state;
    }

    public Game getGame() {
        return game;
    }

    /** Continues the game kept in cards_moves.txt, or deals a new one; then the game runs. */
    public void start() {
        File saved = FileManager.instance.getFile("cards_moves.txt").file();
        state.hasSavedGame = saved.exists();
        state.isNewGame = !state.hasSavedGame;
        String[] parts = null;
        try {
            parts = state.hasSavedGame ? new String(Files.readAllBytes(saved.toPath())).trim().split(",") : null;
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
        if (parts != null && parts.length == 4) {
            GameWorld world = state.getWorld();
            world.random = Boolean.parseBoolean(parts[0]);
            world.score = Integer.parseInt(parts[1]);
            world.moves = Integer.parseInt(parts[2]);
            world.playedMillis = Long.parseLong(parts[3]);
        } else {
            game.record.deal("Random");
        }
        game.record.setAutoSave(true);
        send(5);
        game.resume();
    }

    private void send(int what) {
        if (actionHandler != null) {
            Message message = new Message();
            message.what = what;
            actionHandler.customActionRequestHandler(message);
        }
    }

    public class Game {
        private final Record record = new Record();

        public Record getRecord() {
            return record;
        }

        public void pause() {
            state.getWorld().stopClock();
            handler.removeCallbacks(tick);
            record.save();
        }

        public void resume() {
            state.getWorld().startClock();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public class Record {
        private boolean autoSave = false;

        public int getMoves() {
            return state.getWorld().getMoves();
        }

        public void setAutoSave(boolean autoSave) {
            this.autoSave = autoSave;
            save();
        }

        /** The same deal from its start. */
        public void restart() {
            state.getWorld().reset(state.getWorld().isRandom());
            state.isNewGame = false;
            save();
        }

        /** A "Winning" deal can be won; a "Random" one may not. */
        public void deal(String type) {
            state.getWorld().reset("Random".equals(type));
            state.isNewGame = true;
            save();
        }

        public boolean isWinnable() {
            return !state.getWorld().isRandom();
        }

        private void save() {
            if (!autoSave) {
                return;
            }
            GameWorld world = state.getWorld();
            try (FileWriter out = new FileWriter(FileManager.instance.getFile("cards_moves.txt").file())) {
                out.write(world.isRandom() + "," + world.getScore() + "," + world.getMoves() + "," + world.playTime());
            } catch (IOException e) {
                ErrorLogger.logException(e);
            }
        }
    }
}
