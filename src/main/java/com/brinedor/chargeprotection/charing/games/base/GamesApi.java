package com.brinedor.chargeprotection.charing.games.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import unnamed.ApiUrls;

/**
 * Asks the game server for the games list.
 */
public class GamesApi {

    private static GamesApi instance;
    private RequestQueue requestQueue;

    public static synchronized GamesApi getInstance() {
        if (instance == null) {
            instance = new GamesApi();
        }
        return instance;
    }

    public boolean isInitSucceed() {
        return requestQueue != null;
    }

    public void init(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void getData(CallBack callBack) {
        requestQueue.add(new StringRequest(Request.Method.GET, ApiUrls.buildUrl("lockscreen/game/list"), callBack, callBack));
    }

    public interface CallBack extends Response.Listener<String>, Response.ErrorListener {
    }
}
