/*
 * Tests the exported gift centre, whose free tab and points tab are fragments sharing the
 * R.id.gift_recyclerview layout. visibleList picks the list of whichever matching fragment is
 * visible, so each lookup is polled until the tab change has attached it. One test empties the
 * server's gift list to reach the free tab's empty panel, then refills it before the retry. The
 * other logs in and claims on both tabs, checking the server's score and code count after each
 * claim. It also checks that only the visible tab reacts once the activity has been paused and
 * resumed.
 */
package com.lorvotra.hallui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorvotra.hallui.gift.fragment.GameGiftFragment;
import com.lorvotra.hallui.gift.fragment.JifenGiftFragment;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.xbhy.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The exported gift-centre screen: free gifts and points gifts on two tabs. */
@RunWith(RobolectricTestRunner.class)
public class LorvoTra_GiftCentreActivityTest extends GiftSteps {

    /**
     * Walks the fragment manager's fragments and returns the gift list of the first visible
     * fragment of the given class; a hidden fragment of that class is skipped, so the result stays
     * null until the tab is shown.
     */
    private static LRecyclerView visibleList(LorvoTra_GiftCentreActivity centre, Class<? extends Fragment> tab) {
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.isVisible()) {
                return f.getView().findViewById(R.id.gift_recyclerview);
            }
        }
        return null;
    }

    /** With no gifts the free tab shows its panel; once gifts are back, the panel's retry loads them. */
    @Test
    @SuppressWarnings("unchecked")
    public void emptyTabRetryLoadsGiftsAddedSince() {
        // The server's own list is cleared in place so its replies see the change, and a copy
        // keeps every entry to add back before the retry.
        List<Object> gifts = (List<Object>) StubServer.data().get("gifts");
        List<Object> all = new ArrayList<>(gifts);
        gifts.clear();
        LorvoTra_GiftCentreActivity centre = open(LorvoTra_GiftCentreActivity.class, null);
        waitUntil("game gifts", () -> visibleList(centre, GameGiftFragment.class) != null);
        View page = centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GameGiftFragment).findFirst().get().getView();
        waitUntil("empty panel", () -> page.findViewById(R.id.no_net_ll).getVisibility() == View.VISIBLE);
        repliesArrived();
        gifts.addAll(all);
        page.findViewById(R.id.no_net_btn).performClick();
        // Finding a gift row here proves the retry made a new request, since the first request saw
        // an empty list.
        waitForRow(visibleList(centre, GameGiftFragment.class), "星海新手礼包");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tabsListTheirGiftsAndOnlyTheVisibleTabClaims() {
        hall = openV1Hall();
        v1Tab(hall, R.id.tabs_linear_4_tv);
        logIn("player02", "abcdef");
        LorvoTra_GiftCentreActivity centre = open(LorvoTra_GiftCentreActivity.class, null);
        waitUntil("game gifts", () -> visibleList(centre, GameGiftFragment.class) != null);
        LRecyclerView free = visibleList(centre, GameGiftFragment.class);
        waitForRow(free, "萌宠口粮礼包");
        // row returns null for a gift not listed on this tab, so the free tab must not show that
        // gift.
        assertNull(row(free, "星海豪华礼包"));
        row(free, "萌宠口粮礼包").findViewById(R.id.lorvotra_gift_list_btn).performClick();
        waitForDialog("LV103G2110001");

        centre.findViewById(R.id.lorvotra_gift_center_tab_linear_jifen).performClick();
        waitUntil("points gifts", () -> visibleList(centre, JifenGiftFragment.class) != null);
        LRecyclerView points = visibleList(centre, JifenGiftFragment.class);
        waitForRow(points, "射手典藏礼包");
        assertNull(row(points, "星海新手礼包"));
        // Clearing the recorded dialogs makes waitForDialog look only at the dialog that this
        // claim opens.
        ShadowDialog.reset();
        row(points, "射手典藏礼包").findViewById(R.id.lorvotra_gift_list_btn).performClick();
        waitForDialog("LV112G2100001");
        settle(500);

        Map<String, Object> user = StubServer.user("player02");
        // After the two claims the account holds 700 points and two codes. Only the points gift
        // could have changed the score.
        assertEquals(700L, ((Number) user.get("score")).longValue());
        assertEquals(2, ((Map<String, Object>) user.get("gift_codes")).size());
        // Once a points gift is claimed, its row hides the claim button.
        assertEquals(View.GONE, row(points, "射手典藏礼包").findViewById(R.id.lorvotra_gift_list_btn).getVisibility());

        // Back on the first tab, and back from another screen, a claim there is handled by that tab alone.
        centre.findViewById(R.id.lorvotra_gift_center_tab_linear_game).performClick();
        // The activity's controller is found among OPEN by identity, then paused and resumed, as
        // when the user comes back from another screen.
        OPEN.stream().filter(c -> c.get() == centre).findFirst().get().pause().resume();
        waitUntil("game gifts again", () -> visibleList(centre, GameGiftFragment.class) != null);
        LRecyclerView again = visibleList(centre, GameGiftFragment.class);
        waitForRow(again, "星海新手礼包");
        ShadowDialog.reset();
        row(again, "星海新手礼包").findViewById(R.id.lorvotra_gift_list_btn).performClick();
        waitForDialog("LV101G2010001");
        settle(500);
        // Exactly one showing dialog means only the free tab answered the claim. The unchanged 700
        // points and the third code show that the points tab did not claim as well.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertEquals(3, ((Map<String, Object>) StubServer.user("player02").get("gift_codes")).size());
        assertEquals(700L, ((Number) StubServer.user("player02").get("score")).longValue());
    }
}
