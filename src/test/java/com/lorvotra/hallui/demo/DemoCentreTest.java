/*
 * Robolectric tests for the task centre on the v1 hall (tab index 2) against a stub server, whose
 * per-user task map can be seeded with each task's status before the hall opens. A test opens the
 * hall through its deep link, may log in through the account login screen, then taps the task tab
 * and waits for the centre's first child page to have a view. Rows are found by game name among
 * the RecyclerView children that are laid out at the moment, and waits poll until a row or a
 * button text appears, since lists load asynchronously. The @Before and @After clear the login
 * singleton, sticky events, the shared help dialog and the hall, so no state leaks between tests.
 * The tall screen qualifier lets a whole task list lay out at once, which the row search depends
 * on.
 */
package com.lorvotra.hallui.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dcproxy.framework.util.AppUtil;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.hallui.mine.wallet.LorvoTra_WalletActivity;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.xbhy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The v1 hall's task centre (tab 3): task list, accept, claim, rewards, game detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DemoCentreTest extends AppTestSupport {

    /**
     * Built by openHall and set back to null in closeHall.
     */
    private ActivityController<LorvoTra_Activity> controller;
    private LorvoTra_Activity hall;

    @Before
    public void freshApp() {
        // Sticky events left over from earlier tests would otherwise reach the new hall's pages
        // when they register.
        EventBus.getDefault().removeAllStickyEvents();
        AppUtil.root_SDK_PATH = null; // saved accounts of earlier tests stay out of reach
        // Static state on the singleton survives from test to test, so it is cleared before each
        // one.
        forgetSession();
    }

    @After
    public void closeHall() {
        // getInstance(hall) hands back a shared help dialog; dropping it here keeps a later test
        // from getting one tied to a destroyed hall.
        LorvoTra_GoWebActivity.DestoryInstance();
        if (controller != null) {
            controller.pause().stop().destroy();
            // Cleared so that closeHall does nothing if it is run again without a new hall.
            controller = null;
        }
    }

    /** Starts each test logged out. */
    private static void forgetSession() {
        LorvoTraUtils u = LorvoTraUtils.getInstance();
        u.isLogin = false;
        u.setUserData(null);
        u.LorvoTra_Token = "";
        u.LorvoTra_Uid = "";
        // The init flag is cleared too, so each hall starts uninitialised.
        u.LorvoTra_isInit = false;
    }

    /** Opens the v1 hall through its deep link. */
    private void openHall() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotrahall://hall"));
        controller = Robolectric.buildActivity(LorvoTra_Activity.class, link).setup();
        hall = controller.get();
        // Gives the hall's first posted work time to run before a tab is tapped.
        settle(200);
    }

    /** Goes to tab 3, the task centre, whose first page loads the tasks. */
    private void tasksTab() {
        // ll_list holds the tab buttons in order, so index 2 is the third tab, the task centre.
        hall.ll_list.get(2).performClick();
        // Both the centre's view and its first page's view must exist; the page is created only
        // after the centre.
        waitUntil("task centre", () -> centre().getView() != null && tasksPage() != null);
    }

    /** Logs in as a person does on the v1 hall: the Mine tab, then its account login page. */
    private void logIn() {
        // Visits the Mine tab first, as a person would, before the login screen is built.
        hall.ll_list.get(3).performClick();
        settle(200);
        LorvoTra_AccountLoginActivity login = Robolectric.buildActivity(LorvoTra_AccountLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.lorvotra_login_username_edit)).setText("tester01");
        ((EditText) login.findViewById(R.id.lorvotra_login_password_edit)).setText("123456");
        login.findViewById(R.id.lorvotra_login_btn).performClick();
        // Success is judged only by the singleton's login flag turning true.
        waitUntil("login", () -> LorvoTraUtils.getInstance().isLogin);
    }

    private DemoCentreFragment centre() {
        // hall.fragments is in tab order, matching ll_list, so index 2 is the centre.
        return (DemoCentreFragment) hall.fragments.get(2);
    }

    private View tasksPage() {
        // Returns null until the centre has created its child pages, which lets waitUntil poll on
        // it.
        return centre().fragments.isEmpty() ? null : centre().fragments.get(0).getView();
    }

    private View rewardsPage() {
        return centre().fragments.get(1).getView();
    }

    /** The shown row whose game name is the given one, or null. */
    private static View row(View page, String game) {
        ViewGroup list = page.findViewById(R.id.demo_recyclerview);
        // A hidden list counts as having no rows, so while a no-net or empty panel covers it, row
        // returns null.
        if (list.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only the children laid out at the moment are searched; a row scrolled off screen would
        // not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.lorvotra_demo_list_name_tv);
            // Children without a name view are skipped rather than failing the search.
            if (name != null && game.equals(name.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    private static String button(View row) {
        return ((Button) row.findViewById(R.id.lorvotra_demo_list_btn)).getText().toString();
    }

    private View waitRow(View page, String game) {
        waitUntil(game + " row", () -> row(page, game) != null);
        // Looks the row up again after the wait instead of keeping a view from an earlier poll.
        return row(page, game);
    }

    private void waitButton(String game, String text) {
        // tasksPage and row are re-read on each poll, so a page that reloads or rebinds between
        // polls is still seen.
        waitUntil(game + " button " + text, () -> row(tasksPage(), game) != null
                && text.equals(button(row(tasksPage(), game))));
    }

    /**
     * Writes straight into the stub server's state for the test account; computeIfAbsent creates
     * the task map on first use. Task ids are stored as string keys, which is why a later check
     * reads get("402"), and "taken" is today's date in ISO form.
     */
    private static void setTaskState(long taskId, long status) {
        @SuppressWarnings("unchecked")
        Map<String, Object> tasks = (Map<String, Object>) StubServer.user("tester01")
                .computeIfAbsent("tasks", k -> new LinkedHashMap<String, Object>());
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("status", status);
        state.put("taken", java.time.LocalDate.now().toString());
        tasks.put(String.valueOf(taskId), state);
    }

    /** The centre's two tabs switch, and the help icon opens the web dialog on the help page. */
    @Test
    public void tabsSwitchAndHelpOpensHelpPage() {
        openHall();
        tasksTab();
        assertTrue(shows(hall, "任务中心"));
        assertTrue(centre().fragments.get(0).isVisible());

        // The centre has its own ll_list for its two inner tabs: 0 is the tasks, 1 the rewards.
        centre().ll_list.get(1).performClick();
        waitUntil("rewards tab", () -> centre().fragments.get(1).isVisible() && !centre().fragments.get(0).isVisible());
        centre().ll_list.get(0).performClick();
        waitUntil("tasks tab", () -> centre().fragments.get(0).isVisible() && !centre().fragments.get(1).isVisible());

        // The title's right-hand area opens the help page in the shared web dialog.
        centre().lorvotra_title_right_ll.performClick();
        LorvoTra_GoWebActivity help = LorvoTra_GoWebActivity.getInstance(hall);
        assertTrue(help.isShowing());
        WebView web = help.findViewById(R.id.webview);
        assertEquals("http://sdk.help-portal.example/hall/hall-help.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(help.getWindow().getDecorView()).contains("帮助"));
    }

    /** Each row's name, reward tip, description and button by status (0, 1 with days left, 2, other). */
    @Test
    public void taskRowsShowButtonByStatus() {
        // Tasks 402, 403 and 404 are seeded with statuses 1, 2 and 3; the first row's task is left
        // unseeded and shows the status-0 button.
        setTaskState(402, 1);
        setTaskState(403, 2);
        setTaskState(404, 3);
        openHall();
        logIn();
        tasksTab();
        View first = waitRow(tasksPage(), "星海远征");
        assertEquals("现金红包1.5元", ((TextView) first.findViewById(R.id.lorvotra_demo_list_info_tv)).getText().toString());
        assertEquals("登录星海远征并创建角色", ((TextView) first.findViewById(R.id.lorvotra_demo_list_desc_tv)).getText().toString());
        assertEquals("领取", button(first));
        // For a task not yet accepted the remaining-time view is hidden; it only shows for status
        // 1, as the next row checks.
        assertEquals(View.GONE, first.findViewById(R.id.lorvotra_demo_list_time_tv).getVisibility());

        View taken = waitRow(tasksPage(), "竹林剑影");
        assertEquals("领奖", button(taken));
        // The row seeded with status 1 and today's date shows its remaining days next to the claim
        // button.
        assertEquals("剩余5天", ((TextView) taken.findViewById(R.id.lorvotra_demo_list_time_tv)).getText().toString());
        assertEquals("已领奖", button(waitRow(tasksPage(), "三国点将")));
        assertEquals("已结束", button(waitRow(tasksPage(), "王牌射手")));
    }

    /** Error paths: offline shows the no-net panel, a refused request the empty panel; both retry. */
    @Test
    public void failuresShowPanelsWhoseButtonsRetry() {
        String real = URLUtils.LorvoTra_TasksList;
        // Points the static task list URL at a host that cannot resolve, so the load fails as it
        // would offline.
        URLUtils.LorvoTra_TasksList = real.replace("sdk.lorvotra.example", "offline.invalid");
        View noNet;
        try {
            openHall();
            tasksTab();
            // The panel is looked up inside try so it can be checked again after the URL has been
            // restored.
            noNet = tasksPage().findViewById(R.id.no_net_ll);
            waitUntil("no-net panel", () -> noNet.getVisibility() == View.VISIBLE);
            assertEquals("网络错误", lastToast());
        } finally {
            // Restoring in finally keeps the static URL right for later tests even if an assertion
            // fails.
            URLUtils.LorvoTra_TasksList = real;
        }
        // Logged out: the server refuses the list, so the empty panel shows.
        tasksPage().findViewById(R.id.no_net_btn).performClick();
        View empty = tasksPage().findViewById(R.id.lorvotra_nogift_layout);
        waitUntil("empty panel", () -> empty.getVisibility() == View.VISIBLE);
        // The two panels are exclusive: showing the empty panel hides the no-net panel.
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals("登录已失效，请重新登录", lastToast());

        logIn();
        tasksTab();
        // After logging in, the empty panel's own button reloads the list, and the rows come back.
        tasksPage().findViewById(R.id.lorvotra_go_getgift).performClick();
        waitRow(tasksPage(), "星海远征");
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** Accepting turns the row to status 1 with "领取成功"; without a session the login page opens. */
    @Test
    public void acceptTaskOrLoginFirst() {
        openHall();
        logIn();
        tasksTab();
        pastFastClick();
        // The first row is unseeded, so it is in status 0, and tapping its button accepts the
        // task.
        waitRow(tasksPage(), "星海远征").findViewById(R.id.lorvotra_demo_list_btn).performClick();
        // After a successful accept the row's button changes to the claim text.
        waitButton("星海远征", "领奖");
        assertEquals("领取成功", lastToast());
        assertTrue(((TextView) row(tasksPage(), "星海远征").findViewById(R.id.lorvotra_demo_list_time_tv)).getText().toString().contains("剩余3天"));

        // Logged out on the Mine tab, the rows stay on the tasks tab; accepting one asks for a login.
        hall.ll_list.get(3).performClick();
        settle(200);
        // Logs out from the Mine page; the task page keeps the rows it loaded while logged in.
        hall.fragments.get(3).getView().findViewById(R.id.lorvotra_mine_logout).performClick();
        assertFalse(LorvoTraUtils.getInstance().isLogin);
        tasksTab();
        // Tapping a row's button with no session is checked on the client before any request goes
        // out.
        row(tasksPage(), "竹林剑影").findViewById(R.id.lorvotra_demo_list_btn).performClick();
        assertEquals("您尚未登录，请先登录", lastToast());
        Intent next = nextStarted(hall);
        assertEquals(LorvoTra_LoginActivity.class.getName(), next.getComponent().getClassName());
        // After a pause, the stub still has no entry for task 402, which shows that no accept
        // request reached the server.
        settle(500);
        assertNull(((Map<?, ?>) StubServer.user("tester01").get("tasks")).get("402"));
    }

    /** Claiming turns the row to status 2 and pays money and points, as the wallet page shows. */
    @Test
    public void claimRewardPaysBalanceAndPoints() {
        // Both tasks start in status 1, so both rows show the claim button at once.
        setTaskState(401, 1);
        setTaskState(402, 1);
        openHall();
        logIn();
        tasksTab();
        waitButton("星海远征", "领奖");
        row(tasksPage(), "星海远征").findViewById(R.id.lorvotra_demo_list_btn).performClick();
        waitButton("星海远征", "已领奖");
        row(tasksPage(), "竹林剑影").findViewById(R.id.lorvotra_demo_list_btn).performClick();
        waitButton("竹林剑影", "已领奖");

        LorvoTra_WalletActivity wallet = Robolectric.buildActivity(LorvoTra_WalletActivity.class).setup().get();
        TextView money = wallet.findViewById(R.id.lorvotra_wallet_money_tv);
        TextView points = wallet.findViewById(R.id.lorvotra_wallet_jifen_tv);
        // The wallet's money and points are the totals after both claims; the test polls because
        // the wallet loads them asynchronously.
        waitUntil("wallet", () -> "5.0".equals(money.getText().toString()));
        assertEquals("320", points.getText().toString());
    }

    /** The rewards tab lists a got reward with its game, description and date; a row opens the game detail. */
    @Test
    public void rewardsListShowsRewardAndOpensGame() {
        // Only 403 is seeded as claimable, so its game is the one expected on the rewards tab.
        setTaskState(403, 1);
        openHall();
        logIn();
        tasksTab();
        waitButton("三国点将", "领奖");
        row(tasksPage(), "三国点将").findViewById(R.id.lorvotra_demo_list_btn).performClick();
        waitButton("三国点将", "已领奖");

        centre().ll_list.get(1).performClick();
        waitUntil("rewards tab", () -> rewardsPage() != null);
        View reward = waitRow(rewardsPage(), "三国点将");
        assertEquals("招募名将，逐鹿中原。", ((TextView) reward.findViewById(R.id.lorvotra_demo_list_info_tv)).getText().toString());
        // The row's date is today's, formatted as the page shows it, since the claim just
        // happened.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()),
                ((TextView) reward.findViewById(R.id.lorvotra_demo_list_desc_tv)).getText().toString());
        assertEquals("已发放", button(reward));
        // The pause lets the rewards list finish binding before its row is tapped.
        settle(500);
        pastFastClick();
        waitRow(rewardsPage(), "三国点将").performClick();
        Intent detail = nextStarted(hall);
        assertEquals(LorvoTra_DemoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the game id as a string extra.
        assertEquals("108", detail.getStringExtra("gameid"));
    }

    /** A task row opens the game detail of its hall game. */
    @Test
    public void taskRowOpensGameDetail() {
        openHall();
        logIn();
        tasksTab();
        pastFastClick();
        waitRow(tasksPage(), "竹林剑影").performClick();
        Intent intent = nextStarted(hall);
        assertEquals(LorvoTra_DemoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the detail screen from the same intent to confirm it loads the game of the tapped
        // row.
        LorvoTra_DemoDetailActivity detail = Robolectric.buildActivity(LorvoTra_DemoDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.lorvotra_game_name_tv);
        waitUntil("game detail", () -> "竹林剑影".equals(name.getText().toString()));
    }
}
