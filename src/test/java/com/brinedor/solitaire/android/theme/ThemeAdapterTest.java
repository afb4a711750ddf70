package com.brinedor.solitaire.android.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.UnlockThemeTopScoreDialog;
import com.brinedor.standin.GameServerStandIn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private GameThemeManager manager;
    private ThemeAdapter adapter;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GameServerStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameThemeManagerTest.freshThemes(activity.getApplication());
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        manager = GameThemeManager.getInstance();
        adapter = new ThemeAdapter(activity, new ThemeAdapter.OperateListener() {
            public void onChangeGameTheme(GameTheme gameTheme) { calls.add("change " + gameTheme.getThemeId()); }
            public void gotoChallenge() { calls.add("challenge"); }
            public void gotoNormalGame() { calls.add("normal"); }
        });
        adapter.setList(manager.getGameThemes());
        adapter.notifyCurGameThemeChanged(manager.getNowGameTheme());
    }

    private View row(int themeId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getThemeId() == themeId) return adapter.getView(i, null, new FrameLayout(activity));
        }
        throw new AssertionError(themeId);
    }

    private static String action(View row) {
        return ((TextView) row.findViewById(R.id.theme_item_action)).getText().toString();
    }

    @Test
    public void rowsMarkTheThemeInUsePickAThemeAndDownloadAnOnlineOne() throws Exception {
        assertEquals(View.VISIBLE, row(6).findViewById(R.id.theme_item_using).getVisibility());
        row(5).performClick();
        assertEquals(List.of("change 5"), calls);
        assertEquals(View.GONE, row(6).findViewById(R.id.theme_item_using).getVisibility());

        assertEquals("Download", action(row(104)));
        row(104).findViewById(R.id.theme_item_action).performClick();
        GameThemeManagerTest.await(() -> action(row(104)).equals("Use"));
        assertEquals(GameTheme.Type.local, manager.findGameTheme(104).getStoreType());
    }

    @Test
    public void lockedRowsTellTheConditionOrGoWhereItIsMet() {
        row(2).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockThemeTopScoreDialog);
        row(2).findViewById(R.id.theme_item_action).performClick();
        row(1).performClick();
        assertEquals(List.of("normal", "challenge"), calls);
    }
}
