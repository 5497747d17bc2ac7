/*
 * Tests the 实名认证 dialogs that the v2 hall's Mine row opens, under Robolectric. Each test logs in
 * through the shared steps, reopens the hall on Mine and clicks the rect3 row. It then finds the
 * dialog it wants by a view id that only that dialog contains, searching ShadowDialog's list of
 * shown dialogs. The StubServer user record shows what reached the server: its id_check field
 * reads 1 after an accepted form and stays 0 after refused input.
 */
package com.lorvotra.hallui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotra.hallui.mine.MineFragment2Test;
import com.lorvotra.hallui.mine.MineSteps;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.xbhy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 实名认证 from v2 Mine: the form dialog while unverified, the status dialog once verified. */
@RunWith(RobolectricTestRunner.class)
public class UserAuthDialogTest extends MineSteps {

    /**
     * Dialogs recorded by an earlier test stay in ShadowDialog's list, so they are cleared here to
     * keep them from matching a lookup in this test.
     */
    @Before
    public void noDialogs() {
        ShadowDialog.reset();
    }

    /** Unverified: the form verifies a minor and closes, Mine says 已认证, and the row then shows 认证成功 / 未成年 / name / masked ID. */
    @Test
    public void v2MineVerifiesInFormDialogThenShowsStatusDialog() {
        // This account starts unverified in the server data, which is why the row opens the form
        // and not the status dialog.
        LorvoTra_Activity2 hall = loggedInV2Mine("tester01", "123456");
        hall.findViewById(R.id.rect3).performClick();
        // Only the form has the name field, so looking for it tells the form apart from the status
        // dialog.
        Dialog form = waitForDialogWith(R.id.lorvotra_userauth_name_edit);
        ((EditText) form.findViewById(R.id.lorvotra_userauth_name_edit)).setText("王小明");
        ((EditText) form.findViewById(R.id.lorvotra_userauth_id_edit)).setText("110101201501010011");
        // One confirm click sends the request, and the checks below wait on its result.
        form.findViewById(R.id.lorvotra_userauth_confirm_btn).performClick();
        // The reply arrives later, so the test waits for the form to close instead of checking at
        // once.
        waitUntil("form closes", () -> !form.isShowing());
        assertEquals("实名认证成功！", lastToast());
        // The server-side flag proves the form really submitted, beyond the toast the app shows.
        assertEquals(1L, StubServer.user("tester01").get("id_check"));
        assertEquals("已认证", ((TextView) hall.findViewById(R.id.lorvotra_mine_userauth_type_tv)).getText().toString());

        // The second click goes to the same row soon after the first, so the clock is moved past
        // the fast-click window before it.
        pastFastClick();
        // Empties the shown-dialog list, so the next search only looks at dialogs opened by the
        // coming click.
        ShadowDialog.reset();
        hall.findViewById(R.id.rect3).performClick();
        // The status dialog is recognised by its title view, which the form does not have.
        Dialog status = waitForDialogWith(R.id.lorvotra_userauth_isauth_logo_title);
        assertEquals("认证成功", text(status, R.id.lorvotra_userauth_isauth_logo_title));
        assertEquals("未成年", text(status, R.id.lorvotra_userauth__agename));
        assertEquals("王小明", text(status, R.id.lorvotra_userauth_isauth_name_tv));
        String id = text(status, R.id.lorvotra_userauth_isauth_id_tv);
        // The masked ID must keep its first three characters and its last one, contain an asterisk
        // and no longer show the digits "20150101" from the typed number; the shown text is the
        // failure message.
        assertTrue(id, id.startsWith("110") && id.endsWith("1") && id.contains("*") && !id.contains("20150101"));
    }

    /** Verified: the row goes straight to the status dialog (adult). */
    @Test
    public void verifiedAdultSeesStatusDialogStraightAway() {
        // This account is already verified in the server data, so no form step comes first.
        LorvoTra_Activity2 hall = loggedInV2Mine("player02", "abcdef");
        hall.findViewById(R.id.rect3).performClick();
        Dialog status = waitForDialogWith(R.id.lorvotra_userauth_isauth_logo_title);
        assertEquals("认证成功", text(status, R.id.lorvotra_userauth_isauth_logo_title));
        assertEquals("成年人", text(status, R.id.lorvotra_userauth__agename));
        assertEquals("李明", text(status, R.id.lorvotra_userauth_isauth_name_tv));
        // No showing dialog holds the name field, so the form never opened beside the status
        // dialog.
        assertNull(findDialogWith(R.id.lorvotra_userauth_name_edit));
    }

    /** The form dialog refuses a non-Chinese name and a bad ID without a request, and stays open. */
    @Test
    public void formDialogRefusesBadNameAndBadId() {
        LorvoTra_Activity2 hall = loggedInV2Mine("tester01", "123456");
        hall.findViewById(R.id.rect3).performClick();
        Dialog form = waitForDialogWith(R.id.lorvotra_userauth_name_edit);
        ((EditText) form.findViewById(R.id.lorvotra_userauth_name_edit)).setText("Tom");
        ((EditText) form.findViewById(R.id.lorvotra_userauth_id_edit)).setText("110101201501010011");
        // First attempt: a Latin name with the 18-character ID from the first test fails the name
        // check with its own toast.
        form.findViewById(R.id.lorvotra_userauth_confirm_btn).performClick();
        assertEquals("请输入正确的实名认证信息", lastToast());
        ((EditText) form.findViewById(R.id.lorvotra_userauth_name_edit)).setText("王小明");
        ((EditText) form.findViewById(R.id.lorvotra_userauth_id_edit)).setText("11010120150101001");
        // Second attempt: a valid name with a 17-character ID, one digit short, fails the ID check
        // with a different toast.
        form.findViewById(R.id.lorvotra_userauth_confirm_btn).performClick();
        assertEquals("证件号不正确，请重新输入", lastToast());
        // Allows 500 ms for any request that did go out to come back before the dialog and the
        // server record are checked.
        settle(500);
        assertTrue(form.isShowing());
        // id_check still reads 0, which shows neither attempt changed the server record.
        assertEquals(0L, StubServer.user("tester01").get("id_check"));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in on the app's account screen while the hall's Mine page listens, then reopens the hall on Mine. */
    private static LorvoTra_Activity2 loggedInV2Mine(String user, String password) {
        // The first hall only has to be open while the login runs; the hall returned is a fresh
        // one, whose Mine page is built after the user is logged in.
        MineFragment2Test.openMineV2();
        logIn(user, password);
        return MineFragment2Test.openMineV2();
    }

    /**
     * Returns the first dialog that is showing and holds a view with this id, or null. Dismissed
     * dialogs stay in the shadow list, so isShowing is checked as well.
     */
    private static Dialog findDialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * The wait only reports whether a dialog matched, so the search runs once more to return it.
     */
    private static Dialog waitForDialogWith(int id) {
        waitUntil("dialog", () -> findDialogWith(id) != null);
        return findDialogWith(id);
    }

    /**
     * Throws if the id is missing from the dialog or is not a TextView, which fails the calling
     * test.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
