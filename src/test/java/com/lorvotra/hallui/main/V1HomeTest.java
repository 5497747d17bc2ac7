/*
 * Drives the deep-linked v1 hall under Robolectric and checks its home game list: paging, the
 * end-of-list footer, pull-to-refresh, the offline panel and its retry, and the play button that
 * requires login. Each test opens a hall through openHall, which keeps every controller in halls
 * so that closeHalls can shut them all down after the test. loggedOut runs before each test and
 * puts the game-list URL back, because the offline test reassigns that static field. Helpers
 * scroll the list, drag a finger over it and find rows by their text. Row counts come from the
 * inner adapter rather than from the wrapping LRecyclerViewAdapter.
 */
package com.lorvotra.hallui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.xbhy.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The v1 hall's home list (HomeFragment) and its play button (HomeMultiDataAdapter), from the hall's deep link. */
@RunWith(RobolectricTestRunner.class)
public class V1HomeTest extends AppTestSupport {

    /**
     * Read once when the class loads, before any test changes the static URL, so that loggedOut
     * can always restore the working endpoint.
     */
    private static final String GAME_LIST = URLUtils.LorvoTra_GameList;

    @Before
    public void loggedOut() {
        // The URL, login fields, sticky events and toasts all live in shared statics or
        // singletons. Without this reset, one test's offline URL, token or posted sticky event
        // would carry into the next test's hall.
        URLUtils.LorvoTra_GameList = GAME_LIST;
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().LorvoTra_Token = "";
        EventBus.getDefault().removeAllStickyEvents();
        ShadowToast.reset();
    }

    /**
     * Every hall that openHall opens, in the order it opened them; closeHalls walks this list
     * after each test.
     */
    private final List<ActivityController<LorvoTra_Activity>> halls = new ArrayList<>();

    @After
    public void closeHalls() {
        // Takes each controller through pause, stop and destroy so that no hall outlives its test.
        halls.forEach(h -> h.pause().stop().destroy());
    }

