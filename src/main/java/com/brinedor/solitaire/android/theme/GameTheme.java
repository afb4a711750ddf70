/*
 * Describes one card theme for the solitaire game and moves it between three forms: a SQLite row
 * (through the column constants, SQL_CREATE, toContentValues and from(Cursor)), a JSON object
 * (toJson and from(JSONObject)), and objects built directly by the factory methods. The same
 * string constants serve as both column names and JSON keys, so renaming one changes both stored
 * formats. Unlock rules sit in the nested UnlockCondition, whose extend string packs
 * "topScore,playCount"; getUnlockConditionType classifies it and isUnlockable tests player stats
 * against it, each checking the fields in a fixed priority order. Two themes count as the same
 * theme when their ids match.
 */
package com.brinedor.solitaire.android.theme;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.brinedor.solitaire.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonUtils;

/**
 * 
 * <p>
 * 主题
 * </p>
 *
 */
public class GameTheme {

	public static final String TABLE = "tbl_game_theme";

	// 主题 id
	public static final String F_THEME_ID = "themeId";
	// 主题 排列顺序
	public static final String F_THEME_ORDER = "themeOrder";
	// 主题 名称
	public static final String F_THEME_NAME = "themeName";
	// 主题 来源
	public static final String F_STORE_TYPE = "storeType";
	// 主题 牌桌 id
	public static final String F_CARD_TABLE_ID = "cardTableId";
	// 主题 牌面 id
	public static final String F_CARD_FACE_ID = "cardFaceId";
	// 主题 牌背 id
	public static final String F_CARD_BACK_ID = "cardBackId";
	// 主题 下载 url
	public static final String F_DOWNLOAD_URL = "downloadUrl";
	// 主题 预览背景图 url
	public static final String F_PREVIEW_BG_URL = "previewBgUrl";
	// 主题 预览背景图 url (横屏)
	public static final String F_PREVIEW_BG_LAND_URL = "previewBgLandUrl";
	// 主题 预览背景图 Res ID NAME
	public static final String F_PREVIEW_BG_RESID_NAME = "previewBgResId";
	// 主题 预览背景图 Res ID NAME  (横屏)
	public static final String F_PREVIEW_BG_LAND_RESID_NAME = "previewBgLandResId";
	// 主题 需要解锁
	public static final String F_IS_NEED_UNLOCK = "isNeedUnlock";
	// 主题 已锁定
	public static final String F_IS_LOCKED = "isLocked";
	// 主题 版本号
	public static final String F_VERSION = "versionCode";
	// 主题解锁条件 勋章数
	public static final String F_CONDITION_MEDAL = "conditionMedalCount";
	// 主题解锁条件 钻石数
	public static final String F_CONDITION_DIAMOND = "conditionDiamondCount";
	// 主题解锁条件 皇冠数
	public static final String F_CONDITION_CROWN = "conditionCrownCount";
	// 主题解锁条件 奖杯数
	public static final String F_CONDITION_CUP = "conditionCupCount";
	// 主题解锁条件 需要“赞”
	public static final String F_CONDITION_PRAISE = "conditionMustPraise";
	// 主题解锁条件 扩展数据（解锁需要达到的最高分/所需游戏场数）（"topScore,playCount"）
	public static final String F_CONDITION_EXTEND = "conditionExtend";

	/* 表创建语句 */
	public static final String SQL_CREATE = "create table if not exists " + TABLE
			+ "(" + F_THEME_ID + " integer primary key," + F_THEME_ORDER
			+ " integer," + F_THEME_NAME + " text," + F_STORE_TYPE
			+ " integer," + F_CARD_TABLE_ID + " integer," + F_CARD_FACE_ID
			+ " integer," + F_CARD_BACK_ID + " integer," + F_DOWNLOAD_URL
			+ " text," + F_PREVIEW_BG_URL + " text," + F_PREVIEW_BG_LAND_URL
			+ " text," + F_PREVIEW_BG_RESID_NAME + " text," + F_PREVIEW_BG_LAND_RESID_NAME
			+ " text," + F_IS_NEED_UNLOCK + " integer," + F_IS_LOCKED
			+ " integer," + F_VERSION + " integer," + F_CONDITION_MEDAL
			+ " integer," + F_CONDITION_DIAMOND + " integer,"
			+ F_CONDITION_CROWN + " integer," + F_CONDITION_CUP + " integer,"
			+ F_CONDITION_PRAISE + " integer," + F_CONDITION_EXTEND + " integer"
			+ ")";
	
