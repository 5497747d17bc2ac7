/*
 * Tests the v2 hall's gift page. Each test opens LorvoTra_Activity2 with an "index" extra naming
 * GiftFragment2, waits until that fragment has a view, then reads and taps its texts through the
 * GiftSteps helpers. Login state, network state and StubServer data are changed between steps to
 * steer the page: logged out versus logged in for the banner gift, offline then online for the
 * retry, and an edited gift list for pull to refresh. The latest hall is kept so the activities it
 * starts can be read from it.
 */
package com.lorvotra.hallui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotra.hallui.main.LorvoTra_GameDetailActivity2;
import com.lorvotra.hallui.mine.MineFragment2;
import com.lorvotra.stub.server.StubServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.xbhy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The v2 hall's gift page: banner gifts drawn through dialogs, game cards, retry after a failed load. */
@RunWith(RobolectricTestRunner.class)
public class GiftFragment2Test extends GiftSteps {

    /**
     * Set by each openGiftPage call; page() and every nextStarted call read this field, so opening
     * the page again replaces the hall they look at.
     */
    private LorvoTra_Activity2 hall2;

    /**
     * Returns the view of the first GiftFragment2 that has one, or null while no such fragment has
     * created its view.
     */
    private View page() {
        for (Fragment f : hall2.getSupportFragmentManager().getFragments()) {
            if (f instanceof GiftFragment2 && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private View openGiftPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorvoTra_Activity2.class);
        // The extra is the fragment class itself, and the hall uses it to pick the page it starts
        // on.
        intent.putExtra("index", GiftFragment2.class);
        hall2 = open(LorvoTra_Activity2.class, intent);
        waitUntil("gift page", () -> page() != null);
        return page();
    }

    /**
     * Reads the text of the first item in the primary clip and throws if nothing has been copied
     * yet.
     */
    private static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void bannerGiftIsDrawnThroughItsDialogsThenCopiedAndCardOpensTheGame() {
        View page = openGiftPage();
        waitUntil("banner", () -> texts(page).contains("星海新手礼包") && texts(page).contains("星海远征"));
        tap(page, "星海新手礼包");
        toast("您尚未登录，请先登录");
        // The intent is only peeked at, so the nextStarted call below still receives the login
        // screen.
        waitUntil("Mine login", () -> org.robolectric.Shadows.shadowOf(hall2).peekNextStartedActivity() != null);
        assertTrue(nextStarted(hall2).getComponent().getClassName().endsWith("LoginActivity_v2"));

        // The login runs on its own screen, and the same gift page is then tapped again.
        logIn("tester01", "123456");
        // A second tap on the banner this soon after the first would be dropped as a fast repeat
        // click.
        pastFastClick();
        tap(page, "星海新手礼包");
        // Logged in, the banner first shows a dialog with the usage hint, and its button requests
        // the code.
        Dialog ask = waitForDialog("在游戏内设置-兑换码处输入即可使用");
        ask.findViewById(R.id.lorvotra_gift_btn_getGift).performClick();
        // The second dialog shows the drawn code, and its copy button puts that code on the
        // clipboard.
        Dialog drawn = waitForDialog("礼包码： LV101G2010001");
        drawn.findViewById(R.id.lorvotra_gift_fragment_hiht_copy).performClick();
        assertEquals("LV101G2010001", clipboard());

        // Opened again, the banner knows it is claimed and copies its code at once.
        View again = openGiftPage();
        // The fresh page reloads, and with the user logged in the banner gift is already claimed.
        waitUntil("banner again", () -> texts(again).contains("星海新手礼包"));
        pastFastClick();
        tap(again, "星海新手礼包");
        // This time no dialog opens; only the toast confirms the copy.
        toast("已把礼包码复制到剪切板");

        pastFastClick();
        // The game banner opens that game's detail screen.
        tap(again, "星海远征");
        Intent game = nextStarted(hall2);
        assertEquals(LorvoTra_GameDetailActivity2.class.getName(), game.getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failedFirstLoadShowsRetryWhichThenShowsTheGifts() {
        // All connections now go to a port nothing serves, so the page's first load fails.
        offline();
        View page = openGiftPage();
        waitUntil("error", () -> texts(page).contains("加载失败，点击重试"));
        // The network comes back before the tap, so the retry's request can succeed.
        online();
        tap(page, "加载失败，点击重试");
        waitUntil("gifts after retry", () -> texts(page).contains("星海新手礼包"));
        assertTrue(texts(page).contains("星海远征"));

        // Pull to refresh shows what the server has now.
        ((List<Map<String, Object>>) StubServer.data().get("gifts")).get(0).put("gift_name", "星海回归礼包");
        ((SmartRefreshLayout) page.findViewById(R.id.rl_status_refresh)).autoRefresh();
        // The first gift in the server data was renamed, so the new name only appears if the
        // refresh requests the list again.
        waitUntil("refreshed gifts", () -> texts(page).contains("星海回归礼包"));
    }

    /** A game card lists its own gifts (name and content); a web game's play button, logged out, leads to the Mine login. */
    @Test
    public void webGameCardListsItsGiftsAndPlayAsksLogin() {
        View page = openGiftPage();
        waitUntil("cards", () -> texts(page).contains("萌宠乐园"));
        // Finds every view showing the game name and takes the first.
        ArrayList<View> named = new ArrayList<>();
        page.findViewsWithText(named, "萌宠乐园", View.FIND_VIEWS_WITH_TEXT);
        View card = named.get(0);
        // Walks up from the name to the RecyclerView's direct child, so the whole card is searched
        // and not just its title.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        List<String> shown = texts(card);
        // The card shows its own gift's name and content, and not a gift from another card.
        assertTrue(shown.toString(), shown.containsAll(List.of("萌宠口粮礼包", "萌宠口粮礼包：钻石x100、金币x5000、加速卡x2"))
                && !shown.contains("星海新手礼包"));

        pastFastClick();
        // The card's play button, tapped while logged out.
        card.findViewById(R.id.lorvotra_homepage_list_item_btn).performClick();
        toast("您还未登录，请先登录");
        // The hall turns to Mine, and Mine opens the login.
        Intent login = nextStarted(hall2);
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity_v2"));
        // The next started intent carries MineFragment2 as its index extra, which points the hall
        // at the Mine page.
        assertEquals(MineFragment2.class, nextStarted(hall2).getSerializableExtra("index"));
    }
}
