package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.plugin.PluginModel;
import com.brinedor.standin.GameServerStandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Dictionary;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ServerApi against the game server's stand-in. The stand-in keeps its data for the whole JVM,
 * so each test uses its own users and dates.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    private final ServerApi api = ServerApi.getInstance();

    @Before
    public void startServer() throws Exception {
        GameServerStandIn.start();
    }

    /** Runs the main looper, where loopj delivers its callbacks, until result is set. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private String submitScore(String uid, int score, int moves, int date) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        api.submitScore(uid, score, moves, 300, true, false, "0", date, (success, ranking) -> result.set(success + ":" + ranking));
        return await(result);
    }

    @Test
    public void uploadedScoresComeBackRankedInTheRankList() throws Exception {
        assertEquals("true:1", submitScore("r1", 900, 120, 20240101));
        assertEquals("true:1", submitScore("r2", 1500, 140, 20240101));
        GameApplication.userID = "r1";
        AtomicReference<RankBoard> board = new AtomicReference<>();
        api.requestRankData(20240101, new ServerApi.RankDataCallback() {
            public void NetDataResponse(RankBoard rankData) { board.set(rankData); }
            public void NetDataEmpty() { }
            public void NetDataInValid() { }
        });
        await(board);
        assertEquals(2, board.get().getHighestScore());
        assertEquals("r2", board.get().getHighestScoreList().get(0).uid);
        assertEquals("900", board.get().getHighestScoreList().get(1).score);
        assertEquals(1, board.get().getMinimumMovement());
        assertEquals("120", board.get().getMinimumMovementList().get(0).move);
    }

    @Test
    public void aDateWithoutScoresGivesAnEmptyRankList() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        api.requestRankData(19990101, new ServerApi.RankDataCallback() {
            public void NetDataResponse(RankBoard rankData) { result.set("data"); }
            public void NetDataEmpty() { result.set("empty"); }
            public void NetDataInValid() { result.set("invalid"); }
        });
        assertEquals("empty", await(result));
    }

    @Test
    public void renamedPlayerShowsInTheLists() throws Exception {
        AtomicReference<Boolean> renamed = new AtomicReference<>();
        api.requestRename("n1", "Ann", renamed::set);
        assertTrue(await(renamed));
        submitScore("n1", 500, 90, 20240202);
        AtomicReference<RankBoard> board = new AtomicReference<>();
        api.requestRankData(20240202, new ServerApi.RankDataCallback() {
            public void NetDataResponse(RankBoard rankData) { board.set(rankData); }
            public void NetDataEmpty() { }
            public void NetDataInValid() { }
        });
        assertEquals("Ann", await(board).getFirstGameList().get(0).name);
    }

    @Test
    public void defeatIsTheShareOfPlayersBeatenAndFailsForADateWithoutScore() throws Exception {
        submitScore("d1", 800, 100, 20240303);
        submitScore("d2", 400, 100, 20240303);
        AtomicReference<String> result = new AtomicReference<>();
        ServerApi.DefeatCallback callback = new ServerApi.DefeatCallback() {
            public void NetDefeatResponse(double ranking) { result.set("" + ranking); }
            public void NetDefeatDateInValid() { result.set("invalid"); }
        };
        api.requestDefeat("d1", 20240303, callback);
        assertEquals("50.0", await(result));
        result.set(null);
        api.requestDefeat("d1", 20240304, callback);
        assertEquals("invalid", await(result));
    }

    @Test
    public void uploadedCountsComeBackInTheMedalList() throws Exception {
        AtomicReference<String> uploaded = new AtomicReference<>();
        api.submitCounts("m1", 3, 0, 1, 2, new ServerApi.ScoreCountCallback() {
            public void onSuccess(String message) { uploaded.set(message); }
            public void onFailure(int errorCode, String errorMsg) { uploaded.set("failure " + errorMsg); }
        });
        assertEquals("success", await(uploaded));
        AtomicReference<Dictionary> medals = new AtomicReference<>();
        api.requestMedals(new ServerApi.MedalCallback() {
            public void NetMedalResponse(Dictionary m) { medals.set(m); }
            public void NetMedalInValid() { }
        });
        List<RankRecord> cups = (List<RankRecord>) await(medals).get("cup");
        RankRecord mine = cups.stream().filter(r -> r.uid.equals("m1")).findFirst().get();
        assertEquals("2", mine.score);
    }

    @Test
    public void themeListGivesDownloadableThemes() throws Exception {
        AtomicReference<List<GameTheme>> themes = new AtomicReference<>();
        api.requestThemes(new ServerApi.ThemeListCallback() {
            public void onSuccess(List<GameTheme> themeList) { themes.set(themeList); }
            public void onFailure(int errorCode, String errorMsg) { }
        });
        GameTheme theme = await(themes).get(0);
        assertEquals(200, theme.getThemeId());
        assertEquals(GameTheme.Type.online, theme.getStoreType());
        assertEquals(System.getProperty("solitaire.api.base") + "/game/200Standin.zip", theme.getDownloadUrl());
    }

    @Test
    public void pluginJsonIsTheServersListAsText() throws Exception {
        AtomicReference<String> json = new AtomicReference<>();
        api.requestPluginJson(new ServerApi.PluginJsonCallback() {
            public void onSuccess(String text) { json.set(text); }
            public void onFailure(int errorCode, String errorMsg) { }
        });
        JSONArray plugins = new JSONArray(await(json));
        assertEquals(2, plugins.length());
        assertEquals("com.brinedor.standin.plugin1", PluginModel.from(plugins.getJSONObject(0)).getPackageName());
    }

    @Test
    public void pushNewListGivesTheNewPlugins() throws Exception {
        AtomicReference<List<PluginModel>> plugins = new AtomicReference<>();
        api.requestPlugins(new ServerApi.PluginListCallback() {
            public void onSuccess(List<PluginModel> list) { plugins.set(list); }
            public void onFailure(int errorCode, String errorMsg) { }
        });
        assertEquals(1, await(plugins).size());
        assertTrue(plugins.get().get(0).isNew());
    }

    @Test
    public void serverDownReportsFailure() throws Exception {
        GameServerStandIn.stop();
        AtomicReference<String> result = new AtomicReference<>();
        try {
            api.requestThemes(new ServerApi.ThemeListCallback() {
                public void onSuccess(List<GameTheme> themeList) { result.set("success"); }
                public void onFailure(int errorCode, String errorMsg) { result.set("failure"); }
            });
            assertEquals("failure", await(result));
        } finally {
            GameServerStandIn.start();
        }
    }

    @Test
    public void networkIsConnectedOnlyWithAContextAndAnActiveNetwork() {
        assertTrue(ServerApi.isNetworkConnected(RuntimeEnvironment.getApplication()));
        assertFalse(ServerApi.isNetworkConnected(null));
    }
}
