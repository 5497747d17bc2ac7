package com.lorvotra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorvotra.hallui.GetResServer;
import com.lorvotra.hallui.main.HomeFragment2;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.xbhy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    /** First start: privacy dialog, agree, splash once, then the v2 hall with its four pages; a later start goes straight to the hall. */
    @Test
    public void firstStartAgreesThenSplashThenHall() {
        LorvoTra_GuideActivity guide = Robolectric.buildActivity(LorvoTra_GuideActivity.class).setup().get();
        Intent service = shadowOf(guide).getNextStartedService();
        assertEquals(GetResServer.class.getName(), service.getComponent().getClassName());
        waitUntil("privacy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.sures).performClick();
        waitUntil("start_app event", () -> StubServer.events().contains("start_app"));

        Intent splash = shadowOf(guide).getNextStartedActivity();
        assertEquals(LorvoTra_SplashAcivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        LorvoTra_SplashAcivity splashAct = Robolectric.buildActivity(LorvoTra_SplashAcivity.class, splash).setup().get();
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
        assertTrue(shown == null || shown.findViewById(R.id.sures) == null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LorvoTra_Activity2.class.getName(), next.getComponent().getClassName());
    }
}