	/**
	 * Adds the order column to a table that already exists without it, for databases whose table
	 * was created before that column was part of SQL_CREATE.
	 */
	public static final String SQL_ALERT_ORDER = "ALTER TABLE " + TABLE + " ADD COLUMN " + F_THEME_ORDER
			+ " integer(0)";

	// 主题 id
	private int themeId = 0;
	// 主题 排列顺序
	private int themeOrder = 0;
	// 主题 名称
	private String themeName = "";
	// 主题 来源
	private Type storeType = Type.asset;
	// 主题 牌桌 id
	private int cardTableID = 0;
	// 主题 牌面 id
	private int cardFaceID = 0;
	// 主题 牌背 id
	private int cardBackID = 0;
	// 主题 下载 url
	private String downloadUrl = "";
	// 主题 预览背景图 url
	private String previewBgUrl = "";
	// 主题 预览背景图 url (横屏)
	private String previewBgLandUrl = "";
	// 主题 预览背景图 Res ID NAME
	private String previewBgResIdName = null;
	// 主题 预览背景图 Res ID NAME (横屏)
	private String previewBgLandResIdName = null;
	// 主题 需要解锁
	private boolean isNeedUnlock = false;
	// 主题 已锁定
	private boolean isLocked = false;
	// 主题解锁条件
	private UnlockCondition unlockCondition = null;
	// 主题 版本号
	private int versionCode = 1;
	
	/**
	 * Used only by the static factories and parsers in this class; fields not assigned there keep
	 * their declared defaults (for example versionCode 1, unlockCondition null).
	 */
	private GameTheme()
	{
		super();
	}

	/**
	 * Sets every field from its arguments, so nothing keeps a declared default; isLocked and
	 * isNeedUnlock are taken independently here, unlike in the make... factories.
	 */
	public GameTheme(int themeId, int themeOrder, String themeName, int cardBackID, int cardFaceID, int cardTableID,
			Type storeType, String downloadUrl, String previewBgResIdName, String previewBgUrl, String previewBgLandResIdName, String previewBgLandUrl,
			boolean isLocked, boolean isNeedUnlock, UnlockCondition unlockCondition, int versionCode) {
		this.themeOrder = themeOrder;
		this.cardBackID = cardBackID;
		this.cardFaceID = cardFaceID;
		this.cardTableID = cardTableID;
		this.downloadUrl = downloadUrl;
		this.isLocked = isLocked;
		this.isNeedUnlock = isNeedUnlock;
		this.previewBgResIdName = previewBgResIdName;
		this.previewBgUrl = previewBgUrl;
		this.previewBgLandResIdName = previewBgLandResIdName;
		this.previewBgLandUrl = previewBgLandUrl;
		this.storeType = storeType;
		this.themeId = themeId;
		this.themeName = themeName;
		this.unlockCondition = unlockCondition;
		this.versionCode = versionCode;
	}

	/**
	 * Clears only the lock flag; isNeedUnlock and the unlock condition are kept, so the theme
	 * still reports what it once required.
	 */
	public void unlocked() {
		this.isLocked = false;
	}
	
	/**
	 * Equality rests on themeId alone, so two objects with the same id but different names or card
	 * ids are equal; for non-GameTheme arguments it falls back to identity comparison.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof GameTheme) {
			GameTheme theGameTheme = (GameTheme) o;
			return this.themeId == theGameTheme.themeId;
		}
		return super.equals(o);
	}

	/**
	 * Matches equals by hashing the id alone, keeping hash-based collections consistent with it.
	 */
	@Override
	public int hashCode() {
		return themeId;
	}
	
	

	public int getCardBackID() {
		return cardBackID;
	}

	public void setCardBackID(int cardBackID) {
		this.cardBackID = cardBackID;
	}

	public int getCardFaceID() {
		return cardFaceID;
	}

	public void setCardFaceID(int cardFaceID) {
		this.cardFaceID = cardFaceID;
	}

	public int getCardTableID() {
		return cardTableID;
	}

