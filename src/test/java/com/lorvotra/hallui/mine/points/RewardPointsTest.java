/*
 * Robolectric tests that log tester01 in through the v1 Mine page, open the points screen from its
 * sign-in row, and drive its sign-in button, task buttons, points mall, points log and points web
 * page against StubServer. openSignIn is the shared entry point, and the @Before hook clears the
 * session so that each call does a fresh login. openSignIn keeps the hall in a field so a test can
 * check the hall after the points page closes. Tests change the stub user's score and score_log
 * between steps. They wait on the UI with waitUntil and settle instead of asserting right after a
 * click.
 */
package com.lorvotra.hallui.mine.points;

import static com.lorvotra.hallui.mine.MineFragmentTest.findWeb;
import static com.lorvotra.hallui.mine.MineFragmentTest.follow;
import static com.lorvotra.hallui.mine.MineFragmentTest.logIn;
import static com.lorvotra.hallui.mine.MineFragmentTest.openMineV1;
import static com.lorvotra.hallui.mine.MineFragmentTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotra.hallui.gift.LorvoTra_GiftDetailActivity;
import com.lorvotra.hallui.mine.MineFragmentTest;
import com.lorvotra.hallui.mine.auth.LorvoTra_UserAuthActivity;
import com.lorvotra.hallui.mine.bind.LorvoTra_BindPhoneActivity;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.model.GiftlistBean;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.xbhy.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Daily sign-in, points mall, points log and the points web page, reached from v1 Mine's sign-in row. */
@RunWith(RobolectricTestRunner.class)
public class RewardPointsTest extends AppTestSupport {

    /**
     * Set by openSignIn. signInOnceADayAndPointTasks reads it to check what the hall shows once
     * the points page has finished.
     */
    private LorvoTra_Activity hall;

    @Before
    public void loggedOut() {
        // Each test starts with no session, so openSignIn's logIn always performs a real login as
        // tester01.
        MineFragmentTest.resetSession();
    }

