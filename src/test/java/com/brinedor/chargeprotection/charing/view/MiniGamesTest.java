package com.brinedor.chargeprotection.charing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinedor.adlib.ADManagerTest;
import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.container.GamesPortraitView;
import com.brinedor.standin.GameServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The mini-games list against the stand-in game server, and the game screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGamesTest {
    private String server;
    private FragmentActivity activity;
    private GameListFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = GameServerStandIn.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the app inits the ad library at its start; the list's ad cells and the game screen's banner use it
        ADManagerTest.ready(activity, "Pause");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The list as a ViewPager shows it: added, then made visible. */
    private RecyclerView showList() {
        fragment = GameListFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private RecyclerView serverList() throws InterruptedException {
        RecyclerView list = showList();
        waitFor(() -> fragment.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        return list;
    }

    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the game at position and returns the game screen's intent. */
    private Intent tap(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.img).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String name(Intent intent) {
        return ((GameConfig) intent.getParcelableExtra("game")).getName();
    }

    @Test
    public void listShowsBundledGamesThenTheServersWith2048First() throws Exception {
        RecyclerView list = showList();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("2048", name(tap(list, 0)));

        waitFor(() -> list.getAdapter().getItemCount() == 5);
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) {
            types[i] = list.getAdapter().getItemViewType(i);
        }
        assertEquals("[1, 1, 2, 3, 1]", java.util.Arrays.toString(types));
        assertEquals("2048", name(tap(list, 0)));
        assertEquals("Word Search", name(tap(list, 1)));
    }

    @Test
    public void theListFillsWhenTheNetworkReturnsAndAfterItsViewIsRemade() throws Exception {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        RecyclerView list = showList();
        assertEquals(4, list.getAdapter().getItemCount());
        shadowOf(network).setActiveNetworkInfo(online);
        fragment.setUserVisibleHint(true);
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        fragment.setUserVisibleHint(true);
        RecyclerView remade = fragment.getView().findViewById(R.id.recycler_view);
        assertNotSame(list, remade);
        waitFor(() -> remade.getAdapter() != null && remade.getAdapter().getItemCount() == 5);
        waitFor(() -> fragment.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void aTappedGameOpensItsPageInTheGameScreenAndLandscapeGamesAreTurned() throws Exception {
        RecyclerView list = serverList();
        Intent intent = tap(list, 0);
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/2048/index.html", shadowOf(webView(game)).getLastLoadedUrl());

        game = Robolectric.buildActivity(GameDetailActivity.class, tap(list, 4)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(server + "/games/sudoku/index.html", shadowOf(webView(game)).getLastLoadedUrl());
        assertEquals(90f, game.findViewById(R.id.view_container).getRotation(), 0f);
    }

    @Test
    public void aGameViewBackInItsWindowLoadsTheGameInANewWebView() throws Exception {
        Intent intent = tap(serverList(), 0);
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        GamesPortraitView view = (GamesPortraitView) content.getChildAt(0);
        WebView first = webView(game);
        view.toClose();
        content.removeView(view);
        assertTrue(shadowOf(first).wasDestroyCalled());
        content.addView(view);
        view.toOpen(intent.getParcelableExtra("game"), false);
        WebView now = webView(game);
        assertFalse(shadowOf(now).wasDestroyCalled());
        assertEquals("file:///android_asset/2048/index.html", shadowOf(now).getLastLoadedUrl());
    }

    private static WebView webView(GameDetailActivity game) {
        return (WebView) ((ViewGroup) game.findViewById(R.id.web_container)).getChildAt(0);
    }

    @Test
    public void aMarketCellOpensItsLink() throws Exception {
        RecyclerView list = serverList();
        Intent intent = tap(list, 2);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.brinedor.standin.game"), intent.getData());
    }

    @Test
    public void adCellsShowANativeAd() throws Exception {
        RecyclerView list = serverList();
        ViewGroup cell = (ViewGroup) row(list, 3).findViewById(R.id.ad_container);
        waitFor(() -> cell.getChildCount() == 1 && cell.getChildAt(0).getVisibility() == View.VISIBLE);
        TextView title = cell.findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        assertEquals("Sample app", title.getText().toString());
    }

    @Test
    public void theCloseButtonClosesTheGameAndRecordsThePlayTime() throws Exception {
        Intent intent = tap(serverList(), 0);
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        Thread.sleep(300);
        // an open while the game shows is turned away and keeps the game's start
        ((GamesPortraitView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0))
                .toOpen(intent.getParcelableExtra("game"), false);
        game.findViewById(R.id.btn_close).performClick();
        assertTrue(game.isFinishing());
        long played = game.getSharedPreferences("charge_user_default", Context.MODE_PRIVATE).getLong("ShowGameInsertAdTimeAtGamePage", 0);
        assertTrue(played >= 300 && played < 60000);
    }
}
