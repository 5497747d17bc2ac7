/*
 * Covers the list behind the first row of the v1 Mine tab. One test claims a gift on the gift tab
 * and then finds it in that list with its code. The other starts from an account with no gifts and
 * uses the empty panel's button to return to the gift tab. Hall opening, tab switching, row lookup
 * and waits come from GiftSteps.
 */
package com.lorvotra.hallui.mine.mygift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lorvotra.hallui.gift.GiftSteps;
import com.lorvotra.hallui.gift.LorvoTra_GiftDetailActivity;
import com.lorvotra.xbhy.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My gifts, from the v1 Mine tab's first row. */
@RunWith(RobolectricTestRunner.class)
public class LorvoTra_MyGiftActivityTest extends GiftSteps {

    /**
     * Uses the hall held by GiftSteps, switches it to the Mine tab and taps its first row. The
     * click guard is waited out first, because the tab switch was itself a tap.
     */
    private LorvoTra_MyGiftActivity openMyGifts() {
        v1Tab(hall, R.id.tabs_linear_4_tv);
        pastFastClick();
        hall.findViewById(R.id.rect0).performClick();
        return follow(hall, LorvoTra_MyGiftActivity.class);
    }

    @Test
    public void claimedGiftIsListedAndOpensItsDetailWithTheCode() {
        LRecyclerView gifts = loggedInGiftTab("tester01", "123456");
        waitForRow(gifts, "星海新手礼包");
        row(gifts, "星海新手礼包").findViewById(R.id.lorvotra_gift_list_btn).performClick();
        // Copying the code from the claim dialog completes the claim, so the gift should now
        // appear in the user's list.
        tap(waitForDialog("LV101G2010001").getWindow().getDecorView(), "复制兑换码");

        LorvoTra_MyGiftActivity mine = openMyGifts();
        LRecyclerView list = mine.findViewById(R.id.gift_recyclerview);
        waitForRow(list, "星海新手礼包");
        // The status icon is visible on a claimed row.
        assertEquals(View.VISIBLE, row(list, "星海新手礼包").findViewById(R.id.lorvotra_gift_list_get_status_iv).getVisibility());
        pastFastClick();
        row(list, "星海新手礼包").performClick();
        LorvoTra_GiftDetailActivity detail = follow(mine, LorvoTra_GiftDetailActivity.class);
        assertEquals("兑换码：LV101G2010001", ((TextView) detail.findViewById(R.id.lorvotra_gift_info_tv)).getText().toString());
    }

    @Test
    public void noGiftsShowsEmptyPanelWhoseButtonGoesToTheGiftTab() {
        // The hall is opened and switched to Mine before logIn, so the page is listening when
        // player02 logs in.
        hall = openV1Hall();
        v1Tab(hall, R.id.tabs_linear_4_tv);
        logIn("player02", "abcdef");
        LorvoTra_MyGiftActivity mine = openMyGifts();
        View empty = mine.findViewById(R.id.lorvotra_nogift_layout);
        waitUntil("empty panel", () -> empty.getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.lorvotra_go_getgift).performClick();
        // The empty panel's button closes this screen, and the gift tab is then expected to appear
        // in the hall.
        assertTrue(mine.isFinishing());
        waitUntil("gift tab", () -> giftPage() != null);
    }
}
