package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** On a plain Application: the app's own start-up would make the database first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameDatabaseHelperTest {
    private static final Set<String> TABLES = new HashSet<>(Arrays.asList(
            "tbl_record", "tbl_challenge_record", "tbl_medal_record", "tbl_game_theme", "tbl_theme_plugin"));

    private final Context context = RuntimeEnvironment.getApplication();

    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name like 'tbl_%'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void newDatabaseHasTheFiveTablesOfVersion6() {
        SQLiteDatabase db = new GameDatabaseHelper(context).getWritableDatabase();
        assertEquals(6, db.getVersion());
        assertEquals(TABLES, tables(db));
        assertTrue(columns(db, "tbl_record").contains("f_is_three"));
    }

    @Test
    public void version1DatabaseIsUpgradedToVersion6() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("solotaire.db"), null);
        old.execSQL("create table tbl_record(f_when integer primary key,f_time integer,f_score integer,f_moves integer,f_is_vegas integer,f_is_random integer,f_is_win integer,f_is_challenge integer)");
        old.execSQL("insert into tbl_record values (1, 60, 500, 80, 0, 1, 1, 0)");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new GameDatabaseHelper(context).getWritableDatabase();
        assertEquals(6, db.getVersion());
        assertEquals(TABLES, tables(db));
        assertTrue(columns(db, "tbl_record").contains("f_is_three"));
        // the old game keeps its score, as a one-card draw
        assertEquals(500, ScoreManager.getInstance(context).getBestRecord(false).getScore());
    }

    @Test
    public void version4ThemeTableGainsItsOrderColumn() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("solotaire.db"), null);
        GameDatabaseHelper helper = new GameDatabaseHelper(context);
        helper.onCreate(old);
        old.execSQL("drop table tbl_game_theme");
        old.execSQL("drop table tbl_theme_plugin");
        old.execSQL("create table tbl_game_theme(themeId integer primary key,themeName text)");
        old.setVersion(4);
        old.close();

        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(TABLES, tables(db));
        assertTrue(columns(db, "tbl_game_theme").contains("themeOrder"));
    }
}
