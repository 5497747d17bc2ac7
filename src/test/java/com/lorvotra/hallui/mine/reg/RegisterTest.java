/*
 * Robolectric tests that register accounts through the v1 and v2 register screens and through the
 * first-login quick register, against StubServer. They check that the new account ends up logged
 * in and that its card picture is saved. The @Before hook clears login state and mounts external
 * storage, so every test starts logged out with somewhere to write the card. follow, click and
 * fill drive the screens, assertLoggedIn checks the resulting state, and card finds the picture
 * through the media-scan broadcast the app sends.
 */
package com.lorvotra.hallui.mine.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Registering a named account (v1 and v2) and the first-login screen's quick register. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

    @Before
    public void loggedOut() {
        // External storage is reported mounted so the card picture can be written, and the static
        // root_SDK_PATH is cleared so no earlier test's value carries over.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtil.root_SDK_PATH = null;
        LorvoTraUtils u = LorvoTraUtils.getInstance();
        // The singleton and DcUserModel keep login state in static memory across tests. They are
        // reset so that assertLoggedIn's wait for a non-null login info can only be met by a login
        // made in this test.
        u.isLogin = false;
        u.LorvoTra_UserName = "";
        u.LorvoTra_Uid = "";
        DcUserModel.setLoginUserInfo(null);
    }

    /**
     * Takes the next intent that from started, asserts it targets cls, and builds cls with that
     * intent so its extras arrive.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * pastFastClick runs before every click so the screens' repeat-click guard does not swallow
     * back-to-back clicks within one test.
     */
    private static void click(View v) {
        pastFastClick();
        v.performClick();
    }

    private static void fill(Activity a, String name, String pwd) {
        ((EditText) a.findViewById(R.id.lorvotra_reg_username_edit)).setText(name);
        ((EditText) a.findViewById(R.id.lorvotra_reg_password_edit)).setText(pwd);
    }

    /**
     * Waits for the login info, then checks the singleton's flag and name, that Uid equals the
     * stub's user_id for the name, the saved user data, and that auto-login is on.
     */
    private static void assertLoggedIn(String name) {
        waitUntil("login", () -> DcUserModel.getLoginUserInfo() != null);
        LorvoTraUtils u = LorvoTraUtils.getInstance();
        assertTrue(u.isLogin);
        assertEquals(name, u.LorvoTra_UserName);
        assertEquals(String.valueOf(StubServer.user(name).get("user_id")), u.LorvoTra_Uid);
        assertEquals(name, AppUtil.getUserData().getUserName());
        assertTrue(AccountCache.getCanAutoLogin());
    }

    /** The account card picture, found through the media scan the app asks for. */
    private static File card(String name) {
        // Looks through the app's broadcasts for a media-scan request whose path ends in the
        // camera folder with the account name in the file name. Throws AssertionError if there is
        // none.
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                    && i.getData().getPath().endsWith("/DCIM/Camera/游戏大厅用户" + name + ".jpg")) {
                return new File(i.getData().getPath());
            }
        }
        throw new AssertionError("no card saved for " + name);
    }

    /** First-login screen → register v2: a phone number as name and a taken name are refused; a new name is registered, its card saved, and it is logged in. */
    @Test
    public void registerV2FromFirstLogin() {
        LorvoTra_FirstLoginActivity first = Robolectric.buildActivity(LorvoTra_FirstLoginActivity.class).setup().get();
        click(first.findViewById(R.id.lorvotra_reg_btn));
        LorvoTra_RegActivity_v2 reg = follow(first, LorvoTra_RegActivity_v2.class);
        // Ticks the agreement first; the Done-key test shows that registration stops without it.
        click(reg.findViewById(R.id.lorvotra_iv_agree));

        // A phone number used as the name is refused without a reply, so the toast is read at
        // once.
        fill(reg, "13912345678", "pass1234");
        click(reg.findViewById(R.id.lorvotra_reg_btn));
        assertEquals("账号注册不能用手机号，请用手机登录方式", lastToast());

        fill(reg, "tester01", "pass1234");
        click(reg.findViewById(R.id.lorvotra_reg_btn));
        // A taken name is rejected by the server, so the toast has to be awaited.
        waitUntil("taken name", () -> lastToast().equals("用户名已存在"));
        assertFalse(LorvoTraUtils.getInstance().isLogin);

        fill(reg, "newuser01", "pass1234");
        click(reg.findViewById(R.id.lorvotra_reg_btn));
        assertLoggedIn("newuser01");
        assertEquals("pass1234", StubServer.user("newuser01").get("password"));
        assertTrue(card("newuser01").length() > 0);
    }

    /** Register v2: the keyboard's Done with the agreement unticked asks for it, as the button does, and registers nothing. */
    @Test
    public void registerV2DoneKeyAsksForTheAgreementFirst() {
        LorvoTra_RegActivity_v2 reg = Robolectric.buildActivity(LorvoTra_RegActivity_v2.class).setup().get();
        fill(reg, "newuser03", "pass1234");
        EditText password = reg.findViewById(R.id.lorvotra_reg_password_edit);
        // Focus is put on the password field so the editor action is handled as Done from there.
        Shadows.shadowOf(reg).setCurrentFocus(password);
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle(300);
        // The agreement dialog shows the Done key went through the same check as the button, and
        // the stub gained no newuser03.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用户协议和隐私政策"));
        assertNull(StubServer.user("newuser03"));
        assertFalse(LorvoTraUtils.getInstance().isLogin);
    }

    /** Login screen → register v1: a password under 6 characters is refused; a good one registers and logs in. */
    @Test
    public void registerV1FromLoginScreen() {
        LorvoTra_LoginActivity login = Robolectric.buildActivity(LorvoTra_LoginActivity.class).setup().get();
        click(login.findViewById(R.id.lorvotra_title_right_ll));
        LorvoTra_RegActivity reg = follow(login, LorvoTra_RegActivity.class);
        // "abc12" has 5 characters, one below the 6–12 range.
        fill(reg, "newuser02", "abc12");
        click(reg.findViewById(R.id.lorvotra_reg_btn));
        assertEquals("密码长度过长/过短,请输入6-12个字母或数字", lastToast());

        fill(reg, "newuser02", "abcdef12");
        click(reg.findViewById(R.id.lorvotra_reg_btn));
        assertLoggedIn("newuser02");
        assertTrue(card("newuser02").isFile());
    }

    /** First-login screen "快速注册": the server's random account is registered and logged in. */
    @Test
    public void quickRegisterFromFirstLogin() {
        LorvoTra_FirstLoginActivity first = Robolectric.buildActivity(LorvoTra_FirstLoginActivity.class).setup().get();
        click(first.findViewById(R.id.prilelor_login_quick_ll));
        waitUntil("login", () -> DcUserModel.getLoginUserInfo() != null);
        String name = LorvoTraUtils.getInstance().LorvoTra_UserName;
        // The stub's quick-register name must be "lv" followed by exactly six digits.
        assertTrue(name, name.matches("lv\\d{6}"));
        assertLoggedIn(name);
        assertTrue(card(name).isFile());
        assertFalse(DcUserModel.getFirstRegister());
        assertNoPasswordInAUrl();
    }
}
