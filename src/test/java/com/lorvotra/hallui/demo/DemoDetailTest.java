/*
 * Robolectric tests for the v1 game detail screen, reached from the rows of the v1 hall's home
 * list. The @Before opens a logged-out hall through its deep link and waits for the home list to
 * fill. openFromRow scrolls to the row that shows a given game name, taps it and passes the
 * started intent to openDetail, which builds the detail activity, gives its loading dialog window
 * focus and waits for the game name to load. Tests then check texts, images, the toolbar fading in
 * on scroll, the login redirects taken when logged out, and the screens started once logged in;
 * the hall is destroyed after each test.
 */
package com.lorvotra.hallui.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lorvotra.hallui.gift.GiftFragment;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.view.LorvoTra_ProgressDialog;
import com.lorvotra.xbhy.R;

import android.net.Uri;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The v1 game detail (LorvoTra_DemoDetailActivity) as the v1 hall's home list opens it. */
@RunWith(RobolectricTestRunner.class)
public class DemoDetailTest extends AppTestSupport {

    private ActivityController<LorvoTra_Activity> hallController;
    private LorvoTra_Activity hall;

    @After
    public void closeHall() {
        // The @Before always builds the hall, so no null check is needed here.
        hallController.pause().stop().destroy();
    }

    @Before
    public void loggedOutHall() {
        // Only the login flag and token are cleared here; the user data and uid are left as they
        // were.
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().LorvoTra_Token = "";
        EventBus.getDefault().removeAllStickyEvents();
        // Clears toasts from earlier tests so that lastToast only sees ones shown here.
        ShadowToast.reset();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotrahall://hall"));
        // Gives the deep link an explicit component so it resolves to the v1 hall.
        link.setClassName("com.lorvotra.xbhy", LorvoTra_Activity.class.getName());
        hallController = Robolectric.buildActivity(LorvoTra_Activity.class, link).setup();
        hall = hallController.get();
        // Waits until more than two children are laid out, which shows the list has loaded past
        // its first entries.
        waitUntil("home list", () -> list().getChildCount() > 2);
    }

    private RecyclerView list() {
        return hall.findViewById(R.id.home_recyclerview);
    }

