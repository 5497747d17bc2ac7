/*
 * Tests the launch path. LorvoTra_GuideActivity starts GetResServer and shows the privacy dialog;
 * agreeing logs start_app and opens the splash, which opens the v2 hall with a four-item bottom
 * bar. A second guide start in the same test must skip the dialog and the splash and open the hall
 * directly, so the agreement has to persist between starts. The second test refuses twice and
 * expects the guide to finish without starting anything. Each next activity is read from the
 * previous one's shadow and built by hand.
 */
package com.lorvotra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dcproxy.framework.utils.x;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorvotra.hallui.GetResServer;
import com.lorvotra.hallui.main.HomeFragment2;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.xbhy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    /** x.app() keeps the first Application it saw; each test runs in a new one. */
    @Before
    public void currentApp() {
    }

    /** First start: privacy dialog, agree, splash once, then the v2 hall with its four pages; a later start goes straight to the hall. */
    @Test
    public void firstStartAgreesThenSplashThenHall() {
        LorvoTra_GuideActivity guide = Robolectric.buildActivity(LorvoTra_GuideActivity.class).setup().get();
        // The service start is read before the dialog appears, which shows the guide starts
        // GetResServer before any agreement.
        Intent service = shadowOf(guide).getNextStartedService();
        assertEquals(GetResServer.class.getName(), service.getComponent().getClassName());
        waitUntil("privacy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        // sures is the agree button; the click must lead both to the start_app event on the server
        // and to the splash start read below.
        privacy.findViewById(R.id.sures).performClick();
        waitUntil("start_app event", () -> StubServer.events().contains("start_app"));

        Intent splash = shadowOf(guide).getNextStartedActivity();
        assertEquals(LorvoTra_SplashAcivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        LorvoTra_SplashAcivity splashAct = Robolectric.buildActivity(LorvoTra_SplashAcivity.class, splash).setup().get();
        // Gives the splash time to run its delay and start the hall.
        settle(2000);
        Intent hall = shadowOf(splashAct).getNextStartedActivity();
        assertEquals(LorvoTra_Activity2.class.getName(), hall.getComponent().getClassName());
        LorvoTra_Activity2 hallAct = Robolectric.buildActivity(LorvoTra_Activity2.class, hall).setup().get();
        BottomNavigationView nav = hallAct.findViewById(R.id.bv_home_navigation);
        assertEquals(4, nav.getMenu().size());
        waitUntil("home page", () -> hallAct.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment2 && f.isResumed()));

        // Later start: no dialog, no splash.
        ShadowDialog.reset();
        LorvoTra_GuideActivity again = Robolectric.buildActivity(LorvoTra_GuideActivity.class).setup().get();
        settle(2500);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Either no dialog appears, or any dialog that does appear lacks the privacy dialog's
        // agree button.
        assertTrue(shown == null || shown.findViewById(R.id.sures) == null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LorvoTra_Activity2.class.getName(), next.getComponent().getClassName());
    }

    /** Refusing shows the second page; refusing again closes the app without going on to the hall. */
    @Test
    public void refusingTwiceCloses() {
        ActivityController<LorvoTra_GuideActivity> c = Robolectric.buildActivity(LorvoTra_GuideActivity.class).setup();
        LorvoTra_GuideActivity guide = c.get();
        waitUntil("privacy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The first refusal keeps the app open and switches the dialog to its second page with the
        // confirmation text.
        privacy.findViewById(R.id.cancels).performClick();
        assertTrue(texts(privacy.getWindow().getDecorView()).contains("确认不同意"));
        assertTrue(privacy.findViewById(R.id.privacy_page_two).isShown());
        assertFalse(privacy.findViewById(R.id.privacy_page_one).isShown());
        assertFalse(guide.isFinishing());
        privacy.findViewById(R.id.cancels).performClick();
        assertTrue(guide.isFinishing());
        // Waits past the splash delay so that a late start would be caught; null means neither the
        // splash nor the hall was started.
        settle(2500);
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
