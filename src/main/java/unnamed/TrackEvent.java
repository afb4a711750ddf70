package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: a name and its parameters, in the order they were added.
 */
public class TrackEvent {
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<>();

    public TrackEvent(String name) {
        this.name = name;
    }

    public TrackEvent addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + (params.isEmpty() ? "" : " " + params);
    }
}
