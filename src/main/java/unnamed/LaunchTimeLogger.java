/*
 * Writes launch-timing messages to the log at info level under the tag LaunchTime.
 */
package unnamed;

import android.util.Log;

public class LaunchTimeLogger {

    public static void log(String s) {
        Log.i("LaunchTime", s);
    }
}
