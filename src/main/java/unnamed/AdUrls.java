package unnamed;

public class AdUrls {
    public static final String ADS_LIST_URL = buildUrl("ads/game_ads_lists");
    public static final String UPDATE_DATA_URL = buildUrl("gameAds/updateDataV2");

    /**
     * path goes after the base and needs no leading slash. The system property solitaire.ads.base
     * (a template with one %s) points the ad server elsewhere.
     */
    public static String buildUrl(String path) {
        String urlTemplate = System.getProperty("solitaire.ads.base", "http://ads-stats.example/%s");
        return String.format(urlTemplate, path);
    }
}
