package unnamed;

import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.google.gson.Gson;

/**
 * A game entry as JSON, for storing the last game played.
 */
public class GameConfigSerializer {
    public String serialize(GameConfig config) {
        return new Gson().toJson(config);
    }
}
