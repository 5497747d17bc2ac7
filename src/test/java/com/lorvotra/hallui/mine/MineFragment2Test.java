/*
 * Opens the v2 hall on its Mine page and checks the header before and after login, the settings
 * screen, customer service, and the my-games and my-gifts entries. It reuses MineFragmentTest's
 * static helpers: resetSession before each test, logIn for the phone-then-account login, and
 * opened and follow to take started screens off the start queue. Robolectric does not launch
 * started activities, so each step builds the next screen from the intent the previous screen
 * started.
 */
package com.lorvotra.hallui.mine;

import static com.lorvotra.hallui.mine.MineFragmentTest.findWeb;
import static com.lorvotra.hallui.mine.MineFragmentTest.follow;
import static com.lorvotra.hallui.mine.MineFragmentTest.logIn;
import static com.lorvotra.hallui.mine.MineFragmentTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.about.LorvoTra_AboutActivity;
import com.lorvotra.hallui.mine.mygift.LorvoTra_MyGiftActivity;
import com.lorvotra.hallui.mine.set.LorvoTra_SettingsActivity;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.xbhy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** v2 Mine page (LorvoTra_Activity2 on MineFragment2): header, settings, customer service, my gifts/games. */
@RunWith(RobolectricTestRunner.class)
public class MineFragment2Test extends AppTestSupport {

    @Before
    public void loggedOut() {
        // Clears the shared login state, the user model, auto-login and sticky events, so each
        // test starts logged out.
        MineFragmentTest.resetSession();
    }

