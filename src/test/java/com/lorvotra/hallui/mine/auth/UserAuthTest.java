package com.lorvotra.hallui.mine.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorvotra.hallui.mine.MineFragmentTest;
import com.lorvotra.hallui.mine.MineSteps;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.xbhy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 实名认证 from v1 Mine: step 1 checks and submits name and ID; a verified user sees step 2. */
@RunWith(RobolectricTestRunner.class)
public class UserAuthTest extends MineSteps {

    private static final String ADULT_ID = "110101199003071233";

    /** Submitting closes the screen and Mine says 已认证; opening the row again shows the name and the masked ID. */
    @Test
    public void v1MineVerifiesThenShowsNameAndMaskedId() {
        LorvoTra_Activity hall = loggedInV1Mine("tester01", "123456");
        assertEquals("未认证", text(hall, R.id.lorvotra_mine_userauth_type_tv));
        hall.findViewById(R.id.rect3).performClick();
        Activity auth = next(hall);
        setText(auth, R.id.lorvotra_userauth_name_edit, "张三");
        setText(auth, R.id.lorvotra_userauth_id_edit, ADULT_ID);
        auth.findViewById(R.id.lorvotra_userauth_confirm_btn).performClick();
        waitUntil("verified", auth::isFinishing);
        assertEquals("实名认证成功！", lastToast());
        assertEquals("已认证", text(hall, R.id.lorvotra_mine_userauth_type_tv));

        pastFastClick();
        hall.findViewById(R.id.rect3).performClick();
        Activity step2 = next(hall);
        waitUntil("name shown", () -> "张三".equals(text(step2, R.id.lorvotra_userauth_isauth_name_tv)));
        String id = text(step2, R.id.lorvotra_userauth_isauth_id_tv);
        assertTrue(id, id.startsWith("110") && id.endsWith("3") && id.contains("*") && !id.contains("19900307"));
    }

    /** A non-Chinese name and a bad ID are refused before any request; a second tap within 4 s sends nothing. */
    @Test
    public void step1RefusesBadNameAndIdAndSubmitsOnceIn4Seconds() {
        LorvoTra_Activity hall = loggedInV1Mine("tester01", "123456");
        hall.findViewById(R.id.rect3).performClick();
        Activity auth = next(hall);
        setText(auth, R.id.lorvotra_userauth_name_edit, "Tom");
        setText(auth, R.id.lorvotra_userauth_id_edit, ADULT_ID);
        auth.findViewById(R.id.lorvotra_userauth_confirm_btn).performClick();
        assertEquals("请输入正确的实名认证信息", lastToast());
        setText(auth, R.id.lorvotra_userauth_name_edit, "张三");
        setText(auth, R.id.lorvotra_userauth_id_edit, "110101199003071234");
        auth.findViewById(R.id.lorvotra_userauth_confirm_btn).performClick();
        assertEquals("证件号不正确，请重新输入", lastToast());
        settle(500);
        assertEquals(0L, StubServer.user("tester01").get("id_check"));

        setText(auth, R.id.lorvotra_userauth_id_edit, ADULT_ID);
        auth.findViewById(R.id.lorvotra_userauth_confirm_btn).performClick();
        auth.findViewById(R.id.lorvotra_userauth_confirm_btn).performClick();
        waitUntil("verified", auth::isFinishing);
        settle(1000);
        assertEquals("实名认证成功！", lastToast());
        assertFalse(ShadowToast.showedToast("您已完成实名认证"));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in on the app's account screen while the hall's Mine page listens, then reopens the hall on Mine. */
    private static LorvoTra_Activity loggedInV1Mine(String user, String password) {
        MineFragmentTest.openMineV1();
        logIn(user, password);
        return MineFragmentTest.openMineV1();
    }
}
