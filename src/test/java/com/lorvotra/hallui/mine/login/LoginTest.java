/*
 * Drives every login route the app offers and checks that each one leaves the same session
 * everywhere. The routes are account forms v1 and v2, saved accounts, SMS code, one-tap by SIM
 * number and the QQ button. Each test starts from a wiped session and config state, opens a hall's
 * Mine page or a login screen, and walks the started screens with follow. Clicks go through click,
 * and waits poll the session or the last toast. A login ends with assertLoggedInEverywhere, which
 * ties the utils fields, the user model, the saved user data and auto-login together. The JVM
 * property onelogin.phone stands for the SIM number, so it is set inside each one-tap test and
 * cleared before and after every test.
 */
package com.lorvotra.hallui.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.UserData;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.MineFragment2Test;
import com.lorvotra.hallui.mine.MineFragmentTest;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Logging in by account, saved account, SMS code, one-tap and QQ, from the hall's Mine page or a login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /**
     * This class does not extend MineSteps, so it resets its own state. The init flag, SIM-info
     * flag and QQ app id are reset here so that tests which wait for init see it happen again.
     */
    @Before
    public void loggedOut() {
        AppUtil.root_SDK_PATH = null;
        LorvoTraUtils u = LorvoTraUtils.getInstance();
        u.isLogin = false;
        u.LorvoTra_UserName = "";
        u.LorvoTra_Uid = "";
        u.LorvoTra_Token = "";
        u.LorvoTra_isInit = false;
        u.ShanYan_getPhoneInfo = false;
        u.LorvoTra_QQ_APPID = "YOUR_QQ_APP_ID";
        DcUserModel.setLoginUserInfo(null);
        EventBus.getDefault().removeAllStickyEvents();
        System.clearProperty("onelogin.phone");
    }

    @After
    public void clearOneTapPhone() {
        // System properties live for the whole JVM, so a SIM number left set would turn later
        // phone logins into one-tap logins.
        System.clearProperty("onelogin.phone");
    }

    /**
     * Unlike MineSteps.next, this fails if nothing was started or if a different screen was
     * started, then opens the expected class with that intent.
     */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private LorvoTra_Activity2 hallAtMine() {
        LorvoTra_Activity2 hall = MineFragment2Test.openMineV2();
        // The init flag was cleared before the test, so this wait proves that init ran for this
        // hall. One-tap readiness and the QQ config depend on it.
        waitUntil("init config", () -> LorvoTraUtils.getInstance().LorvoTra_isInit);
        return hall;
    }

    private static void click(View v) {
        // Every click first waits out the app's click guard, so consecutive taps in a test all
        // register.
        pastFastClick();
        v.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitLoggedIn() {
        // Only the user model is polled; the remaining session fields are checked afterwards by
        // assertLoggedInEverywhere.
        waitUntil("login", () -> DcUserModel.getLoginUserInfo() != null);
    }

    private static void waitToast(String text) {
        waitUntil("toast " + text, () -> lastToast().equals(text));
    }

    /** The session is held everywhere the app reads it, and auto-login will pick the account. */
    static void assertLoggedInEverywhere(String name, String uid) {
        LorvoTraUtils u = LorvoTraUtils.getInstance();
        assertTrue(u.isLogin);
        assertEquals(name, u.LorvoTra_UserName);
        assertEquals(uid, u.LorvoTra_Uid);
        assertEquals(uid, DcUserModel.getLoginUserInfo().getUserId());
        assertFalse(u.LorvoTra_Token.isEmpty());
        // The token must be non-empty and match the user model's SDK token, so the two stores
        // cannot hold different sessions.
        assertEquals(DcUserModel.getLoginUserInfo().getSdkToken(), u.LorvoTra_Token);
        assertEquals(name, AppUtil.getUserData().getUserName());
        assertTrue(AccountCache.getCanAutoLogin());
    }

    private static String uidOf(String name) {
        // New phone and QQ accounts are created by the stub server, so their uid is looked up
        // there rather than written into the test.
        return String.valueOf(StubServer.user(name).get("user_id"));
    }

    /** Mine page → SMS screen (its 遇到问题 opens 客服中心) → account link → v2 form: agreement dialog, short name, wrong password, then in. */
    @Test
    public void accountLoginV2FromMinePage() {
        LorvoTra_Activity2 hall = hallAtMine();
        // The name view is kept from before login; the same view is expected to show the account
        // name once the hall hears about the login.
        TextView name = hall.findViewById(R.id.lorvotra_username_tv);
        assertEquals("点击登录", name.getText().toString());
        click(hall.findViewById(R.id.lorvotra_username_liner));
        LorvoTra_PhoneLoginActivity_v2 sms = follow(hall, LorvoTra_PhoneLoginActivity_v2.class);
        assertTrue(shows(sms, "遇到问题"));
        click(sms.findViewById(R.id.lorvotra_title_right_ll));
        Intent help = nextStarted(sms);
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), help.getComponent().getClassName());
        assertEquals("客服中心", help.getStringExtra("gamename"));
        assertEquals(DcHttp.SdkOpenUrl("", "", "kefu"), help.getStringExtra("h5link"));
        click(sms.findViewById(R.id.lorvotra_account_login));
        LorvoTra_AccountLoginActivity_v2 form = follow(sms, LorvoTra_AccountLoginActivity_v2.class);

        // "tes01" has five characters, under the 6 to 12 that the toast asks for.
        type(form, R.id.lorvotra_login_username_edit, "tes01");
        type(form, R.id.lorvotra_login_password_edit, "123456");
        click(form.findViewById(R.id.lorvotra_login_btn));
        // With the agreement box unticked, the first tap raises the agreement dialog instead of
        // checking the fields.
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue(agree.isShowing());
        assertTrue(texts(agree.getWindow().getDecorView()).contains("用户协议和隐私政策"));
        click(agree.findViewById(R.id.plu_sure));
        assertTrue(((CheckBox) form.findViewById(R.id.lorvotra_iv_agree)).isChecked());
        // Confirming the dialog ticks the box and carries on with the pending attempt, which then
        // fails on the short name.
        assertEquals("账号过短，用户名为6-12个字母或数字", lastToast());

        type(form, R.id.lorvotra_login_username_edit, "tester01");
        type(form, R.id.lorvotra_login_password_edit, "654321");
        click(form.findViewById(R.id.lorvotra_login_btn));
        waitToast("账号或密码错误");
        // A server refusal must leave the login flag false.
        assertFalse(LorvoTraUtils.getInstance().isLogin);

        type(form, R.id.lorvotra_login_password_edit, "123456");
        click(form.findViewById(R.id.lorvotra_login_btn));
        waitLoggedIn();
        settle(300);
        // 10001 is the stub server's uid for tester01.
        assertLoggedInEverywhere("tester01", "10001");
        assertEquals("tester01", name.getText().toString());
        assertEquals("UID: 10001", ((TextView) hall.findViewById(R.id.lorvotra_username_desc)).getText().toString());
        assertTrue(form.isFinishing());
        assertNoPasswordInAUrl();
    }

    /** Login screen → account v1 (no Mine page listening): short password, the eye, then in. */
    @Test
    public void accountLoginV1FromLoginScreen() {
        LorvoTra_LoginActivity login = open(LorvoTra_LoginActivity.class, null);
        click(login.findViewById(R.id.login_type_4));
        LorvoTra_AccountLoginActivity form = follow(login, LorvoTra_AccountLoginActivity.class);
        EditText pwd = form.findViewById(R.id.lorvotra_login_password_edit);
        type(form, R.id.lorvotra_login_username_edit, "player02");
        pwd.setText("abc");
        click(form.findViewById(R.id.lorvotra_login_btn));
        // The short password is refused at once, with no wait, so the check happens before any
        // request.
        assertEquals("账号或是密码错误", lastToast());

        // The eye toggles masking off and back on; the checks run on the same EditText each time.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(form.findViewById(R.id.lorvotra_iv_newpassword_see));
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(form.findViewById(R.id.lorvotra_iv_newpassword_see));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        pwd.setText("abcdef");
        click(form.findViewById(R.id.lorvotra_login_btn));
        waitLoggedIn();
        assertLoggedInEverywhere("player02", "10002");
        assertNoPasswordInAUrl();
    }

    /** The last account is shown; the dropdown lists the saved ones; deleting asks first; a pick logs in with it. */
    @Test
    public void savedAccountsPickDeleteAndLogin() {
        AppUtil.saveDatatoFile(new UserData("", "olduser9", "olduser9", "zzzzzz", "", "", "1", true, "", "", "1", "1"));
        AppUtil.saveDatatoFile(new UserData("10001", "tester01", "tester01", "123456", "", "", "2", true, "", "", "1", "1"));
        // Three accounts are saved in this order; the screen shows the last one saved, player02.
        AppUtil.saveDatatoFile(new UserData("10002", "player02", "player02", "abcdef", "", "", "3", true, "", "", "1", "1"));
        LorvoTra_LoginActivity login = open(LorvoTra_LoginActivity.class, null);
        TextView shown = login.findViewById(R.id.lorvotra_login_tv_username);
        assertEquals("player02", shown.getText().toString());

        click(login.findViewById(R.id.lorvotra_login_ll_username));
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        // Here the dropdown lists the accounts in the reverse of the order they were saved.
        assertEquals(List.of("player02", "tester01", "olduser9"), rows(list));

        // Row 2 is olduser9; its delete button asks for confirmation before removing anything.
        View old = list.getAdapter().getView(2, null, list);
        click(old.findViewById(R.id.lorvotra_login_dropdown_delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("确定删除账号olduser9及相关信息？"));
        // Storage still holds three accounts while the dialog is open, so nothing is removed until
        // the commit.
        assertEquals(3, AppUtil.getAllUserData(login).size());
        click(ask.findViewById(R.id.dc_tips_commit));
        assertEquals(List.of("player02", "tester01"), rows(list));
        assertEquals(2, AppUtil.getAllUserData(login).size());

        // Row 1 is now tester01; picking it fills the shown name, and login then uses that saved
        // account's password.
        click(list.getAdapter().getView(1, null, list));
        assertEquals("tester01", shown.getText().toString());
        click(login.findViewById(R.id.lorvotra_login_btn));
        waitLoggedIn();
        assertLoggedInEverywhere("tester01", "10001");
        assertNoPasswordInAUrl();
    }

    /**
     * Builds each row fresh through the adapter with no recycled view, so the names reflect the
     * adapter's current data.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.lorvotra_login_dropdown_text)).getText().toString());
        }
        return out;
    }

    /** First-login screen → SMS v2: a code is required, "get code" counts down, the code logs a new phone in. */
    @Test
    public void smsLoginV2GivesNewPhoneAnAccount() {
        LorvoTra_FirstLoginActivity first = open(LorvoTra_FirstLoginActivity.class, null);
        click(first.findViewById(R.id.prilelor_login_phonecode_ll));
        LorvoTra_PhoneLoginActivity_v2 sms = follow(first, LorvoTra_PhoneLoginActivity_v2.class);
        String phone = "13912340001";
        type(sms, R.id.lorvotra_phone_number_edit, phone);
        click(sms.findViewById(R.id.lorvotra_iv_agree));
        // The agreement is ticked, so the refusal comes from the missing code rather than from the
        // agreement dialog.
        click(sms.findViewById(R.id.lorvotra_login_btn));
        assertEquals("请先获取验证码", lastToast());

        click(sms.findViewById(R.id.lorvotra_phone_login_getcode_btn));
        waitToast("验证码已发送");
        // The code is read from the server under the "phoneLogin" purpose, which is kept separate
        // from "bind" codes.
        String code = StubServer.lastCode(phone, "phoneLogin");
        assertNotNull(code);
        TextView countdown = sms.findViewById(R.id.lorvotra_phone_login_getcode_btn);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("\\d+s"));

        type(sms, R.id.lorvotra_phone_code_edit, code);
        click(sms.findViewById(R.id.lorvotra_login_btn));
        waitLoggedIn();
        // The new phone becomes the account name, with a uid the server assigned.
        assertLoggedInEverywhere(phone, uidOf(phone));
    }

    /** With the SIM number set, one-tap logs it in from the Mine page and from the login screen's phone button. */
    @Test
    public void oneTapLogsInSimNumber() {
        System.setProperty("onelogin.phone", "13800000000");
        LorvoTra_Activity2 hall = hallAtMine();
        // After init with a SIM number set, the hall has fetched the phone info, and that switches
        // the Mine login entry to one-tap.
        assertTrue(LorvoTraUtils.getInstance().ShanYan_getPhoneInfo);
        click(hall.findViewById(R.id.lorvotra_username_liner));
        waitLoggedIn();
        settle(300);
        // 13800000000 belongs to tester01, whose bound phone step 2 shows as 138****0000.
        assertLoggedInEverywhere("tester01", "10001");
        assertEquals("tester01", ((TextView) hall.findViewById(R.id.lorvotra_username_tv)).getText().toString());

        // Only the user model is cleared, then a different SIM number is set, so the login
        // screen's phone button logs in a new phone account.
        DcUserModel.setLoginUserInfo(null);
        System.setProperty("onelogin.phone", "13712340002");
        LorvoTra_LoginActivity login = open(LorvoTra_LoginActivity.class, null);
        click(login.findViewById(R.id.login_type_3));
        waitLoggedIn();
        assertLoggedInEverywhere("13712340002", uidOf("13712340002"));
    }

    /** The v1 hall fetches the SIM number after init too, so its Mine page's login prompt logs in by one-tap. */
    @Test
    public void oneTapLogsInFromV1MinePage() {
        System.setProperty("onelogin.phone", "13800000000");
        LorvoTra_Activity hall = MineFragmentTest.openMineV1();
        // In the v1 hall the fetch happens after init, so the test waits for it before tapping.
        waitUntil("one-tap ready", () -> LorvoTraUtils.getInstance().ShanYan_getPhoneInfo);
        click(hall.findViewById(R.id.lorvotra_gologin_tv));
        waitLoggedIn();
        assertLoggedInEverywhere("tester01", "10001");
    }

    /** Without a SIM number the phone entries open the SMS screens. */
    @Test
    public void withoutSimNumberPhoneEntriesOpenSmsScreens() {
        LorvoTra_Activity2 hall = hallAtMine();
        assertFalse(LorvoTraUtils.getInstance().ShanYan_getPhoneInfo);
        click(hall.findViewById(R.id.lorvotra_username_liner));
        // With no SIM number, the Mine entry opens the v2 SMS screen while the login screen's
        // phone button opens the v1 one.
        assertEquals(LorvoTra_PhoneLoginActivity_v2.class.getName(), nextStarted(hall).getComponent().getClassName());
        LorvoTra_LoginActivity login = open(LorvoTra_LoginActivity.class, null);
        click(login.findViewById(R.id.login_type_3));
        assertEquals(LorvoTra_PhoneLoginActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertFalse(LorvoTraUtils.getInstance().isLogin);
    }

    /** The QQ button signs in through the QQ stand-in with the app id from the init config. */
    @Test
    public void qqButtonLogsIn() {
        // Opening the hall only runs init, so the QQ app id from the config is in place before the
        // login screen is used.
        hallAtMine();
        LorvoTra_LoginActivity login = open(LorvoTra_LoginActivity.class, null);
        click(login.findViewById(R.id.login_type_2));
        waitLoggedIn();
        String name = LorvoTraUtils.getInstance().LorvoTra_UserName;
        // QQ accounts get a name starting with "qq_", created on the server at first login.
        assertTrue(name, name.startsWith("qq_"));
        assertLoggedInEverywhere(name, uidOf(name));
    }
}
