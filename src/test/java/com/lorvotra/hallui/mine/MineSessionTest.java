/*
 * Checks that both halls' Mine pages log in a saved account automatically on opening, and that
 * each hall's logout removes every trace of it. savedSession resets the login state before each
 * test, saves a UserData for tester01 through AppUtil and turns auto-login on. Helpers open each
 * hall on its Mine page and wait for the name to appear. assertLoggedOut checks every place the
 * login lives: the singleton flag and uid, DcUserModel, the saved UserData and the auto-login
 * flag.
 */
package com.lorvotra.hallui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.UserData;
import com.lorvotra.hallui.mine.set.LorvoTra_SettingsActivity;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;


import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Mine pages of both halls: auto-login of the last saved account on opening, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineSessionTest extends AppTestSupport {

    /** A person logged in as tester01 in an earlier session and left auto-login on. */
    @Before
    public void savedSession() {
        AppUtil.root_SDK_PATH = null;
        LorvoTraUtils u = LorvoTraUtils.getInstance();
        u.isLogin = false;
        u.LorvoTra_UserName = "";
        u.LorvoTra_Uid = "";
        // LorvoTra_isInit is also cleared here, along with the login fields.
        u.LorvoTra_isInit = false;
        DcUserModel.setLoginUserInfo(null);
        EventBus.getDefault().removeAllStickyEvents();
        // The saved account has uid 10001 and name tester01, which are the values the halls must
        // show after auto-login.
        AppUtil.saveDatatoFile(new UserData("10001", "tester01", "tester01", "123456", "", "", "1", true, "", "", "1", "1"));
        AccountCache.setCanAutoLogin(true);
    }

    private static void click(View v) {
        // pastFastClick comes before every press made through this helper.
        pastFastClick();
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private LorvoTra_Activity2 hall2AtMine() {
        LorvoTra_Activity2 hall = MineFragment2Test.openMineV2();
        // Returns only once the v2 header shows tester01, which means auto-login has finished.
        waitUntil("auto-login", () -> text(hall, R.id.lorvotra_username_tv).equals("tester01"));
        return hall;
    }

    private LorvoTra_Activity hall1AtMine() {
        LorvoTra_Activity hall = open(LorvoTra_Activity.class, null);
        // The Mine tab is pressed through the grandparent of its text view.
        click((View) hall.findViewById(R.id.tabs_linear_4_tv).getParent().getParent());
        waitUntil("auto-login", () -> {
            View name = hall.findViewById(R.id.lorvotra_username_tv);
            // The name view must exist and be shown as well as read tester01, because it may be
            // present but hidden while logged out.
            return name != null && name.isShown() && text(hall, R.id.lorvotra_username_tv).equals("tester01");
        });
        return hall;
    }

    private static void assertLoggedOut() {
        assertFalse(LorvoTraUtils.getInstance().isLogin);
        assertEquals("", LorvoTraUtils.getInstance().LorvoTra_Uid);
        assertNull(DcUserModel.getLoginUserInfo());
        assertNull(AppUtil.getUserData());
        assertFalse(AccountCache.getCanAutoLogin());
    }

    /** Opening either hall's Mine page logs the last saved account in and shows its name and UID. */
    @Test
    public void autoLoginOnOpeningEitherMinePage() {
        LorvoTra_Activity2 hall2 = hall2AtMine();
        assertEquals("UID: 10001", text(hall2, R.id.lorvotra_username_desc));
        assertTrue(LorvoTraUtils.getInstance().isLogin);
        assertEquals("10001", DcUserModel.getLoginUserInfo().getUserId());

        // Clears only the in-memory login and keeps the saved data and the auto-login flag, so the
        // v1 hall must log in again by itself.
        LorvoTraUtils.getInstance().isLogin = false;
        DcUserModel.setLoginUserInfo(null);
        LorvoTra_Activity hall1 = hall1AtMine();
        assertEquals("UID: 10001", text(hall1, R.id.lorvotra_uid_tv));
        assertTrue(LorvoTraUtils.getInstance().isLogin);
        assertEquals("10001", DcUserModel.getLoginUserInfo().getUserId());
        assertNoPasswordInAUrl();
    }

    /** v2: Settings' exit button asks through DcExitAccountDialog; agreeing logs out everywhere and Mine shows 点击登录. */
    @Test
    public void logoutFromV2Settings() {
        LorvoTra_Activity2 hall = hall2AtMine();
        click(hall.findViewById(R.id.gamhall_setting_img));
        Intent next = nextStarted(hall);
        assertEquals(LorvoTra_SettingsActivity.class.getName(), next.getComponent().getClassName());
        LorvoTra_SettingsActivity settings = open(LorvoTra_SettingsActivity.class, next);
        View exit = settings.findViewById(R.id.lorvotra_exit_game);
        // After auto-login, settings must show the exit button.
        assertTrue(exit.isShown());
        click(exit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        click(ask.findViewById(R.id.plu_sure));
        assertTrue(settings.isFinishing());
        assertLoggedOut();
        assertEquals("点击登录", text(hall, R.id.lorvotra_username_tv));
    }

    /** v1: the Mine page's logout row logs out everywhere and shows 点击登录 again. */
    @Test
    public void logoutFromV1MineRow() {
        LorvoTra_Activity hall = hall1AtMine();
        // The v1 logout row logs out directly; this test presses no confirmation dialog.
        click(hall.findViewById(R.id.lorvotra_mine_logout));
        assertLoggedOut();
        assertTrue(hall.findViewById(R.id.lorvotra_gologin_tv).isShown());
        assertEquals("点击登录", text(hall, R.id.lorvotra_gologin_tv));
        // After logout, the login prompt shows "点击登录" and the name view is no longer shown.
        assertFalse(hall.findViewById(R.id.lorvotra_username_tv).isShown());
    }
}
