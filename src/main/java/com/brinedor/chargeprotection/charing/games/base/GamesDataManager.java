/*
 * Loads the list of lock-screen games. getData fetches the config through the GamesApi singleton
 * and stores the raw response with AppSettings.setLockerGames. It then builds the list by reading
 * it back through loadCache. Both loadCache variants fall back to a default JSON when nothing is
 * stored, either the built-in string or an asset file. Each entry becomes a GameModel, except an
 * entry named "2048", which becomes a Two048Config at the head of the list.
 */
package com.brinedor.chargeprotection.charing.games.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.brinedor.adlib.utils.CommUtil;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.charing.AppSettings;
import com.brinedor.chargeprotection.charing.games.Two048.Two048Config;
import com.brinedor.chargeprotection.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GamesDataManager {

    /**
     * The default list used by loadCache() when AppSettings holds no games JSON.
     */
    private String cacheGameJson = "[{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/2048.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/2048_rec.png\",\"name\":\"2048\",\"url\":\"file:\\/\\/\\/android_asset\\/2048\\/index.html\",\"screen\":2},{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/piano_tiles.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/piano_rec.png\",\"name\":\"Piano Tiles\",\"url\":\"http:\\/\\/cdn.games.example\\/games\\/pianotiles\\/index.html\",\"screen\":2},{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/sudoku.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/sudoku_rec.png\",\"name\":\"Sudoku\",\"url\":\"http:\\/\\/cdn.games.example\\/games\\/sudoku\\/index.html\",\"screen\":2},{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/word_search.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/word_rec.png\",\"name\":\"Word Search\",\"url\":\"http:\\/\\/cdn.games.example\\/games\\/wordsearch\\/index.html\",\"screen\":2}]";
    private String TAG = this.getClass().getSimpleName();

    public GamesDataManager(Context context) {
        // Initializes the shared GamesApi only once, so creating several managers does not
        // initialize it again.
        if (!GamesApi.getInstance().isInitSucceed()) {
            GamesApi.getInstance().init(context);
        }
    }

    /**
     * Gson needs the TypeToken to keep the generic element type. A JSON text of null gives a null
     * list, and loadCache's catch absorbs the resulting failure.
     */
    private List<GameModel> jsonToModel(String jsonStr) {

        Type type = new TypeToken<List<GameModel>>() {
        }.getType();
        Gson json2Bean = new Gson();

        return json2Bean.fromJson(jsonStr, type);
    }


    public void getData(final DataCallBack dataCallBack) {
        LogUtil.i(TAG, "getData()");
        GamesApi.getInstance().getData(new GamesApi.CallBack() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "onErrorResponse: " + error.getMessage());
                if (dataCallBack != null) {
                    // On a network error the callback receives null rather than an empty list, so
                    // callers must handle both.
                    dataCallBack.onLoad(null);
                }

            }

            @Override
            public void onResponse(String response) {
                Log.i("Sample_Ads","game config: " + response);
                LogUtil.i(TAG, "onResponse: " + response);
                Log.d("===锁屏接口游戏数据===","===="+response);
                // Stored before loadCache runs, because loadCache reads its input back from
                // AppSettings rather than from this response.
                AppSettings.setLockerGames(response);
                List<GameConfig> list = loadCache();
                if(dataCallBack != null){
                    Log.d("===onResponse==","===dataCallBack="+response);
                    dataCallBack.onLoad(list);
                }

            }
        });
    }


    public List<GameConfig> loadCache() {
        List<GameConfig> list = new ArrayList<GameConfig>();

        String jsonStr = AppSettings.getLockerGames();

        // An empty or null stored value falls back to the built-in JSON, so loadCache() never
        // parses an empty string.
        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = cacheGameJson;
        }

        Log.i("Sample_Ads","local game config: " + jsonStr);
        Log.i("gameDataX", jsonStr);

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // If parsing fails or an element throws, the exception is caught. The list keeps
                // whatever entries were added before the failure.
                List<GameModel> models = jsonToModel(jsonStr);

                for (GameModel m : models) {
                    LogUtil.i(TAG, "loadCache: " + m.getName() + "    " + m.getUrl() + "   " + m.getIcon() + "    " + m.getIconRec());
                    // The match is exact and case-sensitive. Only icon and iconRec are copied, so
                    // the remaining data for that game comes from Two048Config itself.
                    if ("2048".equals(m.getName())) {
                        Two048Config two048Config = new Two048Config();
                        two048Config.setIcon(m.getIcon());
                        two048Config.setIconRec(m.getIconRec());
                        // Inserting at index 0 puts 2048 first. If several entries match, the last
                        // one ends up first.
                        list.add(0, two048Config);
                    } else
                        list.add(m);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    public List<GameConfig> loadCache(Context context) {
        List<GameConfig> list = new ArrayList<GameConfig>();

        List<GameModel> models;

        String jsonStr = AppSettings.getLockerGames();

        if (TextUtils.isEmpty(jsonStr)) {
            // Unlike loadCache(), this variant falls back to an asset file named by the app's
            // config data. If that is empty too, the method returns an empty list.
            jsonStr = CommUtil.readAssetsFile(context.getAssets(), ChargeLockUtil.getConfigData().getDefaultGameFileName());
        }

        Log.i("gameDataX", jsonStr);

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                models = jsonToModel(jsonStr);

                for (GameModel m : models) {
                    if ("2048".equals(m.getName())) {
                        Two048Config two048Config = new Two048Config();
                        two048Config.setIcon(m.getIcon());
                        two048Config.setIconRec(m.getIconRec());
                        list.add(0, two048Config);
                    } else
                        list.add(m);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    public interface DataCallBack {
        /**
         * list is null after a network error. After a successful response it is the parsed list,
         * which may be empty.
         */
        void onLoad(List<GameConfig> list);
    }
}
