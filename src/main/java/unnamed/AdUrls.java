package unnamed;

public class AdUrls {
    public static final String ADS_LIST_URL = buildUrl("ads/game_ads_lists");
    public static final String UPDATE_DATA_URL = buildUrl("gameAds/updateDataV2");

    /**
     * path goes after the fixed base and needs no leading slash.
     */
    public static String buildUrl(String path) {
        String urlTemplate = "http://ads-stats.example/%s";
        return String.format(urlTemplate, path);
    }
}