    public static LorvoTra_Activity2 openMineV2() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorvoTra_Activity2.class);
        // The "index" extra carries the fragment class, as a Serializable, so the hall opens on
        // MineFragment2.
        intent.putExtra("index", MineFragment2.class);
        LorvoTra_Activity2 hall = open(LorvoTra_Activity2.class, intent);
        settle(500);
        return hall;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** v2 Mine page: logged-out header, then after a visit to Home the Mine page still shows the logged-in user. */
    @Test
    public void headerFollowsLoginAfterThePagerRebuiltIt() {
        // Logged out at first. Switching the navigation to Home and then back to Mine rebuilds the
        // Mine page before the login happens, so the login must reach the rebuilt page's header.
        LorvoTra_Activity2 hall = openMineV2();
        assertEquals("点击登录", text(hall.getWindow().getDecorView(), R.id.lorvotra_username_tv));
        assertEquals("登录解锁更多精彩内容", text(hall.getWindow().getDecorView(), R.id.lorvotra_username_desc));
        BottomNavigationView nav = hall.findViewById(R.id.bv_home_navigation);
        nav.setSelectedItemId(R.id.menu_home);
        settle(500);
        nav.setSelectedItemId(R.id.home_me);
        settle(500);

        logIn(hall.findViewById(R.id.lorvotra_username_liner), "tester01", "123456");
        View root = hall.getWindow().getDecorView();
        waitUntil("v2 header name", () -> text(root, R.id.lorvotra_username_tv).equals("tester01"));
        // After logging in as tester01, the header shows that user's UID, auth label and binding
        // label.
        assertEquals("UID: 10001", text(root, R.id.lorvotra_username_desc));
        assertEquals("未设置有风险", text(root, R.id.lorvotra_mine_userauth_type_tv));
        assertEquals("已绑定", text(root, R.id.lorvotra_mine_bind_type_tv));
    }

    /**
     * Writes the given number of zero bytes into a file in the app cache directory, so the cache
     * size shown in settings has a known lower bound. try-with-resources closes the stream even
     * when the write throws.
     */
    private static void writeCache(int bytes) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.bin");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Presses a settings row and expects the newest dialog to be showing with the given title and
     * to have loaded url in its WebView. It then closes the dialog with iv_callback, checks that
     * it is gone, and calls pastFastClick to get ready for the next press.
     */
    private static void webDialogShows(LorvoTra_SettingsActivity set, int row, String title, String url) {
        set.findViewById(row).performClick();
        settle(200);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf(findWeb(d.getWindow().getDecorView())).getLastLoadedUrl());
        d.findViewById(R.id.iv_callback).performClick();
        settle(200);
        assertFalse(d.isShowing());
        pastFastClick();
    }

    /** The gear opens settings: three web pages, About, cache size and clearing, exit logs out. */
    @Test
    public void settingsPagesCacheAndExit() throws IOException {
        LorvoTra_Activity2 hall = openMineV2();
        hall.findViewById(R.id.gamhall_setting_img).performClick();
        LorvoTra_SettingsActivity loggedOut = follow(LorvoTra_SettingsActivity.class);
        // While logged out, the settings screen must not show the exit button.
        assertFalse(loggedOut.findViewById(R.id.lorvotra_exit_game).getVisibility() == View.VISIBLE);
        loggedOut.finish();

        logIn(hall.findViewById(R.id.lorvotra_username_liner), "tester01", "123456");
        // 3 * 1024 * 1024 = 3145728 bytes, so after login the cache label should start with "3".
        writeCache(3 * 1024 * 1024);
        hall.findViewById(R.id.gamhall_setting_img).performClick();
        LorvoTra_SettingsActivity set = follow(LorvoTra_SettingsActivity.class);
        webDialogShows(set, R.id.rect1, "免责声明", UserInfoConfig.officialDisclaimerUrl);
        webDialogShows(set, R.id.rect2, "用户协议", UserInfoConfig.officialUserInfoUrl);
        webDialogShows(set, R.id.rect3, "隐私政策", UserInfoConfig.permissionUrl);

        set.findViewById(R.id.rect4).performClick();
        LorvoTra_AboutActivity about = follow(LorvoTra_AboutActivity.class);
        assertTrue(shows(about, "关于我们"));
        about.findViewById(R.id.lorvotra_title_left_callback).performClick();
        assertTrue(about.isFinishing());
        pastFastClick();

        TextView cache = set.findViewById(R.id.lorvotra_mine_cache_tv);
        assertTrue(cache.getText().toString(), cache.getText().toString().startsWith("3"));
        // rect5 clears the cache: the toast appears, and the label then drops to "0K".
        set.findViewById(R.id.rect5).performClick();
        assertEquals("清除缓存成功", lastToast());
        waitUntil("cache emptied", () -> cache.getText().toString().equals("0K"));
        pastFastClick();

        // Exit asks for confirmation in a dialog. Pressing plu_sure must finish settings, clear
        // isLogin and turn the hall header back to "点击登录".
        set.findViewById(R.id.lorvotra_exit_game).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.plu_sure).performClick();
        assertTrue(set.isFinishing());
        assertFalse(LorvoTraUtils.getInstance().isLogin);
        assertEquals("点击登录", text(hall.getWindow().getDecorView(), R.id.lorvotra_username_tv));
    }

    /** Jobs 2 and 11 (v2): customer service opens 客服中心; my games / my gifts open the my-gifts screen, login first. */
    @Test
    public void customerServiceAndMyGiftEntries() {
        LorvoTra_Activity2 hall = openMineV2();
        // While logged out, the my-gifts entry opens the phone login screen. The login itself is
        // then driven from the my-games entry.
        hall.findViewById(R.id.lorvotra_mine_mygift).performClick();
        opened(com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2.class);
        logIn(hall.findViewById(R.id.lorvotra_mine_mygame), "tester01", "123456");
        pastFastClick();

        hall.findViewById(R.id.rect4).performClick();
        LorvoTra_WebGameActivity3 kefu = follow(LorvoTra_WebGameActivity3.class);
        assertEquals("客服中心", text(kefu.getWindow().getDecorView(), R.id.lorvotra_title_tv));
        String url = shadowOf(findWeb(kefu.getWindow().getDecorView())).getLastLoadedUrl();
        // The customer-service link must carry the user id 10001 and the token obtained by the
        // login.
        assertTrue(url, url.contains("ct=kefu&ac=index&user_id=10001&sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token));
        pastFastClick();

        hall.findViewById(R.id.lorvotra_mine_mygame).performClick();
        // My games opens LorvoTra_MyGiftActivity with index 0; my gifts opens the same screen with
        // index 1.
        assertEquals(0, opened(LorvoTra_MyGiftActivity.class).getIntExtra("index", -1));
        pastFastClick();
        hall.findViewById(R.id.lorvotra_mine_mygift).performClick();
        LorvoTra_MyGiftActivity gifts = follow(LorvoTra_MyGiftActivity.class);
        assertEquals(1, gifts.getIntent().getIntExtra("index", -1));
        // For this user the gift screen ends up showing its empty layout, and the title must not
        // be empty.
        waitUntil("my gifts screen", () -> gifts.findViewById(R.id.lorvotra_nogift_layout).getVisibility() == View.VISIBLE);
        assertNotEquals("", text(gifts.getWindow().getDecorView(), R.id.lorvotra_title_tv));
    }
}
