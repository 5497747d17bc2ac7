/*
 * Drives the activity list through the hall UI. Each test reaches the gift tab and waits for a
 * known tile. It then taps the head's "more" view and follows the intent the hall starts into
 * LorvoTra_ActsActivity. The first test checks paging (eight rows, then a ninth after scrolling to
 * the end) and that a row opens the web points screen with its h5link. The second goes offline
 * before opening so the empty panel shows, and is back online before the panel's button returns to
 * the gift tab.
 */
package com.lorvotra.hallui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotra.hallui.mine.points.LorvoTra_WebPointsActivity;
import com.lorvotra.xbhy.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity list, opened by the gift centre's "more". */
@RunWith(RobolectricTestRunner.class)
public class LorvoTra_ActsActivityTest extends GiftSteps {

    private LorvoTra_ActsActivity openActs() {
        openGiftTab();
        // The wait makes sure the gift page has loaded its head before the "more" view is looked
        // up and clicked.
        waitUntil("tiles", () -> texts(giftPage()).contains("积分兑换限定礼包"));
        giftPage().findViewById(R.id.lorvotra_gift_head_act_more_tv).performClick();
        return follow(hall, LorvoTra_ActsActivity.class);
    }

    @Test
    public void listsEightThenLoadsMoreAndOpensAnActivity() {
        hall = openV1Hall();
        v1Tab(hall, R.id.tabs_linear_4_tv);
        logIn("tester01", "123456");
        LorvoTra_ActsActivity acts = openActs();
        LRecyclerView list = acts.findViewById(R.id.gift_recyclerview);
        waitForRow(list, "积分兑好礼");
        // Row counts come from the inner adapter, because the wrapper is the list's adapter; the
        // wrapper's count is used only to scroll to its very end, which brings in the next page.
        RecyclerView.Adapter<?> inner = ((com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        assertEquals(8, inner.getItemCount());
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitForRow(list, "老玩家回归");
        assertEquals(9, inner.getItemCount());

        pastFastClick();
        row(list, "节日活动").performClick();
        Intent web = nextStarted(acts);
        assertEquals(LorvoTra_WebPointsActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://static.lorvotra.example/h5/act/307.html", web.getStringExtra("h5link"));
    }

    @Test
    public void noActivitiesShowsEmptyPanelWhoseButtonGoesToTheGiftTab() {
        hall = openV1Hall();
        openGiftTab();
        waitUntil("tiles", () -> texts(giftPage()).contains("积分兑换限定礼包"));
        // Going offline only after the tiles loaded means only the activity list's own request
        // fails, and that failure is what leaves the empty panel visible.
        offline();
        giftPage().findViewById(R.id.lorvotra_gift_head_act_more_tv).performClick();
        LorvoTra_ActsActivity acts = follow(hall, LorvoTra_ActsActivity.class);
        View empty = acts.findViewById(R.id.lorvotra_nogift_layout);
        waitUntil("empty panel", () -> empty.getVisibility() == View.VISIBLE);
        // The network and the first tab are restored before the tap, so the gift tab that appears
        // is reached through the button and not left over from earlier.
        online();
        v1Tab(hall, R.id.tabs_linear_1_tv);
        acts.findViewById(R.id.lorvotra_go_getgift).performClick();
        assertTrue(acts.isFinishing());
        waitUntil("gift tab", () -> giftPage() != null);
    }
}