    /** The v1 hall as its deep link opens it. */
    LorvoTra_Activity openHall() {
        // The assertion checks that the manifest maps the deep link to LorvoTra_Activity. The
        // intent is then pinned to that class, so buildActivity gets an explicit component.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotrahall://hall"));
        assertEquals(LorvoTra_Activity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        link.setClassName(RuntimeEnvironment.getApplication(), LorvoTra_Activity.class.getName());
        // setup() runs the activity through create, start and resume. The hall returned is the
        // controller just added at the end of the list.
        halls.add(Robolectric.buildActivity(LorvoTra_Activity.class, link).setup());
        return halls.get(halls.size() - 1).get();
    }

    static RecyclerView homeList(Activity hall) {
        return hall.findViewById(R.id.home_recyclerview);
    }

    /** Games (rows) the list holds: the inner adapter's count. */
    static int rows(RecyclerView list) {
        // The cast requires the list's adapter to be an LRecyclerViewAdapter; any other adapter
        // throws ClassCastException here.
        return ((com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Swipes up until the end of the list is on screen. */
    static void scrollToEnd(RecyclerView list) {
        // The large scrollBy jumps toward the bottom. The drag from y 600 to y 100 then delivers a
        // real upward swipe as touch events, on top of the programmatic scroll.
        list.scrollBy(0, 100000);
        drag(list, 600, 100);
        settle(300);
    }

    /** Scrolls until a row showing the text is on screen and returns that row. */
    static View rowShowing(RecyclerView list, String text) {
        // Starts back at the top, then scrolls down 150 pixels at a time, up to 40 steps (6000
        // pixels in all). After each step it checks the texts of every attached child, and throws
        // AssertionError if no row matches.
        list.scrollBy(0, -100000);
        for (int i = 0; i < 40; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (texts(row).contains(text)) {
                    return row;
                }
            }
            list.scrollBy(0, 150);
            settle(100);
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void homeListPagesByEightRefreshesAndStopsAtTheEnd() {
        LorvoTra_Activity hall = openHall();
        RecyclerView list = homeList(hall);
        waitUntil("first page", () -> rows(list) > 0);
        // The first page holds exactly 8 games.
        assertEquals(8, rows(list));
        assertTrue(shows(hall, "首页"));
        assertTrue(shows(hall, "热门推荐"));
        assertTrue(shows(hall, "星海远征"));

        scrollToEnd(list);
        // A swipe at the end loads the second page, taking the count from 8 to 13.
        waitUntil("second page", () -> rows(list) == 13);
        rowShowing(list, "王牌射手");
        // A further swipe at the end must not add rows. The count stays 13 and the footer text
        // appears; texts(list) serves as the failure message.
        scrollToEnd(list);
        settle(1500);
        assertEquals(13, rows(list));
        assertTrue(texts(list).toString(), shows(hall, "没有了～"));

        // Pull down from the top: the list is loaded afresh, not doubled.
        list.scrollBy(0, -100000);
        settle(200);
        // Dragging from y 100 down to y 900 at the top is the pull gesture. The count returning to
        // 8 rather than 21 shows that the list was replaced.
        drag(list, 100, 900);
        settle(1500);
        assertEquals(8, rows(list));
        assertTrue(shows(hall, "星海远征"));
    }

    @Test
    public void offlineShowsTheNoNetPanelAndItsButtonRetries() {
        // An unreachable host makes the first list request fail, which should show no_net_ll and
        // hide the list.
        URLUtils.LorvoTra_GameList = "https://offline.lorvotra.example/hall/?ct=game&ac=gameList";
        LorvoTra_Activity hall = openHall();
        View panel = hall.findViewById(R.id.no_net_ll);
        waitUntil("no-net panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, homeList(hall).getVisibility());
        assertTrue(shows(hall, "网络不给力，请检查网络后重试"));

        // The URL is restored before the retry button is pressed, so the retry reaches the working
        // endpoint. The panel must then hide and the list return with 8 rows.
        URLUtils.LorvoTra_GameList = GAME_LIST;
        hall.findViewById(R.id.no_net_btn).performClick();
        waitUntil("list back", () -> homeList(hall).getVisibility() == View.VISIBLE && rows(homeList(hall)) == 8);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void playingAnH5GameLogsInFirstThenOpensTheWebScreenWithTheToken() {
        LorvoTra_Activity hall = openHall();
        RecyclerView list = homeList(hall);
        waitUntil("first page", () -> rows(list) > 0);
        View row = rowShowing(list, "萌宠乐园");
        // While logged out, pressing play only shows the login toast and records the event
        // "click_yxdt_game_ksw"; the game screen is not opened yet.
        row.findViewById(R.id.lorvotra_homepage_list_item_btn).performClick();
        settle(300);
        assertEquals("您还未登录，请先登录", lastToast());
        assertTrue(StubServer.events().contains("click_yxdt_game_ksw"));

        // The hall turns to its Mine page, which opens the login screen: log in with the phone and its code.
        Intent login = nextStarted(hall);
        assertNotNull("login screen", login);
        assertEquals(LorvoTra_PhoneLoginActivity_v2.class.getName(), login.getComponent().getClassName());
        phoneLogIn(login);
        // The token is read after login, because the expected game URL below is built from it.
        String token = LorvoTraUtils.getInstance().LorvoTra_Token;
        assertFalse(token.isEmpty());

        // Logged in, the same button opens the web screen with the game's link and the token.
        while (nextStarted(hall) != null) {
            // screens the login opened
        }
        // Called before pressing the same button a second time.
        pastFastClick();
        rowShowing(homeList(hall), "萌宠乐园").findViewById(R.id.lorvotra_homepage_list_item_btn).performClick();
        Intent web = nextStarted(hall);
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), web.getComponent().getClassName());
        LorvoTra_WebGameActivity3 screen = Robolectric.buildActivity(LorvoTra_WebGameActivity3.class, web).setup().get();
        assertEquals("萌宠乐园", ((TextView) screen.findViewById(R.id.lorvotra_title_tv)).getText().toString());
        // The page is taken as child 0 of full_web_webview, so that container must hold the
        // WebView at index 0.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.full_web_webview)).getChildAt(0);
        // The expected link is the game's page with game_id=103 and then sdk_token set to the
        // logged-in token.
        assertEquals("https://static.lorvotra.example/h5/103/index.html?game_id=103&sdk_token=" + token,
                shadowOf(page).getLastLoadedUrl());
    }

    /** A finger dragged down the view from y1 to y2. */
    static void drag(View view, float y1, float y2) {
        // Every event shares down time t. The ten MOVE events step evenly, 10 ms apart: for y1 600
        // and y2 100 they land at 550, 500, and so on down to 100. UP follows at t+120 on y2, with
        // x fixed at 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y2, 0));
    }
}
