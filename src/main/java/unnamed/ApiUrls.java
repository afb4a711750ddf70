/*
 * Builds the full server URL for each API path once, when the class loads, by joining a base URL
 * and the path. The base comes from the "solitaire.api.base" system property or a built-in
 * default, so the property must be set before this class is first touched.
 */
package unnamed;

/**
 * Api地址集合类
 */
public class ApiUrls {

	public static String buildUrl(String api) {
		// For example, buildUrl("themes") yields the base, then "/", then "themes"; no slash is
		// trimmed, so a base ending in "/" gives a doubled slash.
		return new StringBuilder(System.getProperty("solitaire.api.base", "https://api.game.example")).append("/").append(api).toString();
	}

	public static final String adsListUrl = buildUrl("ads/fetch_ads_lists");
	
	public static final String rankingListUrl = buildUrl("solitaire/ranking/list");
	public static final String rankingUploadUrl = buildUrl("solitaire/ranking/upload");
	public static final String nicknameModifyUrl = buildUrl("solitaire/nickname/modify");
	public static final String rankingPersonageUrl = buildUrl("solitaire/ranking/personage");
	
	public static final String dailyChallengeListUrl = buildUrl("solitaire/dailychallenge/list");
	public static final String dailyChallengeUploadUrl = buildUrl("solitaire/dailychallenge/upload");
	public static final String dailyChallengeUploadCountUrl = buildUrl("solitaire/dailychallenge/upload_count");
	
	public static final String themeListUrl = buildUrl("solitaire/theme/list");
	
	public static final String pluginAppListUrl = buildUrl("solitaire/plugin_app/list");
	public static final String pluginAppPushNewUrl = buildUrl("solitaire/plugin_app/push_new");
	
	// common
	public static int pageSize = 50; 
	
}
