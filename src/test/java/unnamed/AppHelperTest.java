package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("app_setting", 0);
    }

    @Test
    public void newUserWindowLastsSevenDaysFromTheFirstLaunch() {
        GameDatabaseHelper.getInstance(app).getWritableDatabase().delete("tbl_record", null, null);
        assertTrue(AppHelper.isNewUser(app));
        assertTrue(AppHelper.isNewUser(app));
        String eightDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        prefs().edit().putString("firstLaunchDateStr", eightDaysAgo).commit();
        assertFalse(AppHelper.isNewUser(app));
        assertTrue(prefs().getBoolean("isOver7DaysUser", false));
    }

    @Test
    public void aPlayerWithScoresAtFirstLaunchIsNoNewUser() {
        ContentValues v = new ContentValues();
        v.put("f_when", 1);
        v.put("f_score", 10);
        GameDatabaseHelper.getInstance(app).getWritableDatabase().insert("tbl_record", null, v);
        assertFalse(AppHelper.isNewUser(app));
        assertFalse(AppHelper.isNewUser(app));
    }

    @Test
    public void secondClickWithinHalfASecondIsADoubleClick() throws Exception {
        Thread.sleep(600);
        assertFalse(AppHelper.isDoubleClick());
        assertTrue(AppHelper.isDoubleClick());
        Thread.sleep(600);
        assertFalse(AppHelper.isDoubleClick());
    }

    @Test
    public void lockScreenAndPraisedFlagsAreKept() {
        assertFalse(AppHelper.isLockscreenEnabled(app));
        assertFalse(AppHelper.isAppPraised(app));
        AppHelper.setLockscreenEnabled(app, true);
        AppHelper.markAppPraised(app);
        assertTrue(AppHelper.isLockscreenEnabled(app));
        assertTrue(AppHelper.isAppPraised(app));
        assertFalse(AppHelper.isLockscreenEnabled(null));
    }

    @Test
    public void marketPageOpensForAPackageAndForAUrl() {
        AppHelper.openMarketPage(app, "com.example.game", false, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.game", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AppHelper.openMarketPage(app, "https://example.com/app", false, false);
        assertEquals("https://example.com/app", shadowOf(app).getNextStartedActivity().getDataString());

        AppHelper.openGooglePlayMarket(app, "org.example.tool");
        assertEquals("market://details?id=org.example.tool", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
