package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventLogUtilTest {

    private static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void logEventReachesTheCrashLogAndTheTrackers() {
        EventLogUtil.logEvent("game_start", "mode", "vegas");
        assertTrue(messages("ErrorLogger").contains("game_start key=mode value=vegas"));
        assertTrue(messages("FlurryAgent").contains("game_start {mode=vegas}"));
        assertTrue(messages("EventTracker").contains("game_start {mode=vegas}"));
    }

    @Test
    public void fabricEventSkipsFlurryAndListsEachParam() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("a", "1");
        data.put("b", "2");
        ShadowLog.clear(); // the application's start-up events
        EventLogUtil.logFabricEvent("x", data);
        assertEquals(List.of("x{key=a val=1}{key=b val=2}"), messages("ErrorLogger"));
        assertEquals(List.of("x {a=1, b=2}"), messages("EventTracker"));
        assertTrue(messages("FlurryAgent").isEmpty());
    }
}
