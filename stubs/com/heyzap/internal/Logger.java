/*
 * Stand-in for the Heyzap ad SDK (com.heyzap), which is not served: its debug-log switch.
 */
package com.heyzap.internal;

public class Logger {
    private static boolean debugLogging = false;

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }
}