    /**
     * Returns the page only after two separate loads have shown: the sign-in strip, recognised by
     * its seventh slot reading "+30", and a non-empty points total. Assertions that read those
     * views straight away depend on these waits.
     */
    private LorvoTra_RewardPointsActivity openSignIn() {
        hall = openMineV1();
        logIn(hall.findViewById(R.id.lorvotra_gologin_tv), "tester01", "123456");
        // rect5 is the v1 Mine row that starts the points page, and follow returns the page that
        // the click started.
        hall.findViewById(R.id.rect5).performClick();
        LorvoTra_RewardPointsActivity page = follow(LorvoTra_RewardPointsActivity.class);
        waitUntil("sign-in strip", () -> text(page, R.id.lorvotra_points_seven_btn).equals("+30"));
        waitUntil("points total", () -> !text(page, R.id.lorvotra_points_num_tv).isEmpty());
        return page;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the activity's layout.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id that the view's background was created from, using
     * Robolectric's drawable shadow, so a test can tell which background a sign-in slot has.
     */
    private static int background(android.app.Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Strip, one sign-in a day, the four tasks with their state, tips and targets. */
    @Test
    public void signInOnceADayAndPointTasks() {
        LorvoTra_RewardPointsActivity page = openSignIn();
        assertEquals("+5", text(page, R.id.lorvotra_points_one_btn));
        assertEquals("+10", text(page, R.id.lorvotra_points_three_btn));
        assertEquals("签到", text(page, R.id.lorvotra_points_sign_in_btn));
        // The exact total is polled here because openSignIn only waited for the text to be
        // non-empty.
        waitUntil("the user's points", () -> text(page, R.id.lorvotra_points_num_tv).equals("120"));
        assertEquals("去完成", text(page, R.id.rect3_menu_points_btn));
        assertEquals("已完成", text(page, R.id.rect4_menu_points_btn));

        // One sign-in adds the first slot's +5, so the total goes from 120 to 125 and the button
        // text changes to the signed-in label.
        page.findViewById(R.id.lorvotra_points_sign_in_btn).performClick();
        waitUntil("signed", () -> text(page, R.id.lorvotra_points_num_tv).equals("125"));
        assertEquals("积分+5", lastToast());
        assertEquals("已签到", text(page, R.id.lorvotra_points_sign_in_btn));
        // After signing, the first slot is drawn with the signed-in background.
        assertEquals(R.drawable.lorvotra_points_signin_bg, background(page, R.id.lorvotra_points_one_btn));
        settle(1100); // its guard reads the wall clock
        // A second click on the same day must give the already-signed toast and leave the total at
        // 125.
        page.findViewById(R.id.lorvotra_points_sign_in_btn).performClick();
        settle(500);
        assertTrue(lastToast(), lastToast().startsWith("今天已经签到"));
        assertEquals("125", text(page, R.id.lorvotra_points_num_tv));

        // The first task's tips icon opens a dialog, and its message is compared word for word.
        page.findViewById(R.id.rect1_menu_points_tips_iv).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("从游戏大厅任意进入一个游戏即可完成任务，每天仅限完成一次",
                ((TextView) tip.findViewById(R.id.dialog_message)).getText().toString());
        tip.dismiss();
        // The unfinished rect3 task must start the user-auth screen, and the finished rect4 task
        // must start the bind-phone screen.
        page.findViewById(R.id.rect3_menu_points_btn).performClick();
        opened(LorvoTra_UserAuthActivity.class);
        page.findViewById(R.id.rect4_menu_points_btn).performClick();
        opened(LorvoTra_BindPhoneActivity.class);
        // The first task's button finishes the points page. The hall must then show the
        // recommendation text and no longer the sign-in title.
        page.findViewById(R.id.rect1_menu_points_btn).performClick();
        settle(300);
        assertTrue(page.isFinishing());
        assertTrue(shows(hall, "热门推荐"));
        assertFalse(shows(hall, "每日签到"));
    }

    /** The page's refresh on action_points_refresh: the web page's skipIntegral() refreshes and closes. */
    @Test
    public void pointsWebPageRefreshesSignInPage() throws Exception {
        LorvoTra_RewardPointsActivity page = openSignIn();
        page.findViewById(R.id.lorvotra_points_btn2).performClick();
        LorvoTra_WebPointsActivity web = follow(LorvoTra_WebPointsActivity.class);
        // The expected URL is built from the token the login stored in the singleton, so it
        // matches whatever token the stub issued.
        String token = com.lorvotra.utils.LorvoTraUtils.getInstance().LorvoTra_Token;
        android.webkit.WebView view = findWeb(web.getWindow().getDecorView());
        assertEquals("http://sdk.lorvotra.example/hall/integral.html?sdk_token=" + token + "&plat_uid=10001&hd_id=48#/",
                shadowOf(view).getLastLoadedUrl());

        // The score is raised to 300 before the bridge call. A total that still reads 120
        // afterwards would mean the page did not refresh.
        StubServer.user("tester01").put("score", 300L);
        // The object registered under the name "android" is called by reflection, because its
        // class is not referenced in this test.
        Object js = shadowOf(view).getJavascriptInterface("android");
        js.getClass().getMethod("skipIntegral").invoke(js);
        waitUntil("refreshed total", () -> text(page, R.id.lorvotra_points_num_tv).equals("300"));
        assertTrue(web.isFinishing());
    }

    /**
     * Fakes the running-task list so ActivityManager reports a as the top activity of the only
     * task. pointsMallExchange sets this before each exchange click that is expected to show a
     * dialog.
     */
    private static void inFront(android.app.Activity a) {
        ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(a, a.getClass());
        shadowOf(am).setTasks(Collections.singletonList(top));
    }

    /** My score and the points gifts; too few points → earn-points dialog; exchange gives a code; a row opens the detail. */
    @Test
    public void pointsMallExchange() {
        LorvoTra_RewardPointsActivity page = openSignIn();
        page.findViewById(R.id.lorvotra_points_btn1).performClick();
        LorvoTra_RewardHallActivity mall = follow(LorvoTra_RewardHallActivity.class);
        RecyclerView list = mall.findViewById(R.id.gift_recyclerview);
        // With 120 points, the first gift's price of 200 points must be refused.
        waitUntil("points gifts", () -> list.getAdapter().getItemCount() >= 4);
        waitUntil("my score", () -> text(mall, R.id.lorvotra_points_num_tv).equals("120"));
        assertTrue(shows(mall, "积分商城"));
        View first = row(list, 0);
        assertEquals("星海豪华礼包", ((TextView) first.findViewById(R.id.lorvotra_gift_list_name_tv)).getText().toString());
        assertEquals("200积分", ((TextView) first.findViewById(R.id.lorvotra_gift_list_btn)).getText().toString());

        inFront(mall);
        first.findViewById(R.id.lorvotra_gift_list_btn).performClick();
        waitUntil("refusal dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("积分不足", ((TextView) refused.findViewById(R.id.dialog_message)).getText().toString());
        // Confirming the refusal dialog finishes the mall.
        refused.findViewById(R.id.tips_sure).performClick();
        assertTrue(mall.isFinishing());

        // 1000 points covers the 200-point gift, so after the exchange the stub should hold 1000 −
        // 200 = 800.
        StubServer.user("tester01").put("score", 1000L);
        // Moves past the click guard on the points button before the mall is reopened.
        settle(1100);
        page.findViewById(R.id.lorvotra_points_btn1).performClick();
        LorvoTra_RewardHallActivity mall2 = follow(LorvoTra_RewardHallActivity.class);
        RecyclerView list2 = mall2.findViewById(R.id.gift_recyclerview);
        waitUntil("points gifts", () -> list2.getAdapter().getItemCount() >= 4);
        inFront(mall2);
        // Clears earlier dialogs, so the wait below can only be met by the code dialog.
        ShadowDialog.reset();
        row(list2, 0).findViewById(R.id.lorvotra_gift_list_btn).performClick();
        waitUntil("code dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog code = ShadowDialog.getLatestDialog();
        assertEquals("LV101G2020001", ((TextView) code.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(800L, ((Number) StubServer.user("tester01").get("score")).longValue());
        code.dismiss();

        // Clicking the second row opens the gift detail, with that row's GiftlistBean in the
        // "data" extra.
        row(list2, 1).performClick();
        GiftlistBean data = (GiftlistBean) opened(LorvoTra_GiftDetailActivity.class).getSerializableExtra("data");
        assertEquals("剑影至尊礼包", data.gift_name);
    }

    /**
     * Inserts n entries into tester01's score_log, each at index 0, so the list reads 记录n down to
     * 记录1. Entry i has score i, so with n = 17 the head shows +17积分.
     */
    @SuppressWarnings("unchecked")
    private static void seedLog(int n) {
        List<Object> log = (List<Object>) StubServer.user("tester01").computeIfAbsent("score_log", k -> new java.util.ArrayList<>());
        for (int i = 1; i <= n; i++) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", 9000 + i);
            e.put("event", "记录" + i);
            e.put("type", 1);
            e.put("score", i);
            e.put("myScore", 120);
            e.put("user_id", 10001);
            e.put("time", String.format("2026-01-%02d 10:00:00", i));
            log.add(0, e);
        }
    }

    /** None → the empty panel; then the log newest first, 15 a page, the rest on scrolling. */
    @Test
    public void pointsLogPagedNewestFirst() {
        LorvoTra_RewardPointsActivity page = openSignIn();
        // The title's right button opens the points log. With no score_log yet, the empty panel
        // must become visible.
        page.findViewById(R.id.lorvotra_title_right_ll).performClick();
        LorvoTra_MyPointsActivity empty = follow(LorvoTra_MyPointsActivity.class);
        waitUntil("empty panel", () -> empty.findViewById(R.id.no_points_ll).getVisibility() == View.VISIBLE);
        empty.finish();

        // 17 entries give a first page of 15 and leave 2 for the scroll load, which the last wait
        // checks as firstPage + 2.
        seedLog(17);
        page.findViewById(R.id.lorvotra_title_right_ll).performClick();
        LorvoTra_MyPointsActivity log = follow(LorvoTra_MyPointsActivity.class);
        RecyclerView list = log.findViewById(R.id.points_recyclerview);
        waitUntil("first page", () -> list.getAdapter().getItemCount() > 15);
        assertEquals("120", text(log, R.id.lorvotra_points_mypoints_tv));
        View top = row(list, 0);
        assertEquals("记录17", ((TextView) top.findViewById(R.id.lorvotra_points_list_name_tv)).getText().toString());
        assertEquals("+17积分", ((TextView) top.findViewById(R.id.lorvotra_points_list_points_tv)).getText().toString());
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling far past the end of the list triggers loading the next page.
        list.scrollBy(0, 100000);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == firstPage + 2);
    }
}
