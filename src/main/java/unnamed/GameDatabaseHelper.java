/*
 * Opens the "solotaire.db" SQLite database at schema version 6 and builds or migrates its five
 * tables: game records, challenge records, medal records, game themes and theme plugins. New
 * installs get every table from onCreate. Older databases run a cascade of version checks in
 * onUpgrade. Both paths wrap their statements in one transaction and log failures rather than
 * throw them.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinedor.solitaire.android.EventLogUtil;

public class GameDatabaseHelper extends SQLiteOpenHelper {

	public static final Object dbLock=new Object();
	
	private static volatile GameDatabaseHelper instance = null;
	
	public GameDatabaseHelper(Context context) {
		super(context,"solotaire.db", null, 6);
	}
	
	/**
	 * The class-level lock ensures only one instance is built. The first caller's context is the
	 * one kept.
	 */
	public static GameDatabaseHelper getInstance(Context context) {
		synchronized (GameDatabaseHelper.class) {
			if (instance == null) {
				instance = new GameDatabaseHelper(context);
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All five tables are created together. If any statement throws, the error is logged and
		// the transaction ends without being marked successful, so every statement is rolled back,
		// yet the method still returns normally.
		db.beginTransaction();
		try {
			db.execSQL("create table if not exists tbl_record(f_when integer primary key,f_time integer,f_score integer,f_moves integer,f_is_vegas integer,f_is_random integer,f_is_win integer,f_is_three integer,f_is_challenge integer)");
			db.execSQL("create table if not exists tbl_challenge_record(f_when integer primary key,f_time integer,f_score integer,f_moves integer,f_winning_id integer,f_task_date text,f_is_win integer,f_is_upload integer,f_is_three integer)");
			db.execSQL("create table if not exists tbl_medal_record(f_when integer,f_task_date text primary key,f_medal_count integer,f_is_get_diamond integer,f_is_get_crown integer,f_is_get_cup integer)");
			db.execSQL("create table if not exists tbl_game_theme(themeId integer primary key,themeOrder integer,themeName text,storeType integer,cardTableId integer,cardFaceId integer,cardBackId integer,downloadUrl text,previewBgUrl text,previewBgLandUrl text,previewBgResId text,previewBgLandResId text,isNeedUnlock integer,isLocked integer,versionCode integer,conditionMedalCount integer,conditionDiamondCount integer,conditionCrownCount integer,conditionCupCount integer,conditionMustPraise integer,conditionExtend integer)");
			db.execSQL("create table if not exists tbl_theme_plugin(package text primary key,icon text,state integer,version integer,theme integer)");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			// The checks are cumulative rather than exclusive, so a version 1 database runs every
			// block that applies. It gains f_is_three on tbl_record, then the challenge, medal,
			// theme and plugin tables.
			if (oldVersion <= 1) {
				db.execSQL("ALTER TABLE tbl_record ADD COLUMN f_is_three integer(0)");
				db.execSQL("create table if not exists tbl_challenge_record(f_when integer primary key,f_time integer,f_score integer,f_moves integer,f_winning_id integer,f_task_date text,f_is_win integer,f_is_upload integer,f_is_three integer)");
			}
			if (oldVersion <= 2) {
				db.execSQL("create table if not exists tbl_medal_record(f_when integer,f_task_date text primary key,f_medal_count integer,f_is_get_diamond integer,f_is_get_crown integer,f_is_get_cup integer)");
			}
			if (oldVersion <= 3) {
				db.execSQL("create table if not exists tbl_game_theme(themeId integer primary key,themeOrder integer,themeName text,storeType integer,cardTableId integer,cardFaceId integer,cardBackId integer,downloadUrl text,previewBgUrl text,previewBgLandUrl text,previewBgResId text,previewBgLandResId text,isNeedUnlock integer,isLocked integer,versionCode integer,conditionMedalCount integer,conditionDiamondCount integer,conditionCrownCount integer,conditionCupCount integer,conditionMustPraise integer,conditionExtend integer)");
			}
			// Only an exact version 4 gets the themeOrder column added. Databases at version 3 or
			// below create tbl_game_theme through the statement above, which already includes that
			// column.
			if (oldVersion ==4) {
				db.execSQL("ALTER TABLE tbl_game_theme ADD COLUMN themeOrder integer(0)");
			}
			if (oldVersion <= 5) {
				db.execSQL("create table if not exists tbl_theme_plugin(package text primary key,icon text,state integer,version integer,theme integer)");
			}
			// If any step fails, the event is logged with both version numbers and the whole
			// upgrade rolls back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			EventLogUtil.logEvent("数据库升级失败 " + oldVersion + " to " + newVersion);
			ErrorLogger.logException(e);
		} finally {
			db.endTransaction();
		}
	}

}
