/*
 * Tracks each ad from load to close, stores finished ad records as one JSON batch in
 * SharedPreferences, and later posts that batch to the stats server. onAdLoad creates an in-memory
 * record keyed by its load time, onAdShow and onAdClick stamp it, and onAdClose removes it and
 * appends its JSON to the stored "ad_data" document. init must run before any record is saved or
 * uploaded, because it sets the context and preferences those steps read. uploadAdData clears the
 * stored batch before posting; on failure it merges the batch with any records saved in the
 * meantime.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.adlib.utils.NetUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDataReporter {
    private static final String URL = AdUrls.UPDATE_DATA_URL;
    /**
     * Created on the first getInstance call; the static onAd* entry points all reach the record
     * list through it.
     */
    private static AdDataReporter instance = null;
    /**
     * Records of ads that have loaded but not yet closed; additions, lookups and removals go
     * through the synchronized helpers below.
     */
    private ArrayList<AdRecord> adRecords = new ArrayList<>();
    /**
     * Stays null until init; uploadAdData returns early while it is null.
     */
    private SharedPreferences sp;
    private Context context;

    private AdDataReporter() {
    }

    public static AdDataReporter getInstance() {
        if (instance == null)
            instance = new AdDataReporter();

        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        // Every record still open when the reporter is collected is stored without a close time,
        // so its closeTime stays 0 in the batch.
        for (AdRecord r : adRecords) {
            saveRecord(r);
            Log.i("AdDataUtil", "ad " + r.getId() + " is not closed when app destroy");
        }
        super.finalize();
    }

    public synchronized void init(Context context) {
        this.context = context;
        // Private preference file whose "ad_data" key holds the whole pending batch as one JSON
        // string.
        sp = context.getSharedPreferences("ad_data_statistics_sec", Context.MODE_PRIVATE);
    }

    private synchronized void addRecord(AdRecord r) {
        adRecords.add(r);
    }

    /**
     * Linear search that returns the first record with this id, or null. Ids are load times in
     * milliseconds, so two ads loaded in the same millisecond share an id and only the first added
     * is found.
     */
    private synchronized AdRecord findRecord(long id) {
        AdRecord r = null;
        for (AdRecord record : adRecords) {
            if (record.getId() == id) {
                r = record;
                break;
            }
        }

        return r;
    }

    /**
     * ArrayList.remove uses AdRecord.equals, which compares ids, so the first record with this id
     * is the one taken out.
     */
    private synchronized AdRecord removeRecord(long id) {
        AdRecord found = findRecord(id);
        if (found != null)
            adRecords.remove(found);

        return found;
    }

    // 上传之前存储的数据，如果数据提交失败则再次回存
    public synchronized void uploadAdData() {
        if (sp == null)
            return;

        String data = sp.getString("ad_data", null);
        if (TextUtils.isEmpty(data))
            return;

        // 先清除旧数据， 以免重复提交
        sp.edit().putString("ad_data", null).commit();

        // The whole stored document is sent as the single form field "json".
        Map<String, String> params = new HashMap<>();
        params.put("json", data);

        NetUtil.doPost(URL, params, new NetUtil.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errCode = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    // Only code 200 is success, and any other code, or a response that cannot be
                    // parsed, restores the batch through onError.
                    if (errCode == 200) {
                        Log.i("AdDataUtil", "upload ad data success");
                    } else {
                        onError(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError("" + e);
                }
            }

            @Override
            public void onError(String error) {
                // 提交失败，回存之前的数据
                Log.i("AdDataUtil", "upload ad data fail: " + error);
                // Goes through mergeStoredData so that records saved after the clear above are
                // kept alongside the failed batch.
                getInstance().mergeStoredData(data);
            }
        });
    }


    /**
     * Returns -1 and creates no record when packageName and actionText are both empty; later calls
     * with -1 then find nothing. Otherwise the id is the load time, e.g. a load at 12345 ms
     * returns 12345.
     */
    public static long onAdLoad(String platform,
                                String type,
                                String location,
                                String adId,
                                String packageName,
                                String actionText) {
        long id = -1;

        if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(actionText)) {
            return id;
        }

        long currentTime = System.currentTimeMillis();
        AdRecord r = new AdRecord(platform, type, location, adId, packageName, actionText, currentTime);
        getInstance().addRecord(r);
        Log.i("AdDataUtil", String.format("%d--%s %s ad of %s is loaded", currentTime, platform, type, location));
        id = r.getId();

        return id;
    }

    /**
     * An unknown id is ignored. The location is overwritten with the one where the ad is
     * displayed.
     */
    public static void onAdShow(long id, String location) {
        AdRecord r = getInstance().findRecord(id);
        if (r != null) {
            r.markShown();
            r.setLocation(location);
            Log.i("AdDataUtil", "onAdShow: " + id);
        }
    }

    public static void onAdClick(long id,String location) {
        AdRecord r = getInstance().findRecord(id);
        if (r != null) {
            // The click area is always recorded as "unknown" from this entry point.
            r.markClicked("unknown");
            r.setLocation(location);
            Log.i("AdDataUtil", "onAdClicked: " + id);
        }
    }

    public static void onAdClose(long id) {
        // The record is removed before it is saved, so a second close with the same id finds
        // nothing and does not store a duplicate.
        AdRecord r = getInstance().removeRecord(id);
        if (r != null) {
            r.onClosed();
            getInstance().saveRecord(r);
            Log.i("AdDataUtil", "onAdClosed: " + id);
        }
    }

    /**
     * Appends one record to the "data" array of the stored document. If nothing is stored yet, it
     * starts a new document with app, user, startTime and area headers. Any exception, including a
     * stored string that is not valid JSON, is printed and the record is dropped.
     */
    private synchronized void saveRecord(AdRecord r) {
        if (r == null)
            return;

        JSONObject object = r.toJson();
        if (object == null)
            return;

        Log.i("AdDataUtil", "saveAdRecord: " + object.toString());

        try {
            JSONObject json;
            String oldData = sp.getString("ad_data", null);
            JSONArray dataArray = null;

            // Header fields are written only when the document is created; an existing document
            // keeps its original header.
            if (oldData == null) {
                json = new JSONObject();
                json.put("app", context.getPackageName());
                json.put("user", AdDataCache.getInstance(context).getUserId());
                json.put("startTime", AdDataCache.getInstance(context).getFirstUseTime());
                json.put("area", Locale.getDefault().getCountry());
            } else {
                json = new JSONObject(oldData);
                dataArray = json.getJSONArray("data");
            }

            if (dataArray == null)
                dataArray = new JSONArray();

            dataArray.put(object);
            json.put("data", dataArray);
            // commit writes synchronously, so a following read within the same lock sees the new
            // batch.
            sp.edit().putString("ad_data", json.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Restores a batch whose upload failed. If nothing was stored since the clear, the old string
     * is put back unchanged. Otherwise the old entries are appended after the new ones under the
     * new document's header: new [c] with old [a, b] gives [c, a, b].
     */
    private synchronized void mergeStoredData(String oldData) {
        try {
            String newData = sp.getString("ad_data", null);

            if (newData == null) {
                sp.edit().putString("ad_data", oldData).commit();
                return;
            }

            // merge old and new
            JSONArray oldArrayData = new JSONObject(oldData).getJSONArray("data");

            JSONObject mergedJson = new JSONObject(newData);
            JSONArray mergedArrayData = mergedJson.getJSONArray("data");

            for (int i = 0; i < oldArrayData.length(); ++i) {
                mergedArrayData.put(oldArrayData.get(i));
            }

            mergedJson.put("data", mergedArrayData);

            sp.edit().putString("ad_data", mergedJson.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses reflection to read the first element of a collection inside an ad object. It takes the
     * first non-null declared field whose type name contains "com.facebook.ads.internal.adapters".
     * Within that value it takes the first non-null field whose type string ends in "Collection"
     * and returns the toString of its first element. It returns null when nothing matches, and on
     * any exception it returns whatever was found so far.
     */
    public static String extractFirstItem(Object object) {
        if (object == null)
            return null;

        String firstItem = null;

        try {
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                String name = f.getName();
                Object value = f.get(object);
                // Class.toString gives strings such as "interface java.util.Collection", so only
                // fields declared with a type whose name ends in Collection match; a field
                // declared as ArrayList does not.
                String type = f.getType().toString();

                if (value != null && type != null && type.contains("com.facebook.ads.internal.adapters")) {
                    try {
                        Field[] innerFields = value.getClass().getDeclaredFields();

                        for (Field innerField : innerFields) {
                            innerField.setAccessible(true);
                            String innerName = innerField.getName();
                            Object innerValue = innerField.get(value);
                            String innerType = innerField.getType().toString();

                            if (innerValue != null && innerType != null && innerType.endsWith("Collection")) {
                                Iterator iterator = ((Collection)innerValue).iterator();
                                if (iterator != null && iterator.hasNext()) {
                                    Object firstObj = iterator.next();
                                    firstItem = firstObj.toString();
                                }
                                // Stops at the first matching collection field even when it is
                                // empty, leaving the result null.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading the inner fields ends the whole scan with a null
                        // result.
                        break;
                    }

                    // only the first adapter field is inspected
                    break;
                }
            }
        } catch (Throwable e) {
            return firstItem;
        }

        return firstItem;
    }

    /**
     * Mutable per-ad record whose id is its load timestamp; the time fields stay 0 until the
     * matching event happens.
     */
    public static class AdRecord {
        private String platform;  // 平台

        private String adType;  // 广告类型，interstitial, banner, native ...

        private String location; // 广告加载位置

        private String adId; // 广告ID

        private String packageName = "null"; // 包名

        private String actionText = "null";  // 按钮文本

        private long id = 0; // 加载时间戳

        private long loadTime;  // 加载时间，毫秒单位
        private long showTime;  // 显示时间，毫秒单位
        private long closeTime; // 关闭时间，毫秒单位
        private long clickTime; // 点击时间，毫秒单位
        private String clickArea = "unknown"; // 点击区域

        public AdRecord(String platform,
                        String adType,
                        String location,
                        String adId,
                        String packageName,
                        String actionText,
                        long loadTimeStamp) {
            this.id = loadTimeStamp;
            this.platform = platform;
            this.adType = adType;
            this.location = location;
            this.adId = adId;
            if (packageName != null)
                this.packageName = packageName;
            this.actionText = actionText;
            this.loadTime = loadTimeStamp;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof AdRecord) {
                AdRecord other = (AdRecord) o;
                return getId() == other.getId();
            }

            return false;
        }

        public long getId() {
            return id;
        }

        public void markShown() {
            showTime = System.currentTimeMillis();
        }

        public void markClicked(String clickArea) {
            clickTime = System.currentTimeMillis();
            if (clickArea != null)
                this.clickArea = clickArea;
        }

        public void onClosed() {
            closeTime = System.currentTimeMillis();
        }

        /**
         * Serialises every field under its report key and returns null if a put throws, in which
         * case saveRecord skips the record. org.json put with a null value removes the key, so
         * null fields are left out of the object.
         */
        public JSONObject toJson() {
            JSONObject json = null;

            try {
                json = new JSONObject();
                json.put("platform", platform);
                json.put("ad_type", adType);
                json.put("ad_location", location);
                json.put("ad_id", adId);
                json.put("package", packageName);
                json.put("actionText", actionText);
                json.put("loadTime", loadTime);
                json.put("showTime", showTime);
                json.put("clickTime", clickTime);
                json.put("clickArea", clickArea);
                json.put("closeTime", closeTime);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }

            return json;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
