/*
 * Robolectric tests of the forgotten-password flow from the account-login screens. Step 1 is the
 * name lookup; step 2 shows the masked bound phone and a code button; then come the SMS code, the
 * new password, and what the app does after the reset. The tests reach the find screen in
 * different ways: building it directly, building a login screen, or following the v1 hall's login
 * chain. They then use MineSteps helpers and the code StubServer recorded for the phone under the
 * "editpwd" purpose. Steps answer asynchronously, so the tests wait for a view of the next step to
 * exist before touching it.
 */
package com.lorvotra.hallui.mine.pw.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.UserData;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.MineFragment2Test;
import com.lorvotra.hallui.mine.MineFragmentTest;
import com.lorvotra.hallui.mine.MineSteps;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity_v2;
import com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 忘记密码 from the account-login screens: user name → masked phone → SMS code → new password. */
@RunWith(RobolectricTestRunner.class)
public class FindPwTest extends MineSteps {

    /** The saved account gets the new password, the account login opens, and the new password logs in. */
    @Test
    public void resetsPasswordBySmsCodeThenLogsInWithIt() {
        // Logs tester01 in while Mine v2 listens, so a saved account exists whose password the
        // reset must update.
        MineFragment2Test.openMineV2();
        logIn("tester01", "123456");
        Activity login = Robolectric.buildActivity(LorvoTra_AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.lorvotra_login_tv_forgotpw).performClick();
        Activity find = next(login);
        setText(find, R.id.lorvotra_findpw_username_edit, "tester01");
        find.findViewById(R.id.lorvotra_nextstep_btn).performClick();
        // The phone text view exists only once step 2 is inflated, so its presence tells step 2
        // apart from step 1 and the error step.
        waitUntil("step 2", () -> find.findViewById(R.id.lorvotra_findpw_phone_tv) != null);
        assertTrue(shows(find, "138****0000"));

        TextView getCode = find.findViewById(R.id.lorvotra_findpw_getcode_btn);
        getCode.performClick();
        // sentCode reads the code the stub recorded for this phone. A countdown text such as "60s"
        // on the button shows the send went through.
        String code = sentCode("13800000000", "editpwd");
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        setText(find, R.id.lorvotra_findpw_phone_code_edit, code);
        setText(find, R.id.lorvotra_findpw_newpassword_edit, "fresh123");
        find.findViewById(R.id.lorvotra_findpw_confirm_btn).performClick();
        waitUntil("reset", () -> "找回密码成功！".equals(lastToast()));

        // The first entry of the filtered saved-user list must carry the new password, so the
        // reset changes the locally saved account as well as the server's.
        UserData saved = AppUtil.getFilterUserData(AppUtil.getAllUserData(find)).get(0);
        assertEquals("tester01", saved.getUserName());
        assertEquals("fresh123", saved.getPassword());
        // After the reset, the screen starts the v1 account login, and that screen must accept the
        // new password and finish.
        Activity again = next(find);
        assertEquals(LorvoTra_AccountLoginActivity.class, again.getClass());
        setText(again, R.id.lorvotra_login_username_edit, "tester01");
        setText(again, R.id.lorvotra_login_password_edit, "fresh123");
        again.findViewById(R.id.lorvotra_login_btn).performClick();
        waitUntil("login accepted", again::isFinishing);
    }

