/*
 * Tests the v2 hall started as the launcher starts it, against StubServer. The tests cover init's
 * switches and update dialog, the bottom bar and start(ctx, page), the Mine item's red dot, page
 * events over EventBus, the double-back exit and the home_page_view event. Each opened hall goes
 * into the inherited OPEN list. deliverOwnStart searches that list to hand an intent the hall
 * started for itself back to the same controller, because Robolectric records such starts instead
 * of delivering them. shownPage, updateDialog and pressBack are static so that other test classes
 * can reuse them.
 */
package com.lorvotra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dcproxy.framework.PrileLorConfig;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.gift.GiftFragment2;
import com.lorvotra.hallui.main.HomeFragment2;
import com.lorvotra.hallui.mine.MineFragment2;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The v2 hall as the launcher opens it: init, its bottom bar and page events, exit, analytics. */
@RunWith(RobolectricTestRunner.class)
public class HallTest extends AppTestSupport {

    @Before
    public void freshProcessState() {
        // Resets every value that init writes, so an assertion cannot pass on a value left over
        // from an earlier test. Clearing sticky events keeps a stale event from reaching a newly
        // registered hall.
        LorvoTraUtils.getInstance().LorvoTra_isInit = false;
        LorvoTraUtils.getInstance().LorvoTra_WeiXin_OPEN = 0;
        LorvoTraUtils.getInstance().LorvoTra_QQ_OPEN = 0;
        PrileLorConfig.Show_Agreement = "";
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The intent the launcher starts the hall with. */
    private LorvoTra_Activity2 openHall() {
        // The intent carries no data or extras, like a launcher start. setup() runs the activity
        // through create, start, resume and visible.
        ActivityController<LorvoTra_Activity2> c = Robolectric.buildActivity(LorvoTra_Activity2.class,
                new Intent(RuntimeEnvironment.getApplication(), LorvoTra_Activity2.class)).setup();
        OPEN.add(c);
        return c.get();
    }

    /** The page the person sees: the resumed fragment of the hall's pager. */
    static Class<?> shownPage(FragmentActivity hall) {
        // getFragments lists only the activity's own fragments, and the method returns the first
        // one that is both resumed and visible. It relies on only the current page being resumed,
        // and it returns null when no page qualifies.
        for (Fragment f : hall.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.isVisible()) {
                return f.getClass();
            }
        }
        return null;
    }

    /** The hall is singleTask: an intent it starts for itself arrives through onNewIntent. */
    private void deliverOwnStart(LorvoTra_Activity2 hall) {
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call sees
        // the following start.
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertNotNull("the hall started nothing", next);
        assertEquals(LorvoTra_Activity2.class.getName(), next.getComponent().getClassName());
        // Finds the controller that owns this hall and delivers the intent through onNewIntent, as
        // a singleTask activity would receive it.
        for (ActivityController<?> c : OPEN) {
            if (c.get() == hall) {
                c.newIntent(next);
            }
        }
        settle(300);
    }

