// Part of the card game stand-in (see GameSession): whether the game is new or continued, and
// its world.
package unnamed;

import com.brinedor.solitaire.GameWorld_And_Renderer.GameWorld;

public class GameState {
    public boolean isNewGame = true;
    public boolean hasSavedGame = false;
    private final GameWorld world = new GameWorld();

    public GameWorld getWorld() {
        return world;
    }
}
