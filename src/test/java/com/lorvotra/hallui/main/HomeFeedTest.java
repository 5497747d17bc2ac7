/*
 * Tests the hall's home page through LorvoTra_Activity2. The @Before method resets login state in
 * the LorvoTraUtils singleton and AppUtil.root_SDK_PATH, along with recorded dialogs and toasts.
 * openHall waits for a filled, laid-out feed. Tests find views with the text and item helpers, and
 * read started intents through started, which GameDetailTest reuses. The server's "feed", "games"
 * and "slide" data are changed before or during a test to drive the feed, routing, daily ad and
 * refresh. The last test saves an account file so the hall logs in by itself.
 */
package com.lorvotra.hallui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.UserData;
import com.lorvotra.hallui.demo.DemoCentreFragment2;
import com.lorvotra.hallui.gift.GiftFragment2;
import com.lorvotra.hallui.mine.MineFragment2;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;
import com.prilelor.layout.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The v2 home page (HomeFragment2): feed, routing of its banners and icons, the daily ad, auto-login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
@SuppressWarnings("unchecked")
public class HomeFeedTest extends AppTestSupport {

    @Before
    public void loggedOut() {
        // The login fields live in a singleton, so without this reset a login from an earlier test
        // would carry over.
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().LorvoTra_Token = "";
        LorvoTraUtils.getInstance().LorvoTra_Uid = "";
        AppUtil.root_SDK_PATH = null;
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    private static LorvoTra_Activity2 openHall() {
        LorvoTra_Activity2 hall = Robolectric.buildActivity(LorvoTra_Activity2.class).setup().get();
        RecyclerView list = hall.findViewById(R.id.home_recyclerview);
        // Polls until the adapter has items, rows are laid out as children and the hot-games
        // heading shows, so later view searches find real rows.
        waitUntil("home feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getChildCount() > 0 && shows(hall, "热门游戏"));
        return hall;
    }

    /** The TextView showing exactly this text. */
    static TextView text(View root, String text) {
        // Depth-first search in child order that returns the first TextView whose whole text
        // equals the argument, or null; an exact match means a search for "礼包" skips a longer
        // label such as "新手礼包".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list item (a direct child of a RecyclerView) holding the view. */
    static View item(View v) {
        // The view must lie inside a RecyclerView; the loop climbs parents until the next one is a
        // RecyclerView and returns that row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static Intent started(android.app.Activity from) {
        Intent i = nextStarted(from);
        // Intents started by the given activity are checked first and any activity's next started
        // intent is the fallback; null means nothing was started.
        return i != null ? i : nextStartedAnywhere();
    }

    private static void assertHallPage(Intent intent, Class<?> page) {
        assertEquals(LorvoTra_Activity2.class.getName(), intent.getComponent().getClassName());
        // The hall page to show is passed as the fragment class in the Serializable "index" extra.
        assertEquals(page, intent.getSerializableExtra("index"));
    }

    private static void assertDetail(Intent intent, int gameId) {
        assertEquals(LorvoTra_GameDetailActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(gameId, intent.getIntExtra("gameid", 0));
    }

    private static Map<String, Object> section(int showType) {
        for (Object o : (List<Object>) StubServer.data().get("feed")) {
            // Returns the first feed section whose show_type matches; a missing section fails the
            // test at once with its type in the message.
            if (((Number) ((Map<String, Object>) o).get("show_type")).intValue() == showType) {
                return (Map<String, Object>) o;
            }
        }
        throw new AssertionError("no section " + showType);
    }

    /** Sections by show_type, the list rows' fields; pull to refresh loads the server's new data. */
    @Test
    public void feedShowsSectionsAndPullToRefreshReloads() {
        LorvoTra_Activity2 hall = openHall();
        View root = hall.findViewById(R.id.home_recyclerview);
        Banner<?, ?> carousel = hall.findViewById(R.id.vp_view_pager);
        assertEquals(3, carousel.getRealCount());
        for (String icon : new String[]{"礼包", "福利", "我的", "新游", "活动"}) {
            assertNotNull(icon, text(root, icon));
        }
        assertNotNull(hall.findViewById(R.id.lorvotra_imgbg));
        assertNotNull(text(root, "新游推荐"));
        assertNotNull(text(root, "射手"));
        List<String> row = texts(item(text(root, "星海远征")));
        // The row's texts are given as the message, so a failure shows what the row held.
        assertTrue(row.toString(), row.containsAll(List.of("星海远征", "角色扮演", "9.1 分", "0.3M", "驾驶战舰，探索无尽星海", "下载")));
        assertTrue(texts(item(text(root, "萌宠乐园"))).contains("在线玩"));
        assertTrue(texts(item(text(root, "古城守卫"))).contains("开始玩"));

        Map<String, Object> game = ((List<Map<String, Object>>) StubServer.data().get("games")).get(0);
        // The name is changed in the server's first game, so the refresh can only pass if it
        // fetched the list again.
        game.put("game_name", "星海远征·新服");
        SmartRefreshLayout refresh = hall.findViewById(R.id.rl_status_refresh);
        refresh.autoRefresh();
        waitUntil("refreshed list", () -> shows(hall, "星海远征·新服"));
    }

    /** An empty first reply shows the error state; its retry loads and shows the list. */
    @Test
    public void failedFirstLoadShowsErrorAndRetryShowsList() {
        // An empty feed as the first reply is shown as the load error, not as an empty list.
        StubServer.data().put("feed", new ArrayList<>());
        LorvoTra_Activity2 hall = Robolectric.buildActivity(LorvoTra_Activity2.class).setup().get();
        StatusLayout status = hall.findViewById(R.id.home_status_page);
        waitUntil("error state", () -> text(status, "加载失败，点击重试") != null && text(status, "加载失败，点击重试").isShown());

        // The server's data is reset before the retry so the next feed request is no longer empty.
        StubServer.reset();
        ((View) text(status, "加载失败，点击重试").getParent()).performClick();
        RecyclerView list = hall.findViewById(R.id.home_recyclerview);
        waitUntil("list after retry", () -> list.isShown() && list.getAdapter() != null && list.getChildCount() > 0);
        waitUntil("games", () -> shows(hall, "星海远征"));
    }

    /** Icons, carousel and fixed banner route by type: url, gift, activity, user, game, h5url, else 敬请期待. */
    @Test
    public void tapsRouteByType() {
        // Section 1 holds the icon row; one h5url icon and one icon of an unhandled type are added
        // before the hall opens, so both are drawn with the rest.
        List<Object> icons = (List<Object>) section(1).get("icons");
        icons.add(Map.of("type", "h5url", "name", "小游戏", "pic", "", "url", "https://static.lorvotra.example/h5/103/index.html", "gid", ""));
        icons.add(Map.of("type", "voucher", "name", "代金券", "pic", "", "url", "", "gid", ""));
        LorvoTra_Activity2 hall = openHall();
        View root = hall.findViewById(R.id.home_recyclerview);

        item(text(root, "礼包")).performClick();
        assertHallPage(started(hall), GiftFragment2.class);
        item(text(root, "福利")).performClick();
        assertHallPage(started(hall), DemoCentreFragment2.class);
        item(text(root, "我的")).performClick();
        assertHallPage(started(hall), MineFragment2.class);
        item(text(root, "新游")).performClick();
        assertDetail(started(hall), 112);
        item(text(root, "活动")).performClick();
        Intent web = started(hall);
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), web.getComponent().getClassName());
        assertEquals("https://static.lorvotra.example/h5/act/302.html", web.getStringExtra("h5link"));
        item(text(root, "小游戏")).performClick();
        Intent h5 = started(hall);
        assertEquals(LorvoTra_WebGameActivity2.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://static.lorvotra.example/h5/103/index.html", h5.getStringExtra("h5link"));
        item(text(root, "代金券")).performClick();
        // The unhandled type starts nothing and only shows the coming-soon toast.
        assertNull(started(hall));
        assertEquals("敬请期待", lastToast());

        // The carousel's first picture is game 101; the fixed banner is an activity.
        Banner<?, ?> carousel = hall.findViewById(R.id.vp_view_pager);
        carousel.setCurrentItem(1, false);
        settle(300);
        // The banner's ViewPager2 keeps its pages in an inner RecyclerView, whose children may
        // include pages off screen. So the loop keeps the child whose adapter position is 1, the
        // item just made current.
        RecyclerView pages = (RecyclerView) carousel.getViewPager2().getChildAt(0);
        View shown = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAdapterPosition(pages.getChildAt(i)) == 1) {
                shown = pages.getChildAt(i);
            }
        }
        shown.performClick();
        assertDetail(started(hall), 101);
        hall.findViewById(R.id.lorvotra_imgbg).performClick();
        assertHallPage(started(hall), DemoCentreFragment2.class);
        // The click counters reach the server on their own schedule, so both event names are
        // polled for.
        waitUntil("click events", () -> StubServer.events().containsAll(List.of("click_home_page_rollbanner_count", "click_home_page_fixedbanner_count")));
    }

    /** A game ad opens its game (loaded by id); closing leaves the small picture that routes the same; once a day. */
    @Test
    public void dailyAdOfTypeGameOpensItsGame() {
        Map<String, Object> slide = (Map<String, Object>) StubServer.data().get("slide");
        // The daily ad is set to the game type with id 105 before the hall opens, since the ad
        // reads this data when home loads.
        slide.put("type", "game");
        slide.put("gid", "105");
        LorvoTra_Activity2 hall = openHall();
        waitUntil("ad", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();

        ad.findViewById(R.id.lorvotra_home_showscreen_GetGift).performClick();
        Intent detail = started(hall);
        assertDetail(detail, 105);
        // Starting the detail screen with this intent checks that id 105 alone is enough to load
        // the game's name.
        LorvoTra_GameDetailActivity2 page = Robolectric.buildActivity(LorvoTra_GameDetailActivity2.class, detail).setup().get();
        waitUntil("game loaded by id", () -> shows(page, "疾风赛车"));

        ad.findViewById(R.id.lorvotra_home_showscreen_colse).performClick();
        assertTrue(!ad.isShowing());
        StatusLayout status = hall.findViewById(R.id.home_status_page);
        // After closing, the small picture is the status layout's last child, and tapping it must
        // route like the ad itself.
        View floating = status.getChildAt(status.getChildCount() - 1);
        assertTrue(floating instanceof ImageView);
        floating.performClick();
        assertDetail(started(hall), 105);
        // The ad's game id is also kept in this static config field.
        assertEquals("105", PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_GID);

        ShadowDialog.reset();
        openHall();
        settle(1000);
        // The hall is opened again after the dialog records are cleared; with a one second settle
        // no dialog appears, since the ad shows only once a day.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A saved account with auto-login allowed is logged in when home opens; Mine shows it. */
    @Test
    public void savedAccountLogsInOnHome() {
        // The saved record carries the current time and the flag that allows auto-login, so
        // opening home must log this account in.
        AppUtil.saveDatatoFile(new UserData("10001", "tester01", "tester01", "123456", "", "",
                "" + System.currentTimeMillis(), true, "", "13800000000", "1", "1"));
        LorvoTra_Activity2 hall = openHall();
        waitUntil("auto login", () -> LorvoTraUtils.getInstance().isLogin);
        hall.findViewById(R.id.home_me).performClick();
        waitUntil("Mine shows the account", () -> shows(hall, "UID: 10001"));
        assertNoPasswordInAUrl();
    }
}
