/*
 * Shows a screen built only from the activity_small_game_activtiy layout, with no further
 * behavior.
 */
package com.brinedor.solitaire.android;

import android.app.Activity;
import android.os.Bundle;

public class SmallGameActivtiy extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_game_activtiy);
    }
}
