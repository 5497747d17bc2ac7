/*
 * Tests the v1 hall's gift tab through GiftSteps. openGiftTab opens the hall from its deep link
 * when none is open, then taps the tab; rows are found by their text and their list button is
 * clicked. The shared hall field is where started activities are read from, and loggedInGiftTab
 * replaces it with a fresh hall after logging in on the Mine tab. Each result is checked through
 * toasts and dialogs, the row button's state, and the StubServer user and gift records.
 * otherPlayerClaims changes a gift's stock from outside the app.
 */
package com.lorvotra.hallui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_WebPointsActivity;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.xbhy.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The v1 gift centre (hall tab 2): tiles, rows, retry, and claims/exchanges from the row buttons. */
@RunWith(RobolectricTestRunner.class)
public class GiftFragmentTest extends GiftSteps {

    /**
     * The row is waited for first because row returns null until the list has loaded. The click
     * goes to the row's button, since a tap on the row itself opens the gift detail.
     */
    private void tapRowButton(LRecyclerView list, String giftName) {
        waitForRow(list, giftName);
        row(list, giftName).findViewById(R.id.lorvotra_gift_list_btn).performClick();
    }

    @Test
    public void giftCentreShowsActivitiesAndGiftsAndOpensThem() {
        LRecyclerView list = openGiftTab();
        waitForRow(list, "星海新手礼包");
        View page = giftPage();
        // The header tiles show both activity titles.
        assertTrue(texts(page).contains("积分兑换限定礼包"));
        assertTrue(texts(page).contains("连续签到积分翻倍"));
        // A free gift's button reads 领取, while a gift bought with points shows its cost.
        assertEquals("领取", ((android.widget.Button) row(list, "星海新手礼包").findViewById(R.id.lorvotra_gift_list_btn)).getText());
        assertEquals("200积分", ((android.widget.Button) row(list, "星海豪华礼包").findViewById(R.id.lorvotra_gift_list_btn)).getText());

        // The "more" link opens the list of activities.
        page.findViewById(R.id.lorvotra_gift_head_act_more_tv).performClick();
        assertEquals(LorvoTra_ActsActivity.class.getName(), nextStarted(hall).getComponent().getClassName());

        // Logged out, a tile asks for login; logged in, it opens that activity's page.
        page.findViewById(R.id.lorvotra_gift_head_act1_ll).performClick();
        // Logged out, the activity tile only shows the login toast.
        toast("您尚未登录，请先登录");
        String login = nextStarted(hall).getComponent().getClassName();
        // Either login screen class is accepted here.
        assertTrue(login, login.equals(LorvoTra_LoginActivity.class.getName()) || login.equals(LorvoTra_FirstLoginActivity.class.getName()));

        // The Mine tab is opened before logging in, as loggedInGiftTab also does; the gift tab is
        // then reopened on the same hall.
        v1Tab(hall, R.id.tabs_linear_4_tv);
        logIn("tester01", "123456");
        openGiftTab();
        // Logged in, the second tile opens the web points page, with its title, link and type as
        // extras.
        giftPage().findViewById(R.id.lorvotra_gift_head_act2_ll).performClick();
        Intent web = nextStarted(hall);
        assertEquals(LorvoTra_WebPointsActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("每日签到有礼", web.getStringExtra("gamename"));
        assertEquals("https://static.lorvotra.example/h5/act/302.html", web.getStringExtra("h5link"));
        assertEquals("jifen", web.getStringExtra("web_type"));
    }

    @Test
    public void offlineShowsRetryPanelAndRetryLoadsTheGifts() {
        // With the network cut, the first load of the tab fails.
        offline();
        LRecyclerView list = openGiftTab();
        View noNet = giftPage().findViewById(R.id.no_net_ll);
        waitUntil("no-net panel", () -> noNet.getVisibility() == View.VISIBLE);
        // The failed load hides the list and shows the no-net panel.
        assertEquals(View.GONE, list.getVisibility());

        online();
        // The panel's retry button loads the list again now that the network is back.
        giftPage().findViewById(R.id.no_net_btn).performClick();
        waitForRow(list, "星海新手礼包");
        assertEquals(View.VISIBLE, list.getVisibility());
        // After the retry the list is visible again and the no-net panel is gone.
        assertEquals(View.GONE, noNet.getVisibility());
    }

    /** A row tapped while the reload that every return to the hall starts is loading opens that row's gift. */
    @Test
    public void rowTappedWhileTheListReloadsOpensItsGift() {
        LRecyclerView list = openGiftTab();
        waitForRow(list, "星海新手礼包");
        View gift = row(list, "星海新手礼包");
        // Picks this hall's controller from OPEN so its lifecycle can be driven directly.
        ActivityController<?> screen = OPEN.stream().filter(c -> c.get() == hall).findFirst().get();
        // The latch is counted down in the finally block, so it is released even if the pause or
        // the click throws.
        CountDownLatch gate = holdRequests();
        try {
            // Pausing and resuming makes the hall count as returned to, so the list starts its
            // reload while the row is tapped.
            screen.pause().resume();
            pastFastClick();
            // The row view was found before the reload began, and tapping it must still open that
            // gift.
            gift.performClick();
        } finally {
            gate.countDown();
        }
        Intent detail = nextStarted(hall);
        // The detail screen receives the row's GiftlistBean under the "data" extra.
        assertEquals("星海新手礼包", ((com.lorvotra.model.GiftlistBean) detail.getSerializableExtra("data")).gift_name);
    }

    @Test
    public void claimFreeGiftLoggedOutAsksLoginThenGivesCodeToCopy() {
        LRecyclerView list = openGiftTab();
        tapRowButton(list, "星海新手礼包");
        toast("您尚未登录，请先登录");
        String login = nextStarted(hall).getComponent().getClassName();
        // Either login screen passes, since only "Login" in the class name is checked.
        assertTrue(login, login.contains("Login"));

        // Logs in on a fresh hall and returns to the gift tab there.
        list = loggedInGiftTab("tester01", "123456");
        tapRowButton(list, "星海新手礼包");
        // The dialog that shows the drawn code.
        Dialog code = waitForDialog("LV101G2010001");
        assertTrue(texts(code.getWindow().getDecorView()).contains("兑换码领取成功"));
        View claimed = row(list, "星海新手礼包");
        // A claimed row hides its button and shows the claimed-status image in its place.
        assertEquals(View.GONE, claimed.findViewById(R.id.lorvotra_gift_list_btn).getVisibility());
        assertEquals(View.VISIBLE, claimed.findViewById(R.id.lorvotra_gift_list_get_status_iv).getVisibility());
        // The row's data is refreshed by the claim; 49 is the stock the server reports after it.
        assertEquals(49L, stockSeenInDetail(list, "星海新手礼包"));

        tap(code.getWindow().getDecorView(), "复制兑换码");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LV101G2010001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The stock the row hands on to its gift detail. */
    private long stockSeenInDetail(LRecyclerView list, String giftName) {
        // The row was just tapped through its button, so the clock is moved past the fast-click
        // window first.
        pastFastClick();
        row(list, giftName).performClick();
        Intent detail = nextStarted(hall);
        // Reads the stock field of the GiftlistBean passed to the detail screen.
        return ((com.lorvotra.model.GiftlistBean) detail.getSerializableExtra("data")).stock;
    }

    @Test
    public void exchangeSpendsPointsAndTooFewPointsOffersToEarnMore() {
        LRecyclerView list = loggedInGiftTab("tester01", "123456");
        // This gift costs more points than the user holds, so the exchange is refused with a
        // dialog.
        tapRowButton(list, "剑影至尊礼包");
        Dialog fail = waitForDialog("积分不足");
        tap(fail.getWindow().getDecorView(), "去赚积分");
        assertEquals(LorvoTra_RewardPointsActivity.class.getName(), nextStarted(hall).getComponent().getClassName());
        // The user still has 120 points, so the refused exchange spent nothing.
        assertEquals(120L, ((Number) StubServer.user("tester01").get("score")).longValue());

        // This gift's price fits the user's points, so the exchange returns a code.
        tapRowButton(list, "点将将魂礼包");
        waitForDialog("LV108G2070001");
        // The score goes from 120 to 20, so this exchange spent 100 points.
        assertEquals(20L, ((Number) StubServer.user("tester01").get("score")).longValue());
        assertEquals(View.GONE, row(list, "点将将魂礼包").findViewById(R.id.lorvotra_gift_list_btn).getVisibility());
    }

    @Test
    public void outOfStockGiftIsRefusedThenShownAsGone() throws Exception {
        LRecyclerView list = loggedInGiftTab("tester01", "123456");
        waitForRow(list, "萌宠口粮礼包");
        // Three other players claim gift 211 on the server, and the test expects that to use up
        // its stock before the app tries.
        for (int i = 1; i <= 3; i++) {
            otherPlayerClaims("rival0" + i, 211);
        }
        tapRowButton(list, "萌宠口粮礼包");
        // The claim is refused with a toast, and no success dialog appears.
        toast("礼包已领完");
        assertNull(dialogWith("兑换码领取成功"));

        // Switching to tab 1 and back makes the gift tab load its list again.
        v1Tab(hall, R.id.tabs_linear_1_tv);
        list = openGiftTab();
        // A final copy of the list, so the lambda below can use it.
        LRecyclerView reloaded = list;
        // Waits until the reloaded row exists and its button reads 已领完.
        waitUntil("sold-out row", () -> row(reloaded, "萌宠口粮礼包") != null && "已领完".equals(
                ((android.widget.Button) row(reloaded, "萌宠口粮礼包").findViewById(R.id.lorvotra_gift_list_btn)).getText().toString()));
    }
}
