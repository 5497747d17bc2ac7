package com.lorvotra.hallui.mine.pw.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotra.hallui.mine.MineFragment2Test;
import com.lorvotra.hallui.mine.MineFragmentTest;
import com.lorvotra.hallui.mine.MineSteps;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.xbhy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the password from both Mine pages: by SMS code (v1 tab 1, v2 screen) and with the old one (v1 tab 2). */
@RunWith(RobolectricTestRunner.class)
public class ChangePwTest extends MineSteps {

    private static final String PHONE = "13800000000";

    /** v1 Mine → 修改密码 → tab 1: the code goes to the bound phone and sets the new password. */
    @Test
    public void v1MineChangesPasswordBySmsCode() {
        Activity screen = openFromV1Mine("tester01", "123456");
        assertEquals(LorvoTra_ChangePwActivity.class, screen.getClass());
        setText(screen, R.id.lorvotra_changepw_phone_number_edit, PHONE);
        TextView getCode = screen.findViewById(R.id.lorvotra_changepw_getcode_btn);
        getCode.performClick();
        String code = sentCode(PHONE, "editpwd");
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        setText(screen, R.id.lorvotra_changepw_phone_code_edit, code);
        setText(screen, R.id.lorvotra_changepw_newpassword_edit, "newpw01");
        screen.findViewById(R.id.lorvotra_changepw_newpassword_btn).performClick();
        waitUntil("screen closes", screen::isFinishing);
        assertEquals("修改密码成功！", lastToast());
        assertEquals("newpw01", StubServer.user("tester01").get("password"));
    }

    /** v2 Mine → 修改密码 → LorvoTra_ChangePwActivity2: the same by SMS code. */
    @Test
    public void v2MineChangesPasswordBySmsCode() {
        Activity screen = openFromV2Mine("tester01", "123456");
        assertEquals(LorvoTra_ChangePwActivity2.class, screen.getClass());
        setText(screen, R.id.lorvotra_changepw_phone_number_edit, PHONE);
        screen.findViewById(R.id.lorvotra_changepw_getcode_btn).performClick();
        setText(screen, R.id.lorvotra_changepw_phone_code_edit, sentCode(PHONE, "editpwd"));
        setText(screen, R.id.lorvotra_changepw_newpassword_edit, "newpw02");
        screen.findViewById(R.id.lorvotra_changepw_newpassword_btn).performClick();
        waitUntil("screen closes", screen::isFinishing);
        assertEquals("修改密码成功！", lastToast());
        assertEquals("newpw02", StubServer.user("tester01").get("password"));
    }

    /** SMS form mistakes: a short phone number sends nothing; a wrong code shows the server's message and keeps the password. */
    @Test
    public void smsFormRefusesShortPhoneAndWrongCode() {
        Activity screen = openFromV2Mine("tester01", "123456");
        setText(screen, R.id.lorvotra_changepw_phone_number_edit, "1380000");
        screen.findViewById(R.id.lorvotra_changepw_getcode_btn).performClick();
        settle(500);
        assertEquals("请输入正确的手机号码", lastToast());
        assertNull(StubServer.lastCode(PHONE, "editpwd"));

        pastFastClick();
        setText(screen, R.id.lorvotra_changepw_phone_number_edit, PHONE);
        screen.findViewById(R.id.lorvotra_changepw_getcode_btn).performClick();
        String right = sentCode(PHONE, "editpwd");
        setText(screen, R.id.lorvotra_changepw_phone_code_edit, right.equals("000000") ? "111111" : "000000");
        setText(screen, R.id.lorvotra_changepw_newpassword_edit, "newpw03");
        pastFastClick();
        screen.findViewById(R.id.lorvotra_changepw_newpassword_btn).performClick();
        waitUntil("server refusal", () -> lastToast().equals("验证码错误"));
        assertFalse(screen.isFinishing());
        assertEquals("123456", StubServer.user("tester01").get("password"));
    }

    /** v1 tab 2: a wrong old password shows the server's message; the right one changes it. */
    @Test
    public void oldPasswordTabRefusesWrongOldThenChanges() {
        Activity screen = openFromV1Mine("player02", "abcdef");
        screen.findViewById(R.id.lorvotra_changepw_tab_linear_pwd).performClick();
        settle(300);
        // Both tabs have a new-password field under the same id: use the shown tab's own views.
        View tab = ((LorvoTra_ChangePwActivity) screen).fragments.get(1).getView();
        ((EditText) tab.findViewById(R.id.lorvotra_changepw_oldpassword_edit)).setText("wrong1");
        ((EditText) tab.findViewById(R.id.lorvotra_changepw_newpassword_edit)).setText("newpw04");
        tab.findViewById(R.id.lorvotra_changepw_confirm_btn).performClick();
        waitUntil("server refusal", () -> lastToast().equals("原密码错误"));
        assertFalse(screen.isFinishing());

        ((EditText) tab.findViewById(R.id.lorvotra_changepw_oldpassword_edit)).setText("abcdef");
        tab.findViewById(R.id.lorvotra_changepw_confirm_btn).performClick();
        waitUntil("screen closes", screen::isFinishing);
        assertEquals("修改密码成功！", lastToast());
        assertEquals("newpw04", StubServer.user("player02").get("password"));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in on the app's account screen while the hall's Mine page listens, then opens Mine's 修改密码 row. */
    private Activity openFromV1Mine(String user, String password) {
        MineFragmentTest.openMineV1();
        logIn(user, password);
        LorvoTra_Activity hall = MineFragmentTest.openMineV1();
        hall.findViewById(R.id.rect1).performClick();
        return next(hall);
    }

    private Activity openFromV2Mine(String user, String password) {
        MineFragment2Test.openMineV2();
        logIn(user, password);
        LorvoTra_Activity2 hall = MineFragment2Test.openMineV2();
        hall.findViewById(R.id.rect1).performClick();
        return next(hall);
    }
}
