package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.brinedor.adlib.event.EventLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void rankBoardMatchesKeysIgnoringCaseAndEmptySlotsReadAsZero() {
        RankBoard board = new RankBoard();
        List<RankRecord> list = Collections.singletonList(new RankRecord("u", "n", "10", "5", "60"));
        board.putRank("HIGHEST SCORE three", 7, list);
        board.putRank("unknown", 9, list);
        assertEquals(7, board.getHighestScoreThree());
        assertSame(list, board.getHighestScoreThreeList());
        assertEquals(0, board.getHighestScore());
        assertTrue(board.getFirstGameList().isEmpty());
        assertNotSame(board.getFirstGameList(), board.getFirstGameList());
    }

    @Test
    public void orientationNamesRoundTripAndUnknownsMeanNone() {
        assertEquals(1, OrientationSpec.parseOrientation("landscape"));
        assertEquals(2, OrientationSpec.parseOrientation("Landscape"));
        assertEquals(2, OrientationSpec.parseOrientation(null));
        assertEquals("portrait", new OrientationSpec(true, OrientationSpec.parseOrientation("portrait")).orientationName());
        assertEquals("error", new OrientationSpec(true, 5).orientationName());
    }

    @Test
    public void controlPointsAreInterpolatedIntoOneReusedBuffer() {
        ControlPointsEvaluator evaluator = new ControlPointsEvaluator();
        float[][] start = {{0.2f, 0f}, {1f, 1f}};
        float[][] end = {{0.6f, 1f}, {0f, 1f}};
        float[][] mid = evaluator.evaluate(0.25f, start, end);
        assertArrayEquals(new float[]{0.3f, 0.25f}, mid[0], 1e-6f);
        assertArrayEquals(new float[]{0.75f, 1f}, mid[1], 1e-6f);
        assertSame(mid, evaluator.evaluate(1f, start, end));
        assertEquals(5, (ArcCurve.getInstance().getControlPoints().length + 2) / 3);
    }

    @Test
    public void depthLimitedExecutorRunsInlineUpTo15Deep() throws Exception {
        final java.util.concurrent.Executor executor = BackgroundExecutors.getDepthLimitedExecutor();
        final Thread caller = Thread.currentThread();
        final List<Boolean> inline = Collections.synchronizedList(new ArrayList<Boolean>());
        final CountDownLatch done = new CountDownLatch(16);
        final Runnable[] nested = new Runnable[1];
        nested[0] = () -> {
            inline.add(Thread.currentThread() == caller);
            done.countDown();
            if (inline.size() < 16) {
                executor.execute(nested[0]);
            }
        };
        executor.execute(nested[0]);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.nCopies(15, true), inline.subList(0, 15));
        assertEquals(false, inline.get(15));
    }

    @Test
    public void looperThreadLetsItsTaskCreateHandlers() throws Exception {
        final AtomicReference<Looper> looper = new AtomicReference<>();
        final CountDownLatch ran = new CountDownLatch(1);
        new LooperThread(() -> {
            new Handler();
            looper.set(Looper.myLooper());
            ran.countDown();
        }).start();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper(), looper.get());
        looper.get().quit();
    }

    @Test
    public void logcatEventLogAppendsEachParam() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("k", "v");
        LogcatEventLog log = new LogcatEventLog();
        ShadowLog.clear(); // the application's start-up events
        log.event(EventLevel.important, "load", params);
        log.event(EventLevel.normal, "show", "loc", "Pause");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("DefaultEventLog");
        assertEquals("load{key=k val=v}", items.get(0).msg);
        assertEquals("show key=loc value=Pause", items.get(1).msg);
    }

    @Test
    public void userIdIsKeptInThePreferences() {
        new UserPrefs(RuntimeEnvironment.getApplication()).setUserId("abc");
        assertEquals("abc", new UserPrefs(RuntimeEnvironment.getApplication()).getUserId());
        assertEquals("", new UserPrefs(RuntimeEnvironment.getApplication()).getUserName());
    }
}