    /** The list row (show_type 0) showing the game's name: tapping it opens the detail. */
    private LorvoTra_DemoDetailActivity openFromRow(String name) {
        RecyclerView list = list();
        // Scrolls far up first so the search always starts from the top of the list.
        list.scrollBy(0, -100000);
        View row = null;
        // At most 40 steps of 150 px each, so about 6000 px below the top; a name not found in
        // that range fails the assertNotNull below.
        for (int i = 0; i < 40 && row == null; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                // Requiring the row button picks the plain list row, not another item type that
                // shows the same name.
                if (child.findViewById(R.id.lorvotra_homepage_list_item_btn) != null && texts(child).contains(name)) {
                    row = child;
                }
            }
            if (row == null) {
                list.scrollBy(0, 150);
                settle(100);
            }
        }
        assertNotNull(name, row);
        row.performClick();
        return openDetail(nextStarted(hall));
    }

    private LorvoTra_DemoDetailActivity openDetail(Intent intent) {
        assertEquals(LorvoTra_DemoDetailActivity.class.getName(), intent.getComponent().getClassName());
        LorvoTra_DemoDetailActivity detail = Robolectric.buildActivity(LorvoTra_DemoDetailActivity.class, intent).setup().get();
        // The loading dialog gains the window focus, which starts its spinner.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LorvoTra_ProgressDialog);
        // Passes the focus change straight to the dialog's window callback.
        loading.getWindow().getCallback().onWindowFocusChanged(true);
        TextView name = detail.findViewById(R.id.lorvotra_game_name_tv);
        // A non-empty name shows the detail data has arrived and been bound.
        waitUntil("game detail", () -> name.getText().length() > 0);
        return detail;
    }

    @Test
    public void landscapeItemOpensTheDetailWithItsGameAndTheTitleFadesInOnScroll() {
        // The "热门推荐" strip's first game.
        RecyclerView strip = null;
        // Stops at the first child that holds the horizontal strip.
        for (int c = 0; c < list().getChildCount() && strip == null; c++) {
            strip = list().getChildAt(c).findViewById(R.id.item_hor_recyclerview);
        }
        assertNotNull(strip);
        strip.getChildAt(0).findViewById(R.id.lorvotra_homepage_hor_list_rl).performClick();
        Intent intent = nextStarted(hall);
        assertEquals("101", intent.getStringExtra("gameid"));
        // The stub server records the analytics event the click sends; the wait confirms it went
        // out.
        waitUntil("detail event", () -> StubServer.events().contains("click_yxdt_rmyxtj_yxxqy"));
        LorvoTra_DemoDetailActivity detail = openDetail(intent);

        assertTrue(shows(detail, "星海远征"));
        assertTrue(shows(detail, "驾驶战舰，探索无尽星海。"));
        assertTrue(shows(detail, "星海：驾驶战舰，探索无尽星海"));
        assertTrue(shows(detail, "角色扮演 热门"));
        ImageView logo = detail.findViewById(R.id.lorvotra_img_head);
        ImageView picture = detail.findViewById(R.id.lorvotra_img_bighead);
        waitUntil("pictures", () -> logo.getDrawable() != null && picture.getDrawable() != null);

        TextView title = detail.findViewById(R.id.lorvotra_title_tv);
        Toolbar toolbar = detail.findViewById(R.id.lorvotra_game_detail_toolbar);
        // Below 255 means the toolbar background is not yet fully opaque before scrolling.
        int before = toolbar.getBackground().getAlpha();
        assertTrue(before < 255);
        // Swipe the page up a little: the header starts to collapse.
        View page = (View) detail.findViewById(R.id.lorvotra_game_info_tv).getParent().getParent();
        // Moves from y 300 to y 240, a 60 px upward swipe, enough to start collapsing the header.
        swipe(page, 300, 240);
        settle(300);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("星海远征", title.getText().toString());
        // A higher alpha after the swipe shows the toolbar faded in as the header collapsed.
        assertTrue(toolbar.getBackground().getAlpha() > before);
    }

    @Test
    public void playLoggedOutSendsTheHallToLoginAndPointsAndPlayWorkOnceLoggedIn() {
        LorvoTra_DemoDetailActivity detail = openFromRow("萌宠乐园");
        detail.findViewById(R.id.lorvotra_gotoplay_btn).performClick();
        settle(300);
        assertEquals("您还未登录，请先登录", lastToast());
        // While logged out, play closes the detail and leaves it to the hall to route to login.
        assertTrue(detail.isFinishing());
        Intent login = nextStarted(hall);
        assertNotNull("the hall's Mine page opens login", login);
        assertEquals(LorvoTra_PhoneLoginActivity_v2.class.getName(), login.getComponent().getClassName());
        // Logs in on the phone login screen the hall opened, so the second visit runs with a
        // session.
        logIn(login);

        LorvoTra_DemoDetailActivity again = openFromRow("萌宠乐园");
        again.findViewById(R.id.lorvotra_game_detail_btn1).performClick();
        assertEquals(LorvoTra_RewardPointsActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        pastFastClick();
        again.findViewById(R.id.lorvotra_gotoplay_btn).performClick();
        Intent web = nextStarted(again);
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), web.getComponent().getClassName());
        assertEquals("萌宠乐园", web.getStringExtra("gamename"));
        LorvoTra_WebGameActivity3 screen = Robolectric.buildActivity(LorvoTra_WebGameActivity3.class, web).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.full_web_webview)).getChildAt(0);
        // The game URL carries the game id and the token the login stored in the singleton.
        assertEquals("https://static.lorvotra.example/h5/103/index.html?game_id=103&sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token,
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pointsLoggedOutAsksForLoginAndTheGiftButtonTurnsTheHallToGifts() {
        LorvoTra_DemoDetailActivity detail = openFromRow("疾风赛车");
        detail.findViewById(R.id.lorvotra_game_detail_btn1).performClick();
        assertEquals("您尚未登录，请先登录", lastToast());
        // Only the ending of the class name is checked, so any login screen the hall uses passes.
        String next = nextStarted(detail).getComponent().getShortClassName();
        assertTrue(next, next.endsWith("LoginActivity"));
        // Unlike play, the points button leaves the detail open when it asks for a login.
        assertTrue(!detail.isFinishing());

        detail.findViewById(R.id.lorvotra_game_detail_btn2).performClick();
        settle(300);
        assertTrue(detail.isFinishing());
        // The gift button closes the detail and switches the hall to its gift tab, whose label
        // becomes selected.
        assertTrue(hall.findViewById(R.id.tabs_linear_2_tv).isSelected());
        assertTrue(hall.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GiftFragment && f.isVisible()));
    }

    /** A game the server does not know leaves the detail empty; play then does nothing. */
    @Test
    public void playOnADetailThatDidNotLoadDoesNothing() {
        // An id the stub server does not know, so the detail gets a refusal and never fills in.
        Intent intent = new Intent(hall, LorvoTra_DemoDetailActivity.class).putExtra("gameid", "999");
        LorvoTra_DemoDetailActivity detail = open(LorvoTra_DemoDetailActivity.class, intent);
        waitUntil("refusal", () -> lastToast().equals("游戏不存在"));
        pastFastClick();
        detail.findViewById(R.id.lorvotra_gotoplay_btn).performClick();
        assertFalse(detail.isFinishing());
        // No screen starts, because play has no loaded game to act on.
        assertNull(nextStarted(detail));
    }

    /** A finger moved over the view from y1 to y2. */
    static void swipe(View view, float y1, float y2) {
        // Every event shares t as its down time; event times step 10 ms after it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y1, 0));
        // Ten moves interpolate y linearly: from 300 to 240 they step 6 px, 294 first and 240 at i
        // = 10.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y1 + (y2 - y1) * i / 10, 0));
        }
        // The up event lands at the end point, 120 ms after the down event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y2, 0));
    }

    /** Logs in on the phone login screen, then takes the screens the login opened off the queue. */
    private void logIn(Intent login) {
        phoneLogIn(login);
        // nextStarted takes one queued start per call, so the loop runs until the queue is empty.
        while (nextStarted(hall) != null) {
            // screens the login opened
        }
        pastFastClick();
    }
}
