/*
 * Runs the v1 hall through one test. The hall is opened from a hall link and switched to its third
 * tab. The task centre's title button then shows the web dialog, and the test checks its page,
 * mixed-content setting, error panel and the page's webplugin object. It then moves to the fourth
 * tab and follows the Mine page's login link into the phone login screen, where the agreement link
 * must show the dialog again with a different page. The controller is a field so that the @After
 * method can take the hall down after the test.
 */
package com.lorvotra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvotra.hallui.demo.DemoCentreFragment;
import com.lorvotra.hallui.mine.MineFragment;
import com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The web dialog (LorvoTra_GoWebActivity) as the v1 hall's task centre opens its help, then the login screen its agreement. */
@RunWith(RobolectricTestRunner.class)
public class GoWebActivityTest extends AppTestSupport {

    private ActivityController<LorvoTra_Activity> hall;

    @After
    public void closeHall() {
        // Takes the hall through pause, stop and destroy so it does not stay resumed after this
        // test.
        hall.pause().stop().destroy();
    }

    /**
     * The id names a tab's label, which may have no listener itself, so the loop climbs the
     * parents and clicks the first view that has a click listener.
     */
    private static void tapTab(LorvoTra_Activity hall, int labelId) {
        View tab = hall.findViewById(labelId);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // Lets the tab switch finish before the caller looks up views in the new page.
        settle(300);
    }

    @Test
    public void helpLoadsItsPageWhosePluginAndErrorPanelWorkAndTheNextCallLoadsItsOwnUrl() {
        // The test starts logged out, and the Mine page's login link tapped further down is
        // reached from that state.
        LorvoTraUtils.getInstance().isLogin = false;
        // An explicit component means the hall starts without resolving the link through the
        // manifest, but it still receives the link's data.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotrahall://hall"));
        link.setClassName("com.lorvotra.xbhy", LorvoTra_Activity.class.getName());
        hall = Robolectric.buildActivity(LorvoTra_Activity.class, link).setup();
        // The third tab's page is DemoCentreFragment, as the lookup on the next line expects;
        // findFirst().get() fails the test if that fragment is absent.
        tapTab(hall.get(), R.id.tabs_linear_3_tv);
        hall.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DemoCentreFragment)
                .findFirst().get().getView().findViewById(R.id.lorvotra_title_right_ll).performClick();
        settle(200);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The instanceof check requires the web screen to be a Dialog subclass, shown over the
        // hall rather than started as an activity.
        assertTrue(dialog instanceof LorvoTra_GoWebActivity && dialog.isShowing());
        assertEquals("帮助", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        WebView web = dialog.findViewById(R.id.webview);
        assertEquals("http://sdk.help-portal.example/hall/hall-help.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // A page that fails shows the error panel; tapping it loads the failed page again.
        View error = dialog.findViewById(R.id.webviewerror);
        assertEquals(View.GONE, error.getVisibility());
        // The failing URL differs from the help URL, so the retry check below proves that the
        // panel reloads the page that failed, not the first page. The code -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED",
                "http://sdk.help-portal.example/hall/faq.html");
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals("http://sdk.help-portal.example/hall/faq.html", shadowOf(web).getLastLoadedUrl());

        // The page's webplugin object: refresh, copy, dial, and back with no history closes the dialog.
        LorvoTra_GoWebActivity.webplugin plugin = (LorvoTra_GoWebActivity.webplugin) shadowOf(web).getJavascriptInterface("webplugin");
        plugin.refresh();
        // The count is exactly 1, so the earlier error-panel retry must have used loadUrl rather
        // than reload.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        plugin.copy("LT-2024-GIFT");
        ClipboardManager clip = (ClipboardManager) hall.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LT-2024-GIFT", clip.getText().toString());
        plugin.callphone("tel:4000000000");
        Intent dial = nextStartedAnywhere();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // The WebView has no history here, so back takes the dialog-closing branch instead of
        // going back a page.
        plugin.back();
        settle(100);
        assertFalse(dialog.isShowing());

        // The login screen's agreement link opens the dialog again, now with its own page.
        tapTab(hall.get(), R.id.tabs_linear_4_tv);
        hall.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment)
                .findFirst().get().getView().findViewById(R.id.lorvotra_gologin_tv).performClick();
        // Robolectric only records started activities, so the login screen is built by hand from
        // the captured intent.
        Intent login = nextStarted(hall.get());
        LorvoTra_PhoneLoginActivity_v2 screen = Robolectric.buildActivity(LorvoTra_PhoneLoginActivity_v2.class, login).setup().get();
        screen.findViewById(R.id.lorvotra_tv_agree).performClick();
        settle(200);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals("用户协议", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        WebView page = second.findViewById(R.id.webview);
        // The URL is passed as the failure message. It must differ from the help page and start
        // with "http", which also matches https.
        assertTrue(shadowOf(page).getLastLoadedUrl(), !shadowOf(page).getLastLoadedUrl().contains("hall-help"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http"));
    }
}