	public void setCardTableID(int cardTableID) {
		this.cardTableID = cardTableID;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public boolean isNeedUnlock() {
		return isNeedUnlock;
	}
	
	/**
	 * Looks the name up by reflection as a static field of R.drawable and reads its int value; a
	 * null name, an unknown name or any other failure is caught, logged and gives 0.
	 */
	private int getDrawableIdByName(String idName)
	{
		int result = 0;
		try {
			result = (Integer) R.drawable.class.getField(idName).get(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Themes built by makeInnerOnlineGameTheme have a null name here, so this returns 0 for them
	 * and callers use the URL instead.
	 */
	public int getPreviewBgResId() {
		return getDrawableIdByName(previewBgResIdName);
	}

	public String getPreviewBgUrl() {
		return previewBgUrl;
	}

	public int getPreviewBgLandResId() {
		return getDrawableIdByName(previewBgLandResIdName);
	}

	public String getPreviewBgLandUrl() {
		return previewBgLandUrl;
	}

	public Type getStoreType() {
		return storeType;
	}

	public void setStoreType(Type storeType) {
		this.storeType = storeType;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setThemeOrder(int themeOrder) {
		this.themeOrder = themeOrder;
	}

	public String getThemeName() {
		return themeName;
	}

	public UnlockCondition getUnlockCondition() {
		return unlockCondition;
	}
	
	/**
	 * 获取主题解锁条件类型
	 */
	public UnlockConditionType getUnlockConditionType()
	{
		// Starts at none so that any branch that fails to match, including a failed parse of
		// extend, reports a free theme.
		UnlockConditionType type = UnlockConditionType.none;		
		if(this.unlockCondition == null){
			type = UnlockConditionType.none;
		}else if(this.unlockCondition.mustPraiseUs){
			type = UnlockConditionType.rate;
		}else if(this.unlockCondition.medalCount > 0 || this.unlockCondition.diamondCount > 0 || this.unlockCondition.crownCount > 0 || this.unlockCondition.cupCount > 0){
			type = UnlockConditionType.challenge;
		}else if(!TextUtils.isEmpty(this.unlockCondition.extend)){
			String[] extendElems = this.unlockCondition.extend.split(",");
			// Both parts must parse: "300" alone throws on index 1 and is caught, so the type
			// stays none even though isUnlockable would still test the 300.
			try {
				int topScore = Integer.valueOf(extendElems[0]);
				int playCount = Integer.valueOf(extendElems[1]);
				if(topScore > 0 || playCount > 0){
					type = UnlockConditionType.normalGame;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return type;
	}

	/**
	 * Tests the player's stats against only the first positive rule, in the order praise, medals,
	 * diamonds, crowns, cups, then extend. Example: medalCount 3 and diamondCount 5 with 4 medals
	 * and 0 diamonds gives true, because diamonds are never looked at.
	 */
	public boolean isUnlockable(int topScoreVal, int playCountVal, //
			int medalCountVal, int diamondCountVal, int crownCountVal, int cupCountVal,//
			boolean praisedUs) {
		// A null unlockCondition leaves this true, so a theme with no condition is always
		// unlockable.
		boolean unlockable = true;
		if (this.unlockCondition != null) {
			// When praise is required it alone decides the result, whatever the counts hold.
			if (this.unlockCondition.mustPraiseUs) {
				unlockable = praisedUs;
			} else if (this.unlockCondition.medalCount > 0) {
				if (medalCountVal < this.unlockCondition.medalCount) {
					unlockable = false;
				}
			} else if (this.unlockCondition.diamondCount > 0) {
				if (diamondCountVal < this.unlockCondition.diamondCount) {
					unlockable = false;
				}
			} else if (this.unlockCondition.crownCount > 0) {
				if (crownCountVal < this.unlockCondition.crownCount) {
					unlockable = false;
				}
			} else if (this.unlockCondition.cupCount > 0) {
				if (cupCountVal < this.unlockCondition.cupCount) {
					unlockable = false;
				}
			} else if (!TextUtils.isEmpty(this.unlockCondition.extend)) {
				// extend "100,0" with topScoreVal 80 returns false from the score test; "0,5"
				// skips the score and needs playCountVal of at least 5; "300" returns after the
				// score test without reading the missing second part.
				String[] extendElems = this.unlockCondition.extend.split(",");
				try {
					int topScore = Integer.valueOf(extendElems[0]);
					if (topScore > 0) {
						if (topScoreVal < topScore) {
							unlockable = false;
						}
						return unlockable;
					}
					int playCount = Integer.valueOf(extendElems[1]);
					if (playCount > 0) {
						if (playCountVal < playCount) {
							unlockable = false;
						}
						return unlockable;
					}
				} catch (Throwable e) {
					e.printStackTrace();
					unlockable = false;
				}
				// Reached when both parsed parts are 0 or parsing failed, so such an extend never
				// unlocks.
				unlockable = false;
			} else {
				// A condition object whose counts are all zero, praise is false and extend is
				// empty gives false, unlike a null condition, which gives true; from(Cursor)
				// always builds such an object.
				unlockable = false;
			}
		}
		return unlockable;
	}

	public int getVersionCode() {
		return versionCode;
	}

	/* 解锁方式类型 */
	public static enum UnlockConditionType {
		// 免费 无解锁条件
		none,
		
		// 赞
		rate,
		
		// 挑战 
		challenge,
		
		// 普通游戏
		normalGame;
	}

	/* 主题来源类型 */
	public static enum Type {
		// 程序自带
		asset(0),
		// 安装包中资源
		local(1),
		// 外部存储中资源
		external(2),
		// 在线
		online(3),
		// 用户自定义设置
		custom(4),
		// 更新
		update(5),
		;

		/**
		 * The integer code written to the storeType column and JSON key, and read back through
		 * valueOf(int).
		 */
		private int val = 0;

		Type(int val) {
			this.val = val;
		}

		/**
		 * Overloads the enum's name-based valueOf with a lookup by stored code.
		 */
		public static Type valueOf(int val) {
			switch (val) {
			case 0:
				return asset;
			case 1:
				return local;
			case 2:
				return external;
			case 3:
				return online;
			case 4:
				return custom;
			case 5:
				return update;

			// Any code outside 0 to 5 gives null, so a theme read with an unknown store type holds
			// a null storeType.
			default:
				return null;
			}
		}

		public int toIntValue() {
			return val;
		}

	}

	/* 主题解锁条件 */
	public static class UnlockCondition {
		/**
		 * The four counts default to 0, which every check in this file treats as no requirement.
		 */
		public int medalCount;
		public int diamondCount;
		public int crownCount;
		public int cupCount;
		public boolean mustPraiseUs = false;
		/* format: topScore,playCount */
		public String extend = null;
		
		/**
		 * Returns the part before the first comma; "300,20" gives 300, while a null, empty or
		 * non-numeric value gives 0.
		 */
		public int getTopScore()
		{
			int topScore = 0;
			if(!TextUtils.isEmpty(this.extend)){
				String[] extendElems = this.extend.split(",");
				try {
					topScore = Integer.valueOf(extendElems[0]);			
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return topScore;
		}
		/**
		 * Returns the part after the first comma; "300,20" gives 20, while "300" has no second
		 * part, the index error is caught and 0 is returned.
		 */
		public int getPlayCount()
		{
			int playCount = 0;
			if(!TextUtils.isEmpty(this.extend)){
				String[] extendElems = this.extend.split(",");
				try {
					playCount = Integer.valueOf(extendElems[1]);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return playCount;
		}
	}

	/**
	 * 获取存储数据 object
	 * 
	 * @return 存储数据 object
	 */
	public ContentValues toContentValues() {
		// Column names match the table built by SQL_CREATE; from(Cursor) reads the same columns
		// back.
		ContentValues values = new ContentValues();
		values.put(F_THEME_ID, themeId);
		values.put(F_THEME_ORDER, themeOrder);
		values.put(F_THEME_NAME, themeName);
		// Stored as the enum's integer code rather than its name, so Type.valueOf(int) must keep
		// the same codes.
		values.put(F_STORE_TYPE, storeType.toIntValue());
		values.put(F_CARD_TABLE_ID, cardTableID);
		values.put(F_CARD_BACK_ID, cardBackID);
		values.put(F_CARD_FACE_ID, cardFaceID);
		values.put(F_DOWNLOAD_URL, downloadUrl);
		values.put(F_PREVIEW_BG_URL, previewBgUrl);
		values.put(F_PREVIEW_BG_LAND_URL, previewBgLandUrl);
		values.put(F_PREVIEW_BG_RESID_NAME, previewBgResIdName);
		values.put(F_PREVIEW_BG_LAND_RESID_NAME, previewBgLandResIdName);
		// Booleans go in as Boolean values; from(Cursor) reads these columns back with getInt(...)
		// > 0.
		values.put(F_IS_NEED_UNLOCK, isNeedUnlock);
		values.put(F_IS_LOCKED, isLocked);
		values.put(F_VERSION, versionCode);
		// A null unlockCondition is written as zero counts, false praise and an empty extend, so
		// when read back it is the all-zero condition object rather than null.
		values.put(F_CONDITION_MEDAL, unlockCondition != null ? unlockCondition.medalCount : 0);
		values.put(F_CONDITION_DIAMOND, unlockCondition != null ? unlockCondition.diamondCount : 0);
		values.put(F_CONDITION_CROWN, unlockCondition != null ? unlockCondition.crownCount : 0);
		values.put(F_CONDITION_CUP, unlockCondition != null ? unlockCondition.cupCount : 0);
		values.put(F_CONDITION_PRAISE, unlockCondition != null && unlockCondition.mustPraiseUs);
		values.put(F_CONDITION_EXTEND, unlockCondition != null && unlockCondition.extend != null ? unlockCondition.extend : "");
		return values;
	}
	
	/**
	 * Writes the same keys and values as toContentValues; if the JSON library throws, the error is
	 * logged and null is returned instead of a half-filled object.
	 */
	public JSONObject toJson()
	{
		JSONObject jObj = null;
		try {
			jObj = new JSONObject();
			jObj.put(F_THEME_ID, themeId);
			jObj.put(F_THEME_ORDER, themeOrder);
			jObj.put(F_THEME_NAME, themeName);
			jObj.put(F_STORE_TYPE, storeType.toIntValue());
			jObj.put(F_CARD_TABLE_ID, cardTableID);
			jObj.put(F_CARD_BACK_ID, cardBackID);
			jObj.put(F_CARD_FACE_ID, cardFaceID);
			jObj.put(F_DOWNLOAD_URL, downloadUrl);
			jObj.put(F_PREVIEW_BG_URL, previewBgUrl);
			jObj.put(F_PREVIEW_BG_LAND_URL, previewBgLandUrl);
			jObj.put(F_PREVIEW_BG_RESID_NAME, previewBgResIdName);
			jObj.put(F_PREVIEW_BG_LAND_RESID_NAME, previewBgLandResIdName);
			jObj.put(F_IS_NEED_UNLOCK, isNeedUnlock);
			jObj.put(F_IS_LOCKED, isLocked);
			jObj.put(F_VERSION, versionCode);
			jObj.put(F_CONDITION_MEDAL, unlockCondition != null ? unlockCondition.medalCount : 0);
			jObj.put(F_CONDITION_DIAMOND, unlockCondition != null ? unlockCondition.diamondCount : 0);
			jObj.put(F_CONDITION_CROWN, unlockCondition != null ? unlockCondition.crownCount : 0);
			jObj.put(F_CONDITION_CUP, unlockCondition != null ? unlockCondition.cupCount : 0);
			jObj.put(F_CONDITION_PRAISE, unlockCondition != null && unlockCondition.mustPraiseUs);
			jObj.put(F_CONDITION_EXTEND, unlockCondition != null && unlockCondition.extend != null ? unlockCondition.extend : "");
		} catch (JSONException e) {
			e.printStackTrace();
			jObj = null;
		}
		return jObj;
	}
	
	/**
	 * Gives null when toJson failed, so callers must check the result.
	 */
	public String toJsonString()
	{
		String result = null;
		JSONObject jObj = toJson();
		if(jObj != null)
		{
			result = jObj.toString();
		}
		return result;
	}
	
	/**
	 * Rebuilds a theme from the keys toJson writes, with a fallback value per key passed to
	 * JsonUtils.
	 */
	public static GameTheme from(JSONObject oj)
	{
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeId = JsonUtils.getInt(oj, F_THEME_ID, 0);
		// The fallback order is 10 here, while the field default is 0.
		gameTheme.themeOrder = JsonUtils.getInt(oj, F_THEME_ORDER, 10);
		gameTheme.themeName = JsonUtils.getString(oj, F_THEME_NAME, "theme");
		// An unknown store type code yields a null storeType (see Type.valueOf).
		gameTheme.storeType = Type.valueOf(JsonUtils.getInt(oj, F_STORE_TYPE, 0));
		gameTheme.cardTableID = JsonUtils.getInt(oj, F_CARD_TABLE_ID, 0);
		gameTheme.cardFaceID = JsonUtils.getInt(oj, F_CARD_FACE_ID, 0);
		gameTheme.cardBackID = JsonUtils.getInt(oj, F_CARD_BACK_ID, 0);
		gameTheme.downloadUrl = JsonUtils.getString(oj, F_DOWNLOAD_URL, "");
		gameTheme.previewBgUrl = JsonUtils.getString(oj, F_PREVIEW_BG_URL, "");
		gameTheme.previewBgLandUrl = JsonUtils.getString(oj, F_PREVIEW_BG_LAND_URL, "");
		gameTheme.previewBgResIdName = JsonUtils.getString(oj, F_PREVIEW_BG_RESID_NAME, null);
		gameTheme.previewBgLandResIdName = JsonUtils.getString(oj, F_PREVIEW_BG_LAND_RESID_NAME, null);
		gameTheme.isNeedUnlock = JsonUtils.getBoolean(oj, F_IS_NEED_UNLOCK, false);
		// The stored isLocked key is not read: a theme comes out locked exactly when it needs
		// unlocking, so an earlier unlocked() does not survive a JSON round trip.
		if(gameTheme.isNeedUnlock)
		{
			gameTheme.isLocked = true;
		}
		gameTheme.versionCode = JsonUtils.getInt(oj, F_VERSION, 1);
		// The medal count decides whether a condition exists: a value below zero, including the -1
		// fallback, leaves unlockCondition null, while 0 or more builds a condition and fills the
		// other fields.
		int conditionMedal = JsonUtils.getInt(oj, F_CONDITION_MEDAL, -1);
		if(conditionMedal >= 0)
		{
			gameTheme.unlockCondition = new UnlockCondition();
			gameTheme.unlockCondition.medalCount = conditionMedal;
			gameTheme.unlockCondition.diamondCount = JsonUtils.getInt(oj, F_CONDITION_DIAMOND, 0);
			gameTheme.unlockCondition.crownCount = JsonUtils.getInt(oj, F_CONDITION_CROWN, 0);
			gameTheme.unlockCondition.cupCount = JsonUtils.getInt(oj, F_CONDITION_CUP, 0);
			gameTheme.unlockCondition.mustPraiseUs = JsonUtils.getBoolean(oj, F_CONDITION_PRAISE, false);
			gameTheme.unlockCondition.extend = JsonUtils.getString(oj, F_CONDITION_EXTEND, null);
		}
		return gameTheme;
	}

	/**
	 * Reads a row shaped by SQL_CREATE at the cursor's current position; each column is looked up
	 * by name, so the column order in the table does not matter.
	 */
	public static GameTheme from(Cursor cursor) {
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeId = cursor.getInt(cursor.getColumnIndex(F_THEME_ID));
		gameTheme.themeOrder = cursor.getInt(cursor.getColumnIndex(F_THEME_ORDER));
		gameTheme.themeName = cursor.getString(cursor.getColumnIndex(F_THEME_NAME));
		gameTheme.storeType = Type.valueOf(cursor.getInt(cursor.getColumnIndex(F_STORE_TYPE)));
		gameTheme.cardTableID = cursor.getInt(cursor.getColumnIndex(F_CARD_TABLE_ID));
		gameTheme.cardFaceID = cursor.getInt(cursor.getColumnIndex(F_CARD_FACE_ID));
		gameTheme.cardBackID = cursor.getInt(cursor.getColumnIndex(F_CARD_BACK_ID));
		gameTheme.downloadUrl = cursor.getString(cursor.getColumnIndex(F_DOWNLOAD_URL));
		gameTheme.previewBgUrl = cursor.getString(cursor.getColumnIndex(F_PREVIEW_BG_URL));
		gameTheme.previewBgLandUrl = cursor.getString(cursor.getColumnIndex(F_PREVIEW_BG_LAND_URL));
		gameTheme.previewBgResIdName = cursor.getString(cursor.getColumnIndex(F_PREVIEW_BG_RESID_NAME));
		gameTheme.previewBgLandResIdName = cursor.getString(cursor.getColumnIndex(F_PREVIEW_BG_LAND_RESID_NAME));
		gameTheme.isNeedUnlock = cursor.getInt(cursor.getColumnIndex(F_IS_NEED_UNLOCK)) > 0;
		gameTheme.isLocked = cursor.getInt(cursor.getColumnIndex(F_IS_LOCKED)) > 0;
		gameTheme.versionCode = cursor.getInt(cursor.getColumnIndex(F_VERSION));
		// Always builds a condition, even for a row written from a theme with none; the zero
		// counts and empty extend then read as type none but make isUnlockable return false.
		gameTheme.unlockCondition = new UnlockCondition();
		gameTheme.unlockCondition.medalCount = cursor.getInt(cursor.getColumnIndex(F_CONDITION_MEDAL));
		gameTheme.unlockCondition.diamondCount = cursor.getInt(cursor.getColumnIndex(F_CONDITION_DIAMOND));
		gameTheme.unlockCondition.crownCount = cursor.getInt(cursor.getColumnIndex(F_CONDITION_CROWN));
		gameTheme.unlockCondition.cupCount = cursor.getInt(cursor.getColumnIndex(F_CONDITION_CUP));
		gameTheme.unlockCondition.mustPraiseUs = cursor.getInt(cursor.getColumnIndex(F_CONDITION_PRAISE)) > 0;
		gameTheme.unlockCondition.extend = cursor.getString(cursor.getColumnIndex(F_CONDITION_EXTEND));
		return gameTheme;
	}
	
	
	/**
	 * 制作内部游戏主题
	 */
	public static GameTheme makeInnerGameTheme(
			int themeOrder, int themeId, String themeName, int cardBackID, int cardFaceID, int cardTableID,
			String previewBgResIdName, String previewBgLandResIdName,
			boolean isLocked, UnlockCondition unlockCondition)
	{
		// Built-in themes are asset themes with no download or preview URLs; the preview images
		// come only from the drawable resource names.
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeOrder = themeOrder;
		gameTheme.cardBackID = cardBackID;
		gameTheme.cardFaceID = cardFaceID;
		gameTheme.cardTableID = cardTableID;
		gameTheme.downloadUrl = "";
		gameTheme.isLocked = isLocked;
		// The need-unlock flag copies the initial lock state, so a built-in theme that starts
		// unlocked never needs unlocking.
		gameTheme.isNeedUnlock = isLocked;
		gameTheme.previewBgResIdName = previewBgResIdName;
		gameTheme.previewBgUrl = "";
		gameTheme.previewBgLandResIdName = previewBgLandResIdName;
		gameTheme.previewBgLandUrl = "";
		gameTheme.storeType = Type.asset;
		gameTheme.themeId = themeId;
		gameTheme.themeName = themeName;
		gameTheme.unlockCondition = unlockCondition;
		gameTheme.versionCode = 1;
		return gameTheme;
	}
	
	
	/**
	 *  制作内部游戏主题(在线)
	 */
	public static GameTheme makeInnerOnlineGameTheme(
			int themeOrder, int themeId, String themeName, int cardBackID, int cardFaceID, int cardTableID,
			String previewBgUrl, String previewBgLandUrl, String downloadUrl,
			boolean isLocked, UnlockCondition unlockCondition)
	{
		// Online themes get their preview images from URLs only and are marked with the online
		// store type.
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeOrder = themeOrder;
		gameTheme.cardBackID = cardBackID;
		gameTheme.cardFaceID = cardFaceID;
		gameTheme.cardTableID = cardTableID;
		gameTheme.downloadUrl = downloadUrl;
		gameTheme.isLocked = isLocked;
		gameTheme.isNeedUnlock = isLocked;
		// With null resource names, getPreviewBgResId and getPreviewBgLandResId return 0 for this
		// theme.
		gameTheme.previewBgResIdName = null;
		gameTheme.previewBgUrl = previewBgUrl;
		gameTheme.previewBgLandResIdName = null;
		gameTheme.previewBgLandUrl = previewBgLandUrl;
		gameTheme.storeType = Type.online;
		gameTheme.themeId = themeId;
		gameTheme.themeName = themeName;
		gameTheme.unlockCondition = unlockCondition;
		gameTheme.versionCode = 1;
		return gameTheme;
	}
	
	/**
	 * Only the three card ids are taken; URLs, flags, versionCode and a null unlockCondition keep
	 * their defaults, so isUnlockable returns true.
	 */
	public static GameTheme makeCustomGameTheme(
			int cardTableID, int cardFaceID, int cardBackID)
	{
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeOrder = 0;
		// Every custom theme gets id -1, so equals and hashCode treat any two custom themes as the
		// same theme.
		gameTheme.themeId = -1;
		gameTheme.themeName = "Custom Theme";
		gameTheme.storeType = Type.custom;
		gameTheme.cardTableID = cardTableID;
		gameTheme.cardFaceID = cardFaceID;
		gameTheme.cardBackID = cardBackID;
		
		return gameTheme;
	}
}
