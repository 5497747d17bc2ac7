/*
 * Opens the v1 hall from its deep link, switches to the fourth tab and presses the
 * customer-service row, then builds the web screen from the intent that row started. The test
 * checks the title and checks that the WebView's last load equals the intent's "h5link" extra. It
 * also checks the title bar's back control: while the page has history, back calls goBack; once no
 * history remains, back finishes the screen. The hall controller is assigned by the test and torn
 * down in closeHall.
 */
package com.lorvotra.hallui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The web page screen (LorvoTra_WebGameActivity3) as the v1 hall's Mine page opens it for customer service. */
@RunWith(RobolectricTestRunner.class)
public class WebGameActivity3Test extends AppTestSupport {

    /**
     * Assigned inside the test and shut down by closeHall after it.
     */
    private ActivityController<LorvoTra_Activity> hall;

    @After
    public void closeHall() {
        hall.pause().stop().destroy();
    }

    @Test
    public void customerServiceShowsItsTitleLoadsTheLinkAndBackWalksThePageThenCloses() {
        LorvoTraUtils.getInstance().isLogin = false;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotrahall://hall"));
        // Gives the deep-link intent an explicit component in the app's package, so buildActivity
        // can start it without resolving the link.
        link.setClassName("com.lorvotra.xbhy", LorvoTra_Activity.class.getName());
        hall = Robolectric.buildActivity(LorvoTra_Activity.class, link).setup();
        View tab = hall.get().findViewById(R.id.tabs_linear_4_tv);
        // The tab's text view may not carry the click listener itself, so the loop climbs parent
        // views until it reaches one that does.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        settle(300);
        // rect4 on the Mine page is the row whose press starts LorvoTra_WebGameActivity3 for
        // customer service.
        hall.get().findViewById(R.id.rect4).performClick();
        Intent intent = nextStarted(hall.get());
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), intent.getComponent().getClassName());

        LorvoTra_WebGameActivity3 screen = Robolectric.buildActivity(LorvoTra_WebGameActivity3.class, intent).setup().get();
        assertTrue(shows(screen, "客服中心"));
        WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.full_web_webview)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith("https://sdk.lorvotra.example/sdk/?ct=kefu&ac=index"));
        // The page must load exactly the link passed in the intent, with nothing appended.
        assertEquals(intent.getStringExtra("h5link"), shadowOf(page).getLastLoadedUrl());

        // A link inside the page opens a second page; back returns to the first, a second back closes the screen.
        // (The stand-in WebView keeps no history of its own: the two pages are entered as the engine would.)
        shadowOf(page).pushEntryToHistory(intent.getStringExtra("h5link"));
        page.loadUrl("https://sdk.lorvotra.example/sdk/?ct=kefu&ac=index&faq=1");
        shadowOf(page).pushEntryToHistory("https://sdk.lorvotra.example/sdk/?ct=kefu&ac=index&faq=1");
        // With two entries in the history, the first back press must call goBack once and leave
        // the screen open. The second press must then finish it.
        screen.findViewById(R.id.lorvotra_title_left_callback).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.lorvotra_title_left_callback).performClick();
        assertTrue(screen.isFinishing());
    }
}
