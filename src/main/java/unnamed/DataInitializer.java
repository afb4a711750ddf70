package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Sets up the push service's app data before topics are subscribed.
 */
public class DataInitializer {

    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