    static Dialog updateDialog() {
        // Picks the dialog by its update button and requires isShowing, so a dialog closed earlier
        // or a different dialog shown since the last reset is skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.lorvotra_update_btn) != null) {
                return d;
            }
        }
        return null;
    }

    static void pressBack(Activity activity) {
        // Sends both down and up, so back handling in either key callback sees the press. Idling
        // the main looper then runs the toast or finish that the handling posts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Init sets the switches from the config; an optional update can be closed, a forced one cannot; the button opens the link. */
    @Test
    public void initSetsSwitchesAndShowsUpdateDialog() {
        // Only the QQ switch is changed in the stub config; the checks below expect WeChat on (1),
        // QQ off (0) and the agreement flag "1".
        StubServer.config().put("qq_login", 0L);
        String link = "https://static.lorvotra.example/h5/update.html";
        // Update type 1 here is the closable kind, and type 2 further down is the forced kind. The
        // size "12" shows up on the button as "(12M)".
        StubServer.setConfigUpdate(link, 1, "修复了若干问题", "1.0.1", "12");
        LorvoTra_Activity2 hall = openHall();
        waitUntil("update dialog", () -> updateDialog() != null);
        assertEquals(1, LorvoTraUtils.getInstance().LorvoTra_WeiXin_OPEN);
        assertEquals(0, LorvoTraUtils.getInstance().LorvoTra_QQ_OPEN);
        assertEquals("1", PrileLorConfig.Show_Agreement);
        Dialog optional = updateDialog();
        List<String> shown = texts(optional.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("修复了若干问题") && shown.contains("立即下载(12M)"));
        // The download button starts an ACTION_VIEW for the update link and leaves the dialog
        // open, so the close button can be checked next.
        optional.findViewById(R.id.lorvotra_update_btn).performClick();
        Intent view = shadowOf(hall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(link), view.getData());
        View close = optional.findViewById(R.id.lorvotra_update_colse_im);
        assertTrue(close.isShown());
        close.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(optional.isShowing());

        closeAll();
        // Without this reset the second openHall would not run init again, and the forced update
        // config would never be fetched.
        LorvoTraUtils.getInstance().LorvoTra_isInit = false;
        StubServer.setConfigUpdate(link, 2, "必须更新", "1.0.2", "12");
        openHall();
        // Waiting for the forced text makes sure the dialog comes from the new config.
        waitUntil("forced update dialog", () -> updateDialog() != null
                && texts(updateDialog().getWindow().getDecorView()).contains("必须更新"));
        Dialog forced = updateDialog();
        assertFalse(forced.findViewById(R.id.lorvotra_update_colse_im).isShown());
        // Back on the forced dialog leaves it showing, so it cannot be cancelled.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    /** The bottom bar switches the four pages; start(ctx, page) opens that page; the Mine item shows the red dot while it is set. */
    @Test
    public void bottomBarStartPageAndRedDot() {
        LorvoTra_Activity2 hall = openHall();
        BottomNavigationView nav = hall.findViewById(R.id.bv_home_navigation);
        waitUntil("home page", () -> shownPage(hall) == HomeFragment2.class);
        // Items and pages are paired by index. The order moves away from the home page first and
        // ends on it, so every click changes the page.
        int[] items = {R.id.home_found, R.id.home_message, R.id.home_me, R.id.menu_home};
        String[] pages = {"DemoCentreFragment2", "GiftFragment2", "MineFragment2", "HomeFragment2"};
        for (int i = 0; i < items.length; i++) {
            nav.findViewById(items[i]).performClick();
            settle(300);
            // String.valueOf turns a missing page into "null" in the failure message instead of
            // throwing.
            assertEquals(pages[i], String.valueOf(shownPage(hall) == null ? null : shownPage(hall).getSimpleName()));
            assertEquals(items[i], nav.getSelectedItemId());
        }

        // start(ctx, page) makes the hall start itself, and the selected item must follow the page
        // (GiftFragment2 with home_message, as in the pairs above).
        LorvoTra_Activity2.start(hall, GiftFragment2.class);
        deliverOwnStart(hall);
        assertEquals(GiftFragment2.class, shownPage(hall));
        assertEquals(R.id.home_message, nav.getSelectedItemId());

        ViewGroup mineItem = nav.findViewById(R.id.home_me);
        LorvoTraUtils.getInstance().setRedPoint(true);
        EventBus.getDefault().post(new ActionMsgEvent("action_menuredpoint_ui"));
        // No settle runs between post and check, so the hall must handle the event on the posting
        // thread. The dot is found by tag 3.
        assertNotNull(mineItem.findViewWithTag(3));
        int withDot = mineItem.getChildCount();
        LorvoTraUtils.getInstance().setRedPoint(false);
        EventBus.getDefault().post(new ActionMsgEvent("action_menuredpoint_ui"));
        assertNull(mineItem.findViewWithTag(3));
        // The child count drops by exactly one, so clearing the flag removes the dot and nothing
        // else.
        assertEquals(withDot - 1, mineItem.getChildCount());
    }

    /** Gift-list and home events switch the page; a game's "go to mine" opens the Mine page, which opens login. */
    @Test
    public void hallEventsSwitchPages() {
        LorvoTra_Activity2 hall = openHall();
        waitUntil("home page", () -> shownPage(hall) == HomeFragment2.class);
        // Each page event makes the hall start itself for that page, so the start is handed back
        // through deliverOwnStart.
        EventBus.getDefault().post(new ActionMsgEvent("action_jumpgiftlist_refresh"));
        deliverOwnStart(hall);
        assertEquals(GiftFragment2.class, shownPage(hall));
        EventBus.getDefault().post(new ActionMsgEvent("action_gotohomestep2_ui"));
        deliverOwnStart(hall);
        assertEquals(HomeFragment2.class, shownPage(hall));

        EventBus.getDefault().post(new GameLinkEvent("action_gametomine_ui", "测试游戏", "https://static.lorvotra.example/h5/g1.html", 0));
        waitUntil("login screen", () -> shadowOf(hall).peekNextStartedActivity() != null);
        List<String> started = new ArrayList<>();
        // Drains the starts in order. An intent aimed at the hall goes back through newIntent to
        // switch it to the Mine page, and one recorded class name must contain ".login.".
        // OPEN.get(0) is this test's only hall.
        for (Intent next; (next = shadowOf(hall).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
            if (next.getComponent().getClassName().equals(LorvoTra_Activity2.class.getName())) {
                OPEN.get(0).newIntent(next);
                settle(300);
            }
        }
        assertEquals(MineFragment2.class, shownPage(hall));
        assertTrue(started.toString(), started.stream().anyMatch(c -> c.contains(".login.")));
    }

    /** Back once shows the hint and stays; back again within the window closes the hall; a late second press only hints again. */
    @Test
    public void doubleBackClosesV2Hall() {
        LorvoTra_Activity2 hall = openHall();
        settle(500);
        pressBack(hall);
        assertEquals("再按一次退出游戏大厅", ShadowToast.getTextOfLatestToast());
        assertFalse(hall.isFinishing());
        // Lets the double-press window run out, so the next press counts as a first press.
        // Resetting ShadowToast makes the check see a newly shown hint.
        settle(2000);
        ShadowToast.reset();
        pressBack(hall);
        assertEquals("再按一次退出游戏大厅", ShadowToast.getTextOfLatestToast());
        assertFalse(hall.isFinishing());
        // This press comes straight after the previous one, inside the window, so the hall
        // finishes.
        pressBack(hall);
        settle(500);
        assertTrue(hall.isFinishing());
    }

    /** Opening the hall logs the home page view on the server. */
    @Test
    public void homePageViewIsLogged() {
        openHall();
        // Polls until StubServer has recorded the event sent when the hall opens.
        waitUntil("home_page_view on the server", () -> StubServer.events().contains("home_page_view"));
    }
}
