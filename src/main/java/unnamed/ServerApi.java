/*
 * Sends leaderboard, count, score, nickname, medal, theme and plugin requests over an asynchronous
 * HTTP client, and reports each JSON reply through a small callback interface declared next to its
 * method. Most request methods read the package name and version, fill RequestParams, take a fresh
 * client from newClient and attach an anonymous JsonHttpResponseHandler. Its success branch parses
 * the data field; its failure branches, and in some methods its cancel branch, report failure.
 * Results reach callers only through these handlers, not as return values. The only shared state
 * is the lazily created singleton; RankBoard and RankRecord carry parsed rows back to callers.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.plugin.PluginModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerApi {

    /**
     * Created on the first getInstance call and kept for the life of the process; the class holds
     * no other state.
     */
    private static ServerApi instance=null;

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public synchronized static ServerApi getInstance()
    {
        if(instance==null)
            instance=new ServerApi();
        return instance;
    }



    /**
     * Every request gets a new client carrying platform, package name and version headers. If
     * the package lookup fails, the version header is sent as an empty string.
     */
    private AsyncHttpClient newClient()
    {
        String appId = GameApplication.getInstance().getPackageName();
        String appVer = "";
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // A new client per call means headers set here never carry over between requests.
        AsyncHttpClient  client=new AsyncHttpClient();
        client.addHeader("platform","android");
        client.addHeader("appid",appId);
        client.addHeader("ver",appVer);
        return client;
    }


    /**
     * NetDefeatResponse receives the server's ranking, or 0.0 when the field is absent.
     * NetDefeatDateInValid covers both a non-success message and every transport or HTTP failure,
     * so callers cannot tell the two apart.
     */
    public interface DefeatCallback {
        void NetDefeatResponse(double ranking);
        void NetDefeatDateInValid();
    }



    /**
     * Posts the user id and gameTime, the latter under the key date. The callback is invoked
     * without a null check, so it must be supplied.
     */
    public void requestDefeat(final String userID, int gameTime, final DefeatCallback callback) {
        RequestParams params = new RequestParams();
        String appId = GameApplication.getInstance().getPackageName();
        String appVer = "";
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
            // If the lookup throws, appver is sent as an empty string and the request still goes
            // out.
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // appid and appver are sent both as headers by newClient and as form parameters here.
        params.put("appid", appId);
        params.put("appver", appVer);
        params.put("uid", userID);
        params.put("date", gameTime);


        // The three onFailure overrides cover the shapes the library can hand back for an error
        // body: plain text, a JSON object or a JSON array. Each maps to the same invalid callback.
        newClient().post(ApiUrls.rankingPersonageUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                // Callbacks fire from this branch only for status 200 with a parsed object body.
                if (statusCode == 200 && json != null) {
                    JSONObject data = JsonUtils.getJSONObject(json, "data", null);
                    // Fields are read inside data; with the "failure" default, a reply lacking a
                    // message takes the invalid branch.
                    String message = JsonUtils.getString(data, "message", "failure");
                    double ranking = JsonUtils.getDouble(data, "ranking", 0.0);


                    // The comparison ignores case, so "Success" or "SUCCESS" also counts.
                    if ("success".equalsIgnoreCase(message)) {
                        callback.NetDefeatResponse(ranking);
                    } else {
                        callback.NetDefeatDateInValid();// 错误日期
                    }
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.NetDefeatDateInValid();
            }




            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.NetDefeatDateInValid();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.NetDefeatDateInValid();
            }


        });
    }



    /**
     * onSuccess gets the server's message text. onFailure gets the HTTP status plus either the
     * server message, the raw error body or null, depending on which path failed.
     */
    public interface ScoreCountCallback {
        void onSuccess(String message);
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * The callback may be null; each use is guarded, so the upload can be fired without listening
     * for the result.
     */
    public void submitCounts(final String userId, int count1, int count2, int count3, int count4,
                            final ScoreCountCallback callback) {
        RequestParams params = new RequestParams();
        String appId = GameApplication.getInstance().getPackageName();
        String appVer = "";
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        params.put("appid", appId);
        params.put("appver", appVer);
        params.put("uid", userId);
        params.put("count1", count1);
        params.put("count2", count2);
        params.put("count3", count3);
        params.put("count4", count4);
        // The signature covers the four counts in order, comma separated, followed by a fixed
        // suffix; counts 3, 0, 1, 2 give "3,0,1,2,solitaire.gamestudio.example". Reordering the
        // counts or changing the separator yields a different signature.
        String signStr = count1 + "," + count2 + "," + count3 + "," + count4 + "," + "solitaire.gamestudio.example";
        String _signature = SignUtils.sign(signStr);
        params.put("_signature", _signature);

        newClient().post(ApiUrls.dailyChallengeUploadCountUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                if (statusCode == 200 && json != null) {
                    // Unlike the other requests, message is read at the top level of the reply,
                    // not inside data.
                    String message = JsonUtils.getString(json, "message", "failure");

                    if ("success".equalsIgnoreCase(message)) {
                        if (callback != null) {
                            callback.onSuccess(message);
                        }
                    } else {
                        if (callback != null) {
                            // Here errorCode is the HTTP status, which is always 200 in this
                            // branch, so callers must look at errorMsg to learn why the upload was
                            // refused.
                            callback.onFailure(statusCode, message);
                        }
                    }
                }
            }




            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (callback != null) {
                    // A text error body is passed through as the message.
                    callback.onFailure(statusCode, responseString);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (callback != null) {
                    // For a JSON error body no message is extracted, so errorMsg is null.
                    callback.onFailure(statusCode, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (callback != null) {
                    callback.onFailure(statusCode, null);
                }
            }


        });
    }

    /**
     * success is true only for a "success" message. ranking is the server's text, which may still
     * be set when success is false, and is empty on any failure path.
     */
    public interface ScoreSubmitCallback {
        void onResult(boolean success, String ranking);
    }

    /**
     * isFirst and cardId are sent as isfirst and cardid.
     */
    public void submitScore(final String userId, int score, int steps, int time, boolean isFirst, boolean isThree,
                                  String cardId, int date, @NonNull final ScoreSubmitCallback callback) {
        String appId = GameApplication.getInstance().getPackageName();
        String appVer = "";
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        RequestParams params = new RequestParams();
        // steps is sent under the key move, the same key requestRankData reads back from rows.
        params.put("uid", userId);
        params.put("score", score);
        params.put("move", steps);
        params.put("time", time);
        params.put("isfirst", isFirst);
        params.put("isThree", isThree);
        params.put("cardid", cardId);
        params.put("appid", appId);
        params.put("appver", appVer);
        params.put("date", date);

        // Only score, steps and time enter the signed string, in that order, before the fixed
        // suffix; score 120, steps 45 and time 300 sign "120,45,300,solitaire.gamestudio.example".
        // The flags, cardId and date are sent unsigned.
        String _signature = SignUtils.sign("" + score + "," + "" + steps + "," + time + "," + "solitaire.gamestudio.example");
        params.put("_signature", _signature);

        newClient().post(ApiUrls.rankingUploadUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                if (statusCode == 200 && json != null) {
                    JSONObject data = JsonUtils.getJSONObject(json, "data", null);
                    String message = JsonUtils.getString(data, "message", "failure");
                    // ranking is read as text with an empty default and handed over on both
                    // branches.
                    String ranking = JsonUtils.getString(data, "ranking", "");
                    if ("success".equalsIgnoreCase(message)) {
                        callback.onResult(true, ranking);
                    } else {
                        callback.onResult(false, ranking);
                    }
                }
            }




            // Every failure overload reports false with an empty ranking, the same values a
            // rejected reply without a ranking would give.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.onResult(false, "");
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.onResult(false, "");

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.onResult(false, "");

            }


        });
    }

    /**
     * Returns false for a null context or when no network is active; otherwise it reports whether
     * the active network is available. It is static and independent of the singleton, so it can be
     * called before getInstance.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * result is true only when the server answers status 200 with a "success" message inside data;
     * any failure path reports false.
     */
    public interface RenameCallback{
        void NetRenameResponse(boolean result);
    }

    /**
     * The callback is called without a null check, so it must be supplied; the nickname goes out
     * under the key name.
     */
    public void requestRename(final String userID, final String nickName, @NonNull final RenameCallback callback) {
        RequestParams params = new RequestParams();
        String appId = GameApplication.getInstance().getPackageName();
        String appVer = "";
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        params.put("appid", appId);
        params.put("appver", appVer);
        params.put("uid", userID);
        params.put("name", nickName);

        newClient().post(ApiUrls.nicknameModifyUrl, params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                if (statusCode == 200 && json != null) {
                    // message is read inside the data object, as in requestDefeat and submitScore,
                    // not at the top level as in submitCounts.
                    JSONObject data = JsonUtils.getJSONObject(json, "data", null);
                    String message = JsonUtils.getString(data, "message", "failure");


                    if ("success".equalsIgnoreCase(message)) {
                        callback.NetRenameResponse(true);
                    } else {
                        callback.NetRenameResponse(false);
                    }
                }
            }




            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.NetRenameResponse(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.NetRenameResponse(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.NetRenameResponse(false);
            }



        });
    }

    /**
     * The Dictionary maps each group name from the reply to its List of RankRecord rows; it is
     * raw-typed, so callers cast the values.
     */
    public interface MedalCallback {
        void NetMedalResponse(Dictionary medals);
        void NetMedalInValid();
    }

    /**
     * Takes no user id; only the app id and version are posted.
     */
    public void requestMedals(@NonNull final MedalCallback callback) {
        // A new table is made per call and filled only by this request's handler, so concurrent
        // calls never share one.
        final Dictionary medals=new Hashtable();

        RequestParams params = new RequestParams();
        String appId = GameApplication.getInstance().getPackageName();
        String appVer = "";
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        params.put("appid", appId);
        params.put("appver", appVer);

        newClient().post(ApiUrls.dailyChallengeListUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200 && response != null) {
	            	try {
	                    JSONArray json = JsonUtils.getJSONArray(response, "data", null);
	                    // A missing or empty top-level data array goes to NetMedalInValid rather
	                    // than producing a response with an empty table.
	                    if (json != null && json.length() > 0) {
	                        for (int i = 0; i < json.length(); i++) {
	                            JSONObject j = JsonUtils.getJsonArrayItem(json, i);
	                            // A missing group name becomes the empty-string key, so unnamed
	                            // groups share one entry.
	                            String group = JsonUtils.getString(j, "group", "");
	                            JSONArray data = JsonUtils.getJSONArray(j, "data", null);

	                            //排行榜list数据
	                            if (data != null && data.length() > 0) {
	                            	// Only groups with at least one row reach here; the others are
	                            	// absent from the table rather than present with an empty
	                            	// list.
	                            	List<RankRecord> rankList = new ArrayList<RankRecord>();

	                                for (int i2 = 0; i2 < data.length(); i2++) {
	                                    JSONObject j2 = JsonUtils.getJsonArrayItem(data, i2);
	                                    String uid = JsonUtils.getString(j2, "uid", "");
	                                    String name = JsonUtils.getString(j2, "name", "");
	                                    String score = JsonUtils.getString(j2, "score", "");
	                                    String time = JsonUtils.getString(j2, "time", "");

	                                    // The four-argument constructor takes time before score,
	                                    // matching the argument order here; move stays null for
	                                    // medal rows.
	                                    RankRecord rankRecord = new RankRecord(uid, name, time, score);
	                                    rankList.add(rankRecord);
	                                }
	                                // Hashtable keys are unique, so a group repeated in the reply
	                                // keeps only its last list.
	                                medals.put(group, rankList);

	                            }
	                        }
	                        // Sent once, after all groups are read, so the callback sees the
	                        // complete table.
	                        callback.NetMedalResponse(medals);
	                    } else
	                        callback.NetMedalInValid();
	                	
                	} catch (Exception e) {
                        // Any exception while parsing ends in NetMedalInValid instead of escaping
                        // to the library.
                        e.printStackTrace();
                        callback.NetMedalInValid();
                    }
                    
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.NetMedalInValid();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Cancellation is reported the same way as a failed request.
                callback.NetMedalInValid();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.NetMedalInValid();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.NetMedalInValid();
            }

        });
    }

    /**
     * NetDataEmpty means the reply had no groups at all. NetDataInValid covers parse exceptions,
     * HTTP and transport failures, and cancellation. NetDataResponse may still carry a board with
     * every slot empty.
     */
    public interface RankDataCallback {
        void NetDataResponse(RankBoard rankData);
        void NetDataEmpty();
        void NetDataInValid();
    }

    /**
     * Asks for the boards of one date; the uid is taken from the static GameApplication.userID and
     * sent as text.
     */
    public void requestRankData(int date, @NonNull final RankDataCallback callback) {
        RequestParams params = new RequestParams();
        String appId = GameApplication.getInstance().getPackageName();
        String appVer = "";
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("appid", appId);
        params.put("appver", appVer);
        params.put("date", date);
        params.put("uid", ""+GameApplication.userID);

        newClient().post(ApiUrls.rankingListUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A fresh board is made per reply, so results from earlier calls never leak into
                // this one.
                RankBoard rankBoard = new RankBoard();
                if (statusCode == 200 && response != null) {
                    try {
                        JSONArray json = JsonUtils.getJSONArray(response, "data", null);
                        // A missing or empty data array is reported as NetDataEmpty rather than as
                        // a board.
                        if (json != null && json.length() > 0) {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject j = JsonUtils.getJsonArrayItem(json, i);
                                // The label is lower-cased, but putRank compares ignoring case
                                // anyway, so "Highest Score" and "highest score" fill the same
                                // slot.
                                String group = JsonUtils.getString(j, "group", "").toLowerCase();
                                // rank defaults to 0, the same value RankBoard reports for a slot
                                // that was never filled.
                                int rank = JsonUtils.getInt(j, "rank", 0);
                                JSONArray data = JsonUtils.getJSONArray(j, "data", null);

                                //排行榜list数据
                                if (data != null && data.length() > 0) {
                                    // A group with no rows never reaches here, so its getters
                                    // return rank 0 and an empty list even if the reply gave a
                                    // rank.
                                    List<RankRecord> rankList = new ArrayList<RankRecord>();

                                    for (int i2 = 0; i2 < data.length(); i2++) {
                                        JSONObject j2 = JsonUtils.getJsonArrayItem(data, i2);
                                        String uid = JsonUtils.getString(j2, "uid", "");
                                        String name = JsonUtils.getString(j2, "name", "");
                                        String score = JsonUtils.getString(j2, "score", "");
                                        String move = JsonUtils.getString(j2, "move", "");
                                        String time = JsonUtils.getString(j2, "time", "");

                                        // The five-argument constructor takes score, move and time
                                        // in this order.
                                        RankRecord record = new RankRecord(uid, name, score, move, time);
                                        rankList.add(record);
                                    }
                                    // A label matching none of the six known boards is dropped by
                                    // putRank; a repeated label overwrites the earlier group.
                                    rankBoard.putRank(group, rank, rankList);


                                }
                            }
                            // Sent whenever the top-level array has entries, even if none of them
                            // matched a known board.
                            callback.NetDataResponse(rankBoard);
                        } else
                            callback.NetDataEmpty();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while reading any row discards the partly built board.
                        callback.NetDataInValid();
                    }
                    
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.NetDataInValid();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Cancellation reports invalid, like the failure overrides around it.
                callback.NetDataInValid();
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.NetDataInValid();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.NetDataInValid();
            }

        });
    }


    /**
     * onFailure codes are -1 when the reply lacks a data array, -2 for an exception while parsing,
     * -3 for cancellation, and otherwise the HTTP status of the failed request.
     */
    public interface ThemeListCallback{
        void onSuccess(List<GameTheme> themeList);
        void onFailure(int errorCode, String errorMsg);
    }
    /**
     * Posts with no parameters, so only the headers from newClient identify the app; the handler
     * may be null.
     */
    public void requestThemes( final ThemeListCallback handler){
        newClient().post(ApiUrls.themeListUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200 && response != null) {
	            	try {
	                    JSONArray json = JsonUtils.getJSONArray(response, "data", null);
                        // The list is created before the null check but is handed over only when
                        // data is present.
                        List<GameTheme> themeList=new ArrayList<GameTheme>();
	                    // An empty array still counts as success and yields an empty list, unlike
	                    // in requestRankData and requestMedals.
	                    if (json != null ) {
	                        for (int i = 0; i < json.length(); i++) {
	                            JSONObject j = JsonUtils.getJsonArrayItem(json, i);
                                // Parsing each theme is left to GameTheme.from; anything it throws
                                // turns the whole reply into failure code -2, so one bad entry
                                // discards the rest.
                                GameTheme theme= GameTheme.from(j);
                                themeList.add(theme);
	                        }


                            if(handler!=null){
                                handler.onSuccess(themeList);
                            }
	                    } else {
                            if(handler!=null){
                                handler.onFailure(-1,"response no data field");
                            }
                        }
	                	
                	} catch (Exception e) {
                        e.printStackTrace();
                        if(handler!=null) {
                            handler.onFailure(-2, "Exception:" + e.getMessage());
                        }

                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(handler!=null){
                    // The message joins the raw body and the throwable's text, either of which may
                    // print as null.
                    handler.onFailure(statusCode,"response:"+responseString+" Exception"+throwable);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if(handler!=null){
                    handler.onFailure(-3,"canceled");
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(handler!=null){
                    // For JSON error bodies only the throwable is reported; the parsed body is not
                    // passed on.
                    handler.onFailure(statusCode," Exception"+throwable);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(handler!=null){
                    handler.onFailure(statusCode," Exception"+throwable);
                }
            }

        });
    }


    /**
     * Error codes match ThemeListCallback: -1 for no data array, -2 for a parse exception, -3 for
     * cancellation, and otherwise the HTTP status.
     */
    public interface PluginJsonCallback{
        void onSuccess(String json);
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Uses GET with the query keys packagename, appVer and platform, not the appid and appver keys
     * of the POST requests.
     */
    public void requestPluginJson(final PluginJsonCallback handler) {
        RequestParams params = new RequestParams();
        String appId = GameApplication.getInstance().getPackageName();
        String appVer = "";
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("packagename", appId);
        params.put("appVer", appVer);
        params.put("platform","android");


        newClient().get(ApiUrls.pluginAppListUrl,params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == 200 && response != null) {
	            	try {
	                	
	                    JSONArray data = JsonUtils.getJSONArray(response, "data", null);

                        if(data != null){

                            // Passes the data array back as raw JSON text for the caller to parse;
                            // an empty array still counts as success.
                            if(handler!=null) handler.onSuccess(data.toString());

                        }else{
                            if(handler!=null){
                                handler.onFailure(-1,"response no data field");
                            }

                        }
	                	
                	} catch (Exception e) {
                        e.printStackTrace();
                        if(handler!=null){
                            handler.onFailure(-2,"Exception:"+e.getMessage());
                        }
                    }
                    
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(handler!=null){
                    handler.onFailure(statusCode,"response:"+responseString+" Exception"+throwable);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if(handler!=null){
                    handler.onFailure(-3,"canceled");
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(handler!=null){
                    handler.onFailure(statusCode," Exception"+throwable);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(handler!=null){
                    handler.onFailure(statusCode," Exception"+throwable);
                }
            }


        });
    }

    /**
     * onSuccess receives one PluginModel per array entry, in reply order; onFailure uses the same
     * codes as the other list callbacks.
     */
    public interface PluginListCallback {
        void onSuccess(List<PluginModel> plugins);
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Sends the same query as requestPluginJson to a different URL, but turns each entry into a
     * PluginModel before calling back.
     */
    public void requestPlugins(final PluginListCallback handler) {
        RequestParams params = new RequestParams();
        String appId = GameApplication.getInstance().getPackageName();
        String appVer = "";
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("packagename", appId);
        params.put("appVer", appVer);
        params.put("platform","android");


        newClient().get(ApiUrls.pluginAppPushNewUrl,params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == 200 && response != null) {
	            	try {
	                    JSONArray json = JsonUtils.getJSONArray(response, "data", null);

                        if(json != null){
                            List<PluginModel> plugins=new ArrayList<PluginModel>();
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject j = JsonUtils.getJsonArrayItem(json, i);
                                // An exception from PluginModel.from on any entry fails the whole
                                // list with code -2.
                                PluginModel plugin=PluginModel.from(j);
                                plugins.add(plugin);
                            }
                            // The handler is checked only after the list is built, so parsing runs
                            // even when no one is listening.
                            if(handler!=null) handler.onSuccess(plugins);

                        }else{
                            if(handler!=null){
                                handler.onFailure(-1,"response no data field");
                            }

                        }
	                	
                	} catch (Exception e) {
                        e.printStackTrace();
                        if(handler!=null){
                            handler.onFailure(-2,"Exception:"+e.getMessage());
                        }
                    }
                    
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(handler!=null){
                    handler.onFailure(statusCode,"response:"+responseString+" Exception"+throwable);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if(handler!=null){
                    handler.onFailure(-3,"canceled");
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(handler!=null){
                    handler.onFailure(statusCode," Exception"+throwable);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(handler!=null){
                    handler.onFailure(statusCode," Exception"+throwable);
                }
            }


        });
    }

}
