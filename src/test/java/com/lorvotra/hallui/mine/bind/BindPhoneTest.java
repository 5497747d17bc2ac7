/*
 * Binds a phone number from the Mine pages of both halls, against a server whose recorded codes
 * and user rows the tests read back. An unbound account (player02) runs the bind flow with a real
 * code. A bound account (tester01) checks what each hall offers instead. Each test opens a Mine
 * page, logs in through MineSteps.logIn, and reopens the page before tapping the bind row.
 */
package com.lorvotra.hallui.mine.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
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

/** 绑定手机 from both Mine pages: step 1 binds by SMS code, a bound user sees step 2 (v1) or a toast (v2). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends MineSteps {

    /**
     * A number distinct from tester01's bound phone, which step 2 shows masked as 138****0000.
     */
    private static final String NEW_PHONE = "13900000002";

    /** v1 Mine → 绑定手机: code, bind; Mine then says 已绑定 and the sign-in page's bind-phone task is done. */
    @Test
    public void v1MineBindsPhoneThenMineAndPointsTaskCountIt() {
        MineFragmentTest.openMineV1();
        logIn("player02", "abcdef");
        // The page is reopened after login so the test reads a freshly built Mine page.
        LorvoTra_Activity hall = MineFragmentTest.openMineV1();
        assertEquals("未绑定", text(hall, R.id.lorvotra_mine_bind_type_tv));
        hall.findViewById(R.id.rect2).performClick();
        Activity bind = next(hall);
        setText(bind, R.id.lorvotra_bind_phone_number_edit, NEW_PHONE);
        bind.findViewById(R.id.lorvotra_changepw_getcode_btn).performClick();
        // Reads the code the stub server recorded for this number under the "bind" purpose, so the
        // test never guesses it.
        String code = sentCode(NEW_PHONE, "bind");
        // After a code is requested, the button text becomes a countdown of digits followed by
        // "s".
        assertTrue(text(bind, R.id.lorvotra_changepw_getcode_btn).matches("\\d+s"));
        setText(bind, R.id.lorvotra_bind_phone_code_edit, code);
        bind.findViewById(R.id.lorvotra_bind_confirm_btn).performClick();
        waitUntil("bound", bind::isFinishing);
        assertEquals("手机绑定成功！", lastToast());
        assertEquals("已绑定", text(hall, R.id.lorvotra_mine_bind_type_tv));

        // Waits out the click guard so that the tap on the points row is not swallowed right after
        // the bind taps.
        pastFastClick();
        hall.findViewById(R.id.rect5).performClick();
        Activity points = next(hall);
        // The task state appears only after the points page has loaded, so the test polls rather
        // than asserting at once.
        waitUntil("bind-phone task done", () -> "已完成".equals(text(points, R.id.rect4_menu_points_btn)));
    }

    /** A bound user: v1 Mine's row shows step 2 with the masked phone and the customer-service link; v2 Mine's row only toasts. */
    @Test
    public void boundUserSeesStep2OnV1AndOnlyAToastOnV2() {
        MineFragmentTest.openMineV1();
        logIn("tester01", "123456");
        LorvoTra_Activity hall = MineFragmentTest.openMineV1();
        hall.findViewById(R.id.rect2).performClick();
        Activity bind = next(hall);
        waitUntil("masked phone", () -> "138****0000".equals(text(bind, R.id.lorvotra_bind_userphone_tv)));
        // Step 2 has no confirm button, so finding none shows the bound layout was chosen.
        assertNull(bind.findViewById(R.id.lorvotra_bind_confirm_btn));
        bind.findViewById(R.id.lorvotra_bind_customer_tv).performClick();
        Intent kefu = nextStarted(bind);
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), kefu.getComponent().getClassName());
        assertEquals("客服中心", kefu.getStringExtra("gamename"));

        // The same logged-in session carries into the v2 hall, whose bind row only toasts and
        // starts nothing.
        LorvoTra_Activity2 hall2 = MineFragment2Test.openMineV2();
        hall2.findViewById(R.id.rect2).performClick();
        assertEquals("您已绑定手机号", lastToast());
        assertNull(nextStarted(hall2));
    }

    /** From v2 Mine while unbound: a short number sends no code; a wrong code shows the server's message and binds nothing. */
    @Test
    public void v2BindFormRefusesShortNumberAndWrongCode() {
        MineFragment2Test.openMineV2();
        logIn("player02", "abcdef");
        LorvoTra_Activity2 hall = MineFragment2Test.openMineV2();
        hall.findViewById(R.id.rect2).performClick();
        Activity bind = next(hall);
        setText(bind, R.id.lorvotra_bind_phone_number_edit, "139000");
        bind.findViewById(R.id.lorvotra_changepw_getcode_btn).performClick();
        settle(500);
        assertEquals("请输入正确的手机号码", lastToast());
        // A six-digit number is refused on the device, so the server never records a code for it.
        assertNull(StubServer.lastCode("139000", "bind"));

        setText(bind, R.id.lorvotra_bind_phone_number_edit, NEW_PHONE);
        bind.findViewById(R.id.lorvotra_changepw_getcode_btn).performClick();
        // Picks a code that cannot match the one sent: if the sent code is "000000", "111111" is
        // typed, otherwise "000000".
        setText(bind, R.id.lorvotra_bind_phone_code_edit, sentCode(NEW_PHONE, "bind").equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.lorvotra_bind_confirm_btn).performClick();
        waitUntil("server refusal", () -> "验证码错误".equals(lastToast()));
        assertFalse(bind.isFinishing());
        // The form stays open and the stored phone stays empty, so a refused code binds nothing.
        assertEquals("", StubServer.user("player02").get("phone"));
    }

    // ------------------------------------------------------------------ helpers
}
