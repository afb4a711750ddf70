package unnamed;

import android.util.Log;

/**
 * The app's own event tracker: each tracked event is written to logcat under the "EventTracker"
 * tag.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(TrackEvent event) {
        Log.i("EventTracker", event.toString());
    }
}
