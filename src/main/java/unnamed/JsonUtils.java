package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Safe JSON getters: a null object, a missing key, a null value or a value of the wrong type
 * gives the default instead of an exception.
 */
public class JsonUtils {

    private static Object opt(JSONObject object, String key) {
        if (object == null || key == null || object.isNull(key)) {
            return null;
        }
        return object.opt(key);
    }

    public static String getString(JSONObject object, String key, String def) {
        Object value = opt(object, key);
        return value == null || value instanceof JSONObject || value instanceof JSONArray ? def : value.toString();
    }

    public static int getInt(JSONObject object, String key, int def) {
        try {
            return opt(object, key) == null ? def : object.getInt(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static double getDouble(JSONObject object, String key, double def) {
        try {
            return opt(object, key) == null ? def : object.getDouble(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(JSONObject object, String key, boolean def) {
        try {
            return opt(object, key) == null ? def : object.getBoolean(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject def) {
        Object value = opt(object, key);
        return value instanceof JSONObject ? (JSONObject) value : def;
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray def) {
        Object value = opt(object, key);
        return value instanceof JSONArray ? (JSONArray) value : def;
    }

    /**
     * The object at index, or null when the array is null, the index is out of range or the item
     * is no object.
     */
    public static JSONObject getJsonArrayItem(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
