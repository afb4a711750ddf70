package com.brinedor.solitaire.android;

import android.app.Activity;

/**
 * The game's screen, which every "open the game" path starts.
 */
public class AndroidLauncher extends Activity {
}
