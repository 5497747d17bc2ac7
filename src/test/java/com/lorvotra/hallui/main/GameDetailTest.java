/*
 * Tests the second game detail screen using the very intent that a tap on the home list starts, so
 * the extras the list passes are part of what is checked. One test waits for the details page's
 * screenshots, description and may-like row, opens an article from the news tab and lists the
 * versions. The others check the empty news state and pull-to-refresh on versions. They also check
 * the error panels shown offline, and that each retry works once back online. offline swaps the
 * default ProxySelector, and the @After method restores the saved one so no later test inherits a
 * dead network.
 */
package com.lorvotra.hallui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvotra.hallui.main.detailFragment.DetailFgm;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.xbhy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Game detail v2 (LorvoTra_GameDetailActivity2) opened from the home list: details, news, versions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
@SuppressWarnings("unchecked")
public class GameDetailTest extends AppTestSupport {

    /**
     * Builds and fully sets up the detail activity from the intent produced by a real list tap,
     * after fromList has checked its target and id.
     */
    private static LorvoTra_GameDetailActivity2 openFromList(String game, int id) {
        return Robolectric.buildActivity(LorvoTra_GameDetailActivity2.class, fromList(game, id)).setup().get();
    }

    /** The intent a tap on the home list's row of this game starts. */
    private static Intent fromList(String game, int id) {
        // Each call opens a new hall and waits for its list adapter and the hot-games heading
        // before looking for the game's row.
        LorvoTra_Activity2 hall = Robolectric.buildActivity(LorvoTra_Activity2.class).setup().get();
        RecyclerView list = hall.findViewById(R.id.home_recyclerview);
        waitUntil("home list", () -> list.getAdapter() != null && shows(hall, "热门游戏"));
        HomeFeedTest.item(HomeFeedTest.text(list, game)).performClick();
        Intent intent = HomeFeedTest.started(hall);
        assertEquals(LorvoTra_GameDetailActivity2.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing "gameid" extra fail against any real id.
        assertEquals(id, intent.getIntExtra("gameid", 0));
        return intent;
    }

    /**
     * Captured when the test instance is built, before any test can switch it, so online always
     * puts back the original selector.
     */
    private final ProxySelector proxies = ProxySelector.getDefault();

    @After
    public void online() {
        ProxySelector.setDefault(proxies);
    }

    /** Cuts the app off the network: every connection goes to a proxy port nothing serves. */
    private static void offline() {
        // The proxy host comes from the lorvotra.stub.ip property, falling back to loopback.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(System.getProperty("lorvotra.stub.ip", "127.0.0.1"), 9)));
    }

    /**
     * Returns the retry text only while it is on screen, so a null result means either no error
     * panel or a hidden one; the waits below rely on both cases.
     */
    private static TextView retry(View status) {
        TextView t = HomeFeedTest.text(status, "加载失败，点击重试");
        return t != null && t.isShown() ? t : null;
    }

    private static void tab(LorvoTra_GameDetailActivity2 page, int index) {
        ((TabLayout) page.findViewById(R.id.lorvotra_gamedetail2_tabs)).getTabAt(index).view.performClick();
        settle(300);
    }

    /** Details (screenshots, count, description, may-like row), news (an item opens the article), versions. */
    @Test
    public void detailFromHomeListShowsTheGamesPages() {
        LorvoTra_GameDetailActivity2 page = openFromList("星海远征", 101);
        assertTrue(shows(page, "星海远征"));
        View details = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DetailFgm).findFirst().get().getView();
        RecyclerView mayLike = details.findViewById(R.id.lorvotra_detail_malike_list);
        // The screenshot title, description and six may-like games load on their own schedule, so
        // all are polled together before the screenshot list is counted.
        waitUntil("details", () -> shows(page, "游戏图片(3)") && shows(page, "驾驶战舰，探索无尽星海，每日登录即可领取奖励")
                && mayLike.getAdapter() != null && mayLike.getAdapter().getItemCount() == 6);
        RecyclerView shots = details.findViewById(R.id.rv_status_list);
        assertEquals(3, shots.getAdapter().getItemCount());

        tab(page, 1);
        waitUntil("news", () -> shows(page, "星海远征开服公告") && shows(page, "星海远征版本更新说明"));
        HomeFeedTest.item(HomeFeedTest.text(page.getWindow().getDecorView(), "星海远征开服公告")).performClick();
        Intent article = HomeFeedTest.started(page);
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), article.getComponent().getClassName());
        assertEquals("https://static.lorvotra.example/h5/news/501.html", article.getStringExtra("h5link"));

        tab(page, 2);
        waitUntil("versions", () -> shows(page, "1.1.0") && shows(page, "1.0.0"));
    }

    /** A game without news shows the empty state; pulling the versions page loads a new version. */
    @Test
    public void emptyNewsAndVersionsPullToRefresh() {
        ((List<Map<String, Object>>) StubServer.data().get("news")).removeIf(n -> ((Number) n.get("game_id")).intValue() == 102);
        LorvoTra_GameDetailActivity2 page = openFromList("竹林剑影", 102);
        tab(page, 1);
        View news = page.findViewById(R.id.gamegall_news_status_layuot);
        waitUntil("empty news", () -> HomeFeedTest.text(news, "暂无数据") != null && HomeFeedTest.text(news, "暂无数据").isShown());

        tab(page, 2);
        waitUntil("versions", () -> shows(page, "1.1.0"));
        ((List<Object>) StubServer.data().get("versions")).add(Map.of("game_id", 102, "title", "新春活动",
                "time", "2024-02-01", "content", "新春活动上线", "version", "1.2.0"));
        View versions = page.findViewById(R.id.lorvotra_version_status_layout);
        SmartRefreshLayout refresh = versions.findViewById(R.id.rl_status_refresh);
        refresh.autoRefresh();
        waitUntil("new version", () -> shows(page, "1.2.0"));
    }

    /** Offline, the news and versions pages show the error panel; back online, each retry loads its list. */
    @Test
    public void newsAndVersionsRetryAfterAFailedLoad() {
        // The intent is made while still online because fromList needs the home feed; going
        // offline afterwards makes only the detail page's requests fail.
        Intent intent = fromList("星海远征", 101);
        offline();
        LorvoTra_GameDetailActivity2 page = Robolectric.buildActivity(LorvoTra_GameDetailActivity2.class, intent).setup().get();
        tab(page, 1);
        View news = page.findViewById(R.id.gamegall_news_status_layuot);
        waitUntil("news error", () -> retry(news) != null);
        tab(page, 2);
        View versions = page.findViewById(R.id.lorvotra_version_status_layout);
        waitUntil("versions error", () -> retry(versions) != null);

        // Versions is retried first while its tab is current; the news tab is selected again
        // before its retry, so each panel is clicked while shown.
        online();
        ((View) retry(versions).getParent()).performClick();
        waitUntil("versions after retry", () -> shows(page, "1.1.0") && retry(versions) == null);
        tab(page, 1);
        ((View) retry(news).getParent()).performClick();
        waitUntil("news after retry", () -> shows(page, "星海远征开服公告") && retry(news) == null);
    }
}