    /**
     * v1 hall: log in and out on Mine, restart the app on the hall (it restores the cached account, auto-login off),
     * then login → account → 忘记密码 resets that account's password while nobody is logged in.
     */
    @Test
    public void resetsCachedAccountWhileLoggedOutInV1Hall() {
        LorvoTra_Activity hall = MineFragmentTest.openMineV1();
        MineFragmentTest.logIn(hall.findViewById(R.id.lorvotra_gologin_tv), "tester01", "123456");
        // Logging out leaves the account cached, which is what the restarted hall restores below.
        hall.findViewById(R.id.lorvotra_mine_logout).performClick();
        LorvoTraUtils.getInstance().LorvoTra_isInit = false; // the app is started anew
        LorvoTra_Activity again = MineFragmentTest.openMineV1();
        assertTrue(shows(again, "点击登录"));
        again.findViewById(R.id.lorvotra_gologin_tv).performClick();
        // Each follow takes the screen the previous click started: phone login v2, then account
        // login v2, then the find screen.
        MineFragmentTest.follow(LorvoTra_PhoneLoginActivity_v2.class).findViewById(R.id.lorvotra_account_login).performClick();
        MineFragmentTest.follow(LorvoTra_AccountLoginActivity_v2.class).findViewById(R.id.lorvotra_login_tv_forgotpw).performClick();
        Activity find = MineFragmentTest.follow(LorvoTra_FindPwActivity.class);
        setText(find, R.id.lorvotra_findpw_username_edit, "tester01");
        find.findViewById(R.id.lorvotra_nextstep_btn).performClick();
        waitUntil("step 2", () -> find.findViewById(R.id.lorvotra_findpw_getcode_btn) != null);
        find.findViewById(R.id.lorvotra_findpw_getcode_btn).performClick();
        setText(find, R.id.lorvotra_findpw_phone_code_edit, sentCode("13800000000", "editpwd"));
        setText(find, R.id.lorvotra_findpw_newpassword_edit, "fresh123");
        find.findViewById(R.id.lorvotra_findpw_confirm_btn).performClick();
        waitUntil("reset", () -> "找回密码成功！".equals(lastToast()));
        // With nobody logged in, the new password is written to AccountCache's user info.
        assertEquals("fresh123", AccountCache.getUserInfo(find).getPassword());
        MineFragmentTest.opened(LorvoTra_AccountLoginActivity.class);
    }

    /** From the v2 account login: an empty name is refused; an unknown one shows the error step, whose button opens customer service. */
    @Test
    public void emptyNameRefusedUnknownNameShowsErrorStepWithCustomerService() {
        // Built with no login. The empty-name check needs no reply, so its toast is read without
        // waiting.
        Activity login = Robolectric.buildActivity(LorvoTra_AccountLoginActivity_v2.class).setup().get();
        login.findViewById(R.id.lorvotra_login_tv_forgotpw).performClick();
        Activity find = next(login);
        find.findViewById(R.id.lorvotra_nextstep_btn).performClick();
        assertEquals("请输入账号", lastToast());

        setText(find, R.id.lorvotra_findpw_username_edit, "nobody99");
        find.findViewById(R.id.lorvotra_nextstep_btn).performClick();
        // An unknown name leads to the error step, which has the customer-service button and no
        // phone view.
        waitUntil("error step", () -> find.findViewById(R.id.lorvotra_findpw_customer_btn) != null);
        assertEquals("账号不存在", lastToast());
        assertTrue(shows(find, "nobody99"));
        assertNull(find.findViewById(R.id.lorvotra_findpw_phone_tv));
        find.findViewById(R.id.lorvotra_findpw_customer_btn).performClick();
        // The service page opens as a web game screen, with a title in "gamename" and a link in
        // "h5link" that contains ct=kefu.
        Intent kefu = nextStarted(find);
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), kefu.getComponent().getClassName());
        assertEquals("客服中心", kefu.getStringExtra("gamename"));
        assertTrue(kefu.getStringExtra("h5link").contains("ct=kefu"));
    }

    /** The name lookup answered while the screen is in the background: step 2 is there on return. */
    @Test
    public void lookupAnsweredInTheBackgroundShowsStep2OnReturn() {
        ActivityController<LorvoTra_FindPwActivity> screen = Robolectric.buildActivity(LorvoTra_FindPwActivity.class).setup();
        Activity find = screen.get();
        setText(find, R.id.lorvotra_findpw_username_edit, "tester01");
        // Stub replies are held until the latch is counted down, so the lookup answer arrives
        // after the activity has been paused and stopped.
        CountDownLatch gate = holdRequests();
        try {
            find.findViewById(R.id.lorvotra_nextstep_btn).performClick();
            screen.pause().stop();
        } finally {
            // Counting down in finally releases held requests even if the click or a lifecycle
            // call throws, so later steps and tests are not left waiting.
            gate.countDown();
        }
        // Lets the released reply be handled while the activity is still stopped.
        settle(300);
        // On restart, step 2 must be built from the reply that arrived in the background.
        screen.start().resume();
        waitUntil("step 2", () -> find.findViewById(R.id.lorvotra_findpw_phone_tv) != null);
    }

    // ------------------------------------------------------------------ helpers
}
