/*
 * Tests the gift detail screen, always opened by tapping a gift row and following the intent from
 * the hall. One test claims a free gift: logged out it only shows a login toast, and logged in it
 * shows the code dialog and switches the info line and button label. A second tap shows the same
 * code again, and the head image starts the game's detail screen. The other test hits a points
 * gift the account cannot afford and follows the offer to earn points. It also starts an H5 game
 * whose link carries the session token.
 */
package com.lorvotra.hallui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lorvotra.hallui.demo.LorvoTra_DemoDetailActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.xbhy.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gift detail, opened from a row of the v1 gift centre. */
@RunWith(RobolectricTestRunner.class)
public class LorvoTra_GiftDetailActivityTest extends GiftSteps {

    /**
     * Waits for the named row, clears the fast-click guard, taps the row and follows the detail
     * activity that the hall field started, so hall must be set before this helper runs.
     */
    private LorvoTra_GiftDetailActivity openDetail(LRecyclerView list, String giftName) {
        waitForRow(list, giftName);
        pastFastClick();
        row(list, giftName).performClick();
        return follow(hall, LorvoTra_GiftDetailActivity.class);
    }

    private static String info(LorvoTra_GiftDetailActivity d) {
        return ((TextView) d.findViewById(R.id.lorvotra_gift_info_tv)).getText().toString();
    }

    @Test
    public void detailClaimsShowsCodeAgainAndOpensGame() {
        hall = openV1Hall();
        v1Tab(hall, R.id.tabs_linear_4_tv);
        LorvoTra_GiftDetailActivity detail = openDetail(openGiftTab(), "星海新手礼包");
        assertTrue(shows(detail, "星海新手礼包：钻石x100、金币x5000、加速卡x2"));
        assertTrue(shows(detail, "2026-01-01至2036-12-31"));
        // Before any claim the info line shows the remaining and claimed counts; after a claim it
        // reads only the claimed status.
        assertEquals("剩余50份  已领50份", info(detail));
        Button claim = detail.findViewById(R.id.lorvotra_gift_type);
        assertEquals("领取", claim.getText().toString());

        claim.performClick();
        // While logged out the claim button only shows this toast; the second tap after logIn is
        // the one that claims.
        toast("您尚未登录，请先登录");

        logIn("tester01", "123456");
        claim.performClick();
        Dialog code = waitForDialog("LV101G2010001");
        tap(code.getWindow().getDecorView(), "复制兑换码");
        assertEquals("已领取", info(detail));
        assertEquals("查看礼包码", claim.getText().toString());
        claim.performClick();
        // A tap on the relabelled button shows the same code again.
        waitForDialog("LV101G2010001");

        detail.findViewById(R.id.lorvotra_img_head).performClick();
        Intent game = nextStarted(detail);
        assertEquals(LorvoTra_DemoDetailActivity.class.getName(), game.getComponent().getClassName());
        // The game id travels as the string extra "gameid", not as an int.
        assertEquals("101", game.getStringExtra("gameid"));
    }

    @Test
    public void tooFewPointsOffersToEarnMoreAndH5GamePlaysWithToken() {
        LRecyclerView list = loggedInGiftTab("tester01", "123456");
        LorvoTra_GiftDetailActivity detail = openDetail(list, "剑影至尊礼包");
        // For a points gift the button shows the price in points instead of the claim label.
        assertEquals("500积分", ((Button) detail.findViewById(R.id.lorvotra_gift_type)).getText().toString());
        detail.findViewById(R.id.lorvotra_gift_type).performClick();
        Dialog fail = waitForDialog("积分不足");
        tap(fail.getWindow().getDecorView(), "去赚积分");
        assertEquals(LorvoTra_RewardPointsActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        LorvoTra_GiftDetailActivity h5 = openDetail(list, "萌宠口粮礼包");
        h5.findViewById(R.id.lorvotra_go_play).performClick();
        Intent play = nextStarted(h5);
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), play.getComponent().getClassName());
        assertEquals("萌宠乐园", play.getStringExtra("gamename"));
        assertTrue(play.getStringExtra("h5link").startsWith("https://static.lorvotra.example/h5/103/index.html"));
        // The token is read at assertion time, so the link must end with the token of the current
        // session appended as sdk_token.
        assertTrue(play.getStringExtra("h5link").endsWith("sdk_token=" + com.lorvotra.utils.LorvoTraUtils.getInstance().LorvoTra_Token));
    }
}
