/*
 * Tracks foreground time and the days the app is opened over seven-day windows, keeping them in
 * one private preferences file, and reports bucketed results as Facebook app events. init must run
 * first, because every stored read and write goes through the context it saves. resume opens a
 * window if none is open, then either continues the last session or starts a new one and counts a
 * new open day. pause calls handleAnalytics, which adds the session length to the window total;
 * once the window reaches its sixth day, it logs the bucket events and clears all counters.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.util.Calendar;

public final class AppUsageTracker {
    private static final String TAG = AppUsageTracker.class.getCanonicalName();
    /**
     * Set once by init and null before it, so the preference helpers fail until init has run.
     */
    private static Context applicationContext;
    private static boolean initialized = false;
    /**
     * Session start in milliseconds, set by resume; handleAnalytics measures from it, and pause
     * resets it to 0.
     */
    private static long lastEnterTime = 0;
    private static long lastLeaveTime = 0;


    public static void logV(String content){
        Log.v(TAG,content);
    }



    /**
     * Every key in this class lives in the same preferences file; putStoredLong commits
     * synchronously and returns whether the write succeeded.
     */
    public static long getStoredLong(String key, long defaultV) {

        SharedPreferences share = applicationContext.getSharedPreferences(
                "com.brinedor.solitaire.Utils.FBSolitaireEvent",
                Context.MODE_PRIVATE);
        return share.getLong(key, defaultV);
    }

    public static boolean putStoredLong(long value, String key) {

        SharedPreferences share = applicationContext.getSharedPreferences(
                "com.brinedor.solitaire.Utils.FBSolitaireEvent",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putLong(key, value);


        return editor.commit();
    }


    /**
     * Day of year in the default time zone, 1 to 366, which is stored as a long and compared with
     * stored day values.
     */
    public static int getDayOfYear(){

        Calendar rightNow = Calendar.getInstance();

        return rightNow.get(Calendar.DAY_OF_YEAR);
    }

    public static synchronized void init(Context context) {
        logV(initialized ? "already initilized" : "start init");
        if (!initialized) {
            initialized = true;
            // Keeps the application context, not the caller's, so a passed activity is not held;
            // later calls with other contexts change nothing.
            applicationContext = context.getApplicationContext();
        }

    }

    public static void resume(){

        try{
            long firstDayInSevenDays = getStoredLong("FIRST_DAY_IN_7_DAYS", 0);
            // 0 means no window is open; a new one is not opened on the same day the last one was
            // closed, which MD_LAST_REACH_7DAYS records.
            if(firstDayInSevenDays == 0){
                long lastReach7DaysTime = getStoredLong("MD_LAST_REACH_7DAYS", 0);
                int dayOfYear = getDayOfYear();
                if (lastReach7DaysTime != dayOfYear) {
                    putStoredLong(getDayOfYear(), "FIRST_DAY_IN_7_DAYS");
                }
            }
            // 统计用户使用时间
            long t = System.currentTimeMillis();
            // 0 when no leave time is stored, which always counts as a new session.
            long storedLeaveTime = getStoredLong("LAST_LEAVE_APP_TIME", 0);

            // A return within 3 minutes (180000 ms) of the stored leave time continues the earlier
            // session from that leave time: the gap counts as usage, and the part before it, already
            // added, is not added again.
            if ((t - storedLeaveTime) < 3 * 60 * 1000) {
                lastEnterTime = storedLeaveTime;
                lastLeaveTime = 0;
            } else {
                lastEnterTime = t;
                putStoredLong(lastEnterTime, "LAST_ENTER_APP_TIME");

                int day = getDayOfYear();
                int lastOpenDay = (int) getStoredLong("SD_LAST_OPEN_DAYS", 0);
                // Each calendar day is counted once: two fresh sessions on day 40 raise the
                // open-day count by 1 only.
                if (lastOpenDay != day) {
                    putStoredLong(day, "SD_LAST_OPEN_DAYS");
                    int openDays = (int) getStoredLong("SD_OPEN_DAY_IN_7DAYS", 0);
                    putStoredLong(++openDays, "SD_OPEN_DAY_IN_7DAYS");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void pause(){
        try{

            // The session is recorded before the in-memory times are cleared, since
            // handleAnalytics reads lastEnterTime.
            handleAnalytics();
            lastEnterTime = 0;
            lastLeaveTime = 0;

        } catch (Exception e) {

            e.printStackTrace();

        }
    }



    public static void handleAnalytics(){

        try {
            logV("handleAnalytics");
            lastLeaveTime = System.currentTimeMillis();
            long intervalTime = lastLeaveTime - lastEnterTime;
            // Sessions under 30 seconds are dropped entirely, and not even their leave time is
            // stored, so a later resume cannot continue them.
            if (intervalTime < 30000) {
                return;
            }

            // Despite the key name, the running total is kept in milliseconds until the window
            // closes.
            long minuteWeek = getStoredLong("MD_OPEN_ALL_MIN_PER_WEEK", 0);
            minuteWeek += intervalTime;
            long firstDay = getStoredLong("FIRST_DAY_IN_7_DAYS", 0);
            long nowDay = getDayOfYear();
            // a window opened last year counts on from that year's last day
            if (nowDay < firstDay) {
                Calendar lastYear = Calendar.getInstance();
                lastYear.add(Calendar.YEAR, -1);
                nowDay += lastYear.getActualMaximum(Calendar.DAY_OF_YEAR);
            }

            // Days 0 to 5 after the first day keep the window open. Example: first day 362 in a
            // 365-day year and today day 2 give 2 + 365 - 362 = 5, so the window stays open.
            if ((nowDay - firstDay) < 6){
                putStoredLong(minuteWeek, "MD_OPEN_ALL_MIN_PER_WEEK");
                // The stored leave time is what resume compares against to decide whether a return
                // continues this session.
                putStoredLong(lastEnterTime, "LAST_ENTER_APP_TIME");
                putStoredLong(lastLeaveTime, "LAST_LEAVE_APP_TIME");
            } else {

                // Converts to whole minutes, rounded up with a floor of 1: 59,000 ms gives 1 and
                // 150,000 ms gives 3.
                if (minuteWeek < 1000 * 60) {
                    minuteWeek = 1;
                } else {
                    minuteWeek = (long) Math.ceil(minuteWeek / (1000 * 60.0));
                }

                long openDays = getStoredLong("SD_OPEN_DAY_IN_7DAYS", 0);
                // no open day gives no average, and no minutes event below
                long openMinAvg = openDays > 0 ? (long) Math.ceil((double) minuteWeek / openDays) : 0;

                // More than 7 open days falls in no bucket and logs nothing.
                if (openDays >= 1 && openDays <= 3){
                    logFacebookEvent("1-3 days open in 7days");
                } else if (openDays > 3 && openDays <= 7) {
                    logFacebookEvent("4-7 days open in 7days");
                }

                // Example: 20 minutes over 3 days gives ceil(6.67) = 7, which logs the 1-3 days
                // and 4-8 min event.
                if (openDays >= 1 && openDays <= 3) {
                    if (openMinAvg >= 1 && openMinAvg <= 3) {
                        logFacebookEvent("1-3 days and 1-3 min in 7days");
                    } else if (openMinAvg >= 4 && openMinAvg <= 8) {
                        logFacebookEvent("1-3 days_and 4-8 min in 7days");
                    } else if (openMinAvg >= 9) {
                        logFacebookEvent("1-3 days and over 9 min in 7days");
                    }
                } else if (openDays >= 4 && openDays <= 7) {
                    if (openMinAvg >= 1 && openMinAvg <= 3) {
                        logFacebookEvent("4-7 days and 1-3 min in 7days");
                    } else if (openMinAvg >= 4 && openMinAvg <= 8) {
                        logFacebookEvent("4-7 days and 4-8 min in 7days");
                    } else if (openMinAvg >= 9) {
                        logFacebookEvent("4-7 days and over 9 min in 7days");
                    }
                }

                // Stores the closing day, which resume checks before opening a new window, then
                // zeroes every counter.
                putStoredLong(nowDay, "MD_LAST_REACH_7DAYS");
                putStoredLong(0, "MD_OPEN_ALL_MIN_PER_WEEK");
                putStoredLong(0, "SD_OPEN_DAY_IN_7DAYS");
                putStoredLong(0, "FIRST_DAY_IN_7_DAYS");
                putStoredLong(0, "LAST_ENTER_APP_TIME");
                putStoredLong(0, "LAST_LEAVE_APP_TIME");
            }
        } catch (Exception e) {

            // Any failure in the update clears the window and session keys, so counting starts
            // over.
            putStoredLong(0, "MD_OPEN_ALL_MIN_PER_WEEK");
            putStoredLong(0, "SD_OPEN_DAY_IN_7DAYS");
            putStoredLong(0, "FIRST_DAY_IN_7_DAYS");
            putStoredLong(0, "LAST_ENTER_APP_TIME");
            putStoredLong(0, "LAST_LEAVE_APP_TIME");

            e.printStackTrace();
        }


    }

    public static void logFacebookEvent(String eventName){
        try {
            // A new logger is created for each event from the saved application context; failures
            // are printed and dropped.
            AppEventsLogger logger = AppEventsLogger.newLogger(applicationContext);
            logger.logEvent(eventName);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

}
