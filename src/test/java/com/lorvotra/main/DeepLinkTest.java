package com.lorvotra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.UserData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorvotra.hallui.demo.DemoCentreFragment;
import com.lorvotra.hallui.demo.DemoCentreFragment2;
import com.lorvotra.hallui.gift.GiftFragment;
import com.lorvotra.hallui.main.HomeFragment;
import com.lorvotra.hallui.mine.MineFragment;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Links a game opens (scheme lorvotrahall, host hall = v1, hall2 = v2), the v1 hall they reach, and its exit. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends AppTestSupport {

    @Before
    public void freshProcessState() {
        LorvoTraUtils.getInstance().LorvoTra_isInit = false;
        LorvoTraUtils.getInstance().setUserData(null);
        LorvoTraUtils.getInstance().gamePackageName = "";
        LorvoTraUtils.getInstance().LorvoTra_QQ_APPID = "YOUR_QQ_APP_ID"; // init has not handed its id on yet
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** A game's link as the system delivers it: resolved through the manifest, then opened. */
    @SuppressWarnings("unchecked")
    private <T extends android.app.Activity> T openLink(String link, Class<T> expected) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("no activity takes " + link, ri);
        assertEquals(expected.getName(), ri.activityInfo.name);
        view.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(ri.activityInfo.name), view).setup();
        OPEN.add(c);
        return c.get();
    }

    /** The hall's tab page a person sees (its view on screen); pages nested in a tab are not counted. */
    static Class<?> shownTab(LorvoTra_Activity hall) {
        Class<?> shown = null;
        for (Fragment f : hall.getSupportFragmentManager().getFragments()) {
            if (f.getParentFragment() == null && f.getView() != null && f.getView().isShown()
                    && f.getView().getParent() == hall.findViewById(R.id.gamhall_main_tabcontent)) {
                assertEquals("two tabs shown", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    /** Host "hall" opens the v1 hall on the gift tab (act_page) with the cached user restored; its four tabs switch. */
    @Test
    public void v1HallByLinkWithTabs() throws Exception {
        AccountCache.setUserInfo(RuntimeEnvironment.getApplication(), new UserData("10001", "tester01", "tester01",
                "123456", "", "", "", true, "", "13800000000", "1", "1"));
        LorvoTra_Activity hall = openLink("lorvotrahall://hall?act_page=gift", LorvoTra_Activity.class);
        settle(500);
        assertEquals(GiftFragment.class, shownTab(hall));
        assertTrue(hall.tv_list.get(1).isSelected());
        assertEquals("tester01", LorvoTraUtils.getInstance().getUserData().getUserName());

        Class<?>[] tabs = {HomeFragment.class, GiftFragment.class, DemoCentreFragment.class, MineFragment.class};
        for (int i : new int[]{2, 3, 0, 1}) {
            hall.ll_list.get(i).performClick();
            settle(300);
            assertEquals(tabs[i], shownTab(hall));
            assertTrue(hall.tv_list.get(i).isSelected());
        }
    }

    /** Host "hall2" reaches the running v2 hall (singleTask): act_page opens page 1 and marks it in the bottom bar. */
    @Test
    public void v2ActPageOnRunningHall() throws Exception {
        LorvoTra_Activity2 hall = openLink("lorvotrahall://hall2", LorvoTra_Activity2.class);
        settle(500);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotrahall://hall2?act_page=welfare"))
                .setClass(hall, LorvoTra_Activity2.class);
        OPEN.get(0).pause().newIntent(link).resume();
        settle(300);
        assertEquals(DemoCentreFragment2.class, HallTest.shownPage(hall));
        BottomNavigationView nav = hall.findViewById(R.id.bv_home_navigation);
        assertEquals(R.id.home_found, nav.getSelectedItemId());
    }

    private static final String QQ_LOGIN = "?loginType=qq&packagename=com.example.game&mainActivityPath=com.example.game.MainActivity";

    /** loginType=qq on a cold start of the v2 hall: once init has answered, QQ and the server sign in, then the game's activity opens with the account. */
    @Test
    public void qqLoginLinkReturnsToGame() throws Exception {
        assertGameOpenedWithQqAccount(openLink("lorvotrahall://hall2" + QQ_LOGIN, LorvoTra_Activity2.class));
    }

    /** The same link on a cold start of the v1 hall. */
    @Test
    public void qqLoginLinkReturnsToGameV1() throws Exception {
        assertGameOpenedWithQqAccount(openLink("lorvotrahall://hall" + QQ_LOGIN, LorvoTra_Activity.class));
    }

    private static void assertGameOpenedWithQqAccount(android.app.Activity hall) {
        waitUntil("the game's activity", () -> {
            Intent next = shadowOf(hall).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && "com.example.game".equals(next.getComponent().getPackageName());
        });
        Intent game = shadowOf(hall).getNextStartedActivity();
        assertEquals("com.example.game.MainActivity", game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra("lorvotra_login_status", 0));
        String name = game.getStringExtra("lorvotra_username");
        Map<String, Object> account = StubServer.user(name);
        assertNotNull(name, account);
        assertTrue(name.startsWith("qq_"));
        assertEquals(String.valueOf(account.get("user_id")), game.getStringExtra("lorvotra_uid"));
        assertFalse(game.getStringExtra("lorvotra_sdk_token").isEmpty());
    }

    /** The v1 hall closes on back twice (its own key handling), after a hint. */
    @Test
    public void doubleBackClosesV1Hall() throws Exception {
        LorvoTra_Activity hall = openLink("lorvotrahall://hall", LorvoTra_Activity.class);
        settle(300);
        HallTest.pressBack(hall);
        assertEquals("再按一次退出游戏大厅", ShadowToast.getTextOfLatestToast());
        assertFalse(hall.isFinishing());
        HallTest.pressBack(hall);
        assertTrue(hall.isFinishing());
    }
}
